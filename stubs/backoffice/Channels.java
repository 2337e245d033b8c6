// Part of the back office stand-in (see BackOffice): area 14. The shops and sale plans whose
// locations a staff member fixes (pos2_getListShopFix, pos2_getListSalePlan, their locations by
// pos2_getDetailD2DShop / pos2_getDetailSalePlan, new ones by pos2_addLocationFix); the
// subscribers whose contract waits for confirmation (pos2_searchInactiveSubByStaff by the customer's
// DNI, pos2_getContractPDF, pos2_confirmContract: status 9 waiting -> 2 confirmed).
package backoffice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class Channels {
    /** A shop (D2D) or a sale plan whose locations are fixed. */
    public static class Place {
        public final long id;
        public final String code;
        public final String name;
        /** The shop's address, or the sale plan's end date. */
        public final String address;
        /** The sale plan's start date (null for a shop). */
        public final String startDate;
        public final List<Map<String, Object>> locations = new CopyOnWriteArrayList<>();

        Place(long id, String code, String name, String address, String startDate) {
            this.id = id;
            this.code = code;
            this.name = name;
            this.address = address;
            this.startDate = startDate;
        }
    }

    /** A subscriber whose contract the staff confirms. */
    public static class PendingContract {
        public final String subId;
        public final String contractId;
        public final String idNo;
        public final String custName;
        public final String isdn;
        public final String productCode;
        public final String issueDatetime;
        /** 1 new, 9 waiting for confirmation, 2 confirmed, 3 cancelled. */
        public volatile String status;
        public volatile String confirmedBy;

        PendingContract(String subId, String contractId, String idNo, String custName, String isdn,
                        String productCode, String issueDatetime, String status) {
            this.subId = subId;
            this.contractId = contractId;
            this.idNo = idNo;
            this.custName = custName;
            this.isdn = isdn;
            this.productCode = productCode;
            this.issueDatetime = issueDatetime;
            this.status = status;
        }
    }

    private final BackOffice backOffice;
    private final List<PendingContract> contracts = new CopyOnWriteArrayList<>();
    private final AtomicLong lastId = new AtomicLong();
    private final List<Place> shops = new CopyOnWriteArrayList<>();
    private final List<Place> salePlans = new CopyOnWriteArrayList<>();

    Channels(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.userOperation("pos2_getListShopFix", this::getListShopFix);
        backOffice.userOperation("pos2_getListSalePlan", this::getListSalePlan);
        backOffice.userOperation("pos2_getDetailD2DShop", (request, user) -> detail(request, shops));
        backOffice.userOperation("pos2_getDetailSalePlan", (request, user) -> detail(request, salePlans));
        backOffice.userOperation("pos2_addLocationFix", this::addLocationFix);
        backOffice.userOperation("pos2_searchInactiveSubByStaff", this::searchInactiveSubByStaff);
        backOffice.userOperation("pos2_getContractPDF", this::getContractPDF);
        backOffice.userOperation("pos2_confirmContract", this::confirmContract);
    }

    // ---- what a test or the start sets up, and reads back ------------------------------

    /** A shop whose locations are fixed (D2D); its id. */
    public long addShop(String code, String name, String address) {
        long id = lastId.incrementAndGet();
        shops.add(new Place(id, code, name, address, null));
        return id;
    }

    /** A sale plan (dates dd/MM/yyyy) whose locations are fixed; its id. */
    public long addSalePlan(String code, String name, String startDate, String endDate) {
        long id = lastId.incrementAndGet();
        salePlans.add(new Place(id, code, name, endDate, startDate));
        return id;
    }

    /** The locations (name, latitude, longitude) the shop or sale plan of that code has. */
    public List<Map<String, Object>> locations(String code) {
        Place place = place(code);
        return place == null ? new ArrayList<Map<String, Object>>() : place.locations;
    }

    /** A subscriber of the DNI whose contract waits for confirmation (status 9); its subId. */
    public String addPendingContract(String idNo, String custName, String isdn, String productCode) {
        long id = lastId.incrementAndGet();
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US)
                .format(new java.util.Date());
        PendingContract contract = new PendingContract(String.valueOf(id), "CT" + id, idNo, custName, isdn,
                productCode, now, "9");
        contracts.add(contract);
        return contract.subId;
    }

    /** The subscriber's contract (null when none). */
    public PendingContract contract(String subId) {
        for (PendingContract contract : contracts) {
            if (contract.subId.equals(subId)) {
                return contract;
            }
        }
        return null;
    }

    // ---- operations ---------------------------------------------------------------------

    private Map<String, Object> searchInactiveSubByStaff(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        String idNo = BackOffice.required(request, "idNo");
        List<Object> items = new ArrayList<>();
        for (PendingContract contract : contracts) {
            if (contract.idNo.equalsIgnoreCase(idNo)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("subId", contract.subId);
                item.put("contractId", contract.contractId);
                item.put("custName", contract.custName);
                item.put("isdn", contract.isdn);
                item.put("issueDatetime", contract.issueDatetime);
                item.put("productCode", contract.productCode);
                item.put("status", contract.status);
                items.add(item);
            }
        }
        Map<String, Object> answer = BackOffice.success(request, "lstSubscriber", items);
        answer.put("traceCode", "CONFIRM-" + idNo);
        return answer;
    }

    private Map<String, Object> getContractPDF(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        PendingContract contract = contract(BackOffice.required(request, "subId"));
        if (contract == null || !contract.idNo.equalsIgnoreCase(BackOffice.required(request, "idNo"))) {
            return BackOffice.result("1", "The subscriber is not of this customer");
        }
        if (!"1".equals(contract.status) && !"9".equals(contract.status)) {
            return BackOffice.result("2", "The contract does not wait for confirmation");
        }
        return BackOffice.success("link", backOffice.url() + "/contracts/" + contract.contractId + ".pdf");
    }

    private Map<String, Object> confirmContract(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        PendingContract contract = contract(BackOffice.required(request, "subId"));
        if (contract == null || !contract.idNo.equalsIgnoreCase(BackOffice.required(request, "idNo"))
                || !contract.contractId.equals(BackOffice.required(request, "contractId"))) {
            return BackOffice.result("1", "The contract is not of this customer");
        }
        if (!"1".equals(contract.status) && !"9".equals(contract.status)) {
            return BackOffice.result("2", "The contract does not wait for confirmation");
        }
        contract.status = "2";
        contract.confirmedBy = user.userName;
        return BackOffice.success(request, null, null);
    }

    private Map<String, Object> getListShopFix(BackOffice.Request request, BackOffice.User user) {
        List<Object> items = new ArrayList<>();
        for (Place shop : shops) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("shopId", String.valueOf(shop.id));
            item.put("shopCode", shop.code);
            item.put("shopName", shop.name);
            item.put("address", shop.address);
            items.add(item);
        }
        return BackOffice.success(request, "lstShop", items);
    }

    private Map<String, Object> getListSalePlan(BackOffice.Request request, BackOffice.User user) {
        List<Object> items = new ArrayList<>();
        for (Place plan : salePlans) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("salePlanId", String.valueOf(plan.id));
            item.put("salePlanCode", plan.code);
            item.put("salePlanName", plan.name);
            item.put("startDate", plan.startDate);
            item.put("endDate", plan.address);
            items.add(item);
        }
        return BackOffice.success(request, "lstSalePlan", items);
    }

    private Map<String, Object> detail(BackOffice.Request request, List<Place> places) throws BackOffice.GatewayError {
        long id = number(BackOffice.required(request, "id"));
        for (Place place : places) {
            if (place.id == id) {
                return BackOffice.success(request, "lstLocation", new ArrayList<Object>(place.locations));
            }
        }
        return BackOffice.result("1", "No such shop or sale plan");
    }

    private Map<String, Object> addLocationFix(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        Place place = place(BackOffice.required(request, "shopCode"));
        if (place == null || place.id != number(BackOffice.required(request, "shopId"))) {
            return BackOffice.result("1", "No such shop or sale plan");
        }
        List<BackOffice.Request> items = request.list("lstLocation");
        if (items.isEmpty()) {
            return BackOffice.result("2", "No location given");
        }
        List<Map<String, Object>> added = new ArrayList<>();
        for (BackOffice.Request item : items) {
            double latitude = decimal(BackOffice.required(item, "latitude"));
            double longitude = decimal(BackOffice.required(item, "longitude"));
            if (latitude == 0 || longitude == 0 || Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
                return BackOffice.result("3", "The coordinates are not valid");
            }
            Map<String, Object> location = new LinkedHashMap<>();
            location.put("name", BackOffice.required(item, "name"));
            location.put("latitude", String.valueOf(latitude));
            location.put("longitude", String.valueOf(longitude));
            added.add(location);
        }
        place.locations.addAll(added);
        return BackOffice.success(request, null, null);
    }

    // ---- helpers ------------------------------------------------------------------------

    private Place place(String code) {
        for (Place place : shops) {
            if (place.code.equalsIgnoreCase(code)) {
                return place;
            }
        }
        for (Place place : salePlans) {
            if (place.code.equalsIgnoreCase(code)) {
                return place;
            }
        }
        return null;
    }

    private static long number(String value) throws BackOffice.GatewayError {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new BackOffice.GatewayError("Not a number: " + value);
        }
    }

    private static double decimal(String value) throws BackOffice.GatewayError {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new BackOffice.GatewayError("Not a number: " + value);
        }
    }
}
