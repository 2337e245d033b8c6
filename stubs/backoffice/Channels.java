// Part of the back office stand-in (see BackOffice): area 14. The shops and sale plans whose
// locations a staff member fixes (pos2_getListShopFix, pos2_getListSalePlan, their locations by
// pos2_getDetailD2DShop / pos2_getDetailSalePlan, new ones by pos2_addLocationFix); the
// subscribers whose contract waits for confirmation (pos2_searchInactiveSubByStaff by the customer's
// DNI, pos2_getContractPDF, pos2_confirmContract: status 9 waiting -> 2 confirmed).
// The channels (points of sale) a staff member creates with the owner's fingerprint and signed
// contract/commitment (pos2_validateLocationChannel, pos2_validateCreateChannel, pos2_getDigitalContract,
// pos2_getDigitalCommitment, pos2_createChannelPOS: a row of table staff, waiting for approval), lists,
// opens, edits and approves (pos2_getListPOSWaitApprove, pos2_approvePOS, pos2_viewDetailPOS,
// pos2_updateChannelInformation, ...), and their visits (pos2_insertVisitObject, counted by pos2_getPosVisitDashboardData and the
// dashboard's detail and calendar). The contract and commitment PDFs at CHANNEL_DOCUMENT_PATH
// (channelDocument(exchange): BackOffice creates that context).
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
        registerChannelOperations();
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

    // ==== channels (J35) and visits of objects (J34), developer channels2 =================

    /** The path of the channel contracts and commitments (PDF): ?doc=contract|commitment&idNo=. */
    public static final String CHANNEL_DOCUMENT_PATH = "/SmartphoneV2WS/webresources/channelDocument";
    /** The visits a channel is planned per month (half in each half of the month). */
    private volatile int visitTarget = 4;

    /** A channel (point of sale) created by a staff member; also a row of table staff. */
    public static class Channel {
        public final long staffId;
        public final String staffCode;
        public final String creator;
        public final long shopId;
        public final String shopCode;
        public final Map<String, String> fields = new ConcurrentHashMap<>();
        /** 0 waiting for approval, 1 approved, 2 refused. */
        public volatile String approveStatus = "0";
        public volatile String approveNote = "";
        public final List<String> images = new CopyOnWriteArrayList<>();

        Channel(long staffId, String staffCode, String creator, long shopId, String shopCode) {
            this.staffId = staffId;
            this.staffCode = staffCode;
            this.creator = creator;
            this.shopId = shopId;
            this.shopCode = shopCode;
        }

        public String get(String field) {
            String value = fields.get(field);
            return value == null ? "" : value;
        }
    }

    /** A visit of an object (channel) recorded by pos2_insertVisitObject. */
    public static class Visit {
        public final String objectCode;
        public final String userName;
        public final String date;
        public final Map<String, String> fields;

        Visit(String objectCode, String userName, String date, Map<String, String> fields) {
            this.objectCode = objectCode;
            this.userName = userName;
            this.date = date;
            this.fields = fields;
        }
    }

    private final List<Channel> channels = new CopyOnWriteArrayList<>();
    private final List<Visit> visits = new CopyOnWriteArrayList<>();
    /** user + " " + idNo: the commitments signed (generated) for an owner. */
    private final java.util.Set<String> commitments = java.util.Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /** The BTS of each cell id: cellId -> {btsCode, btsName}. */
    private final Map<String, String[]> cells = new ConcurrentHashMap<>();

    private void registerChannelOperations() {
        backOffice.userOperation("pos2_getByPassGPS", (request, user) -> BackOffice.result("0", "0"));
        backOffice.userOperation("pos2_validateLocationChannel", this::validateLocationChannel);
        backOffice.userOperation("pos2_validateCreateChannel", (request, user) -> {
            Map<String, Object> refusal = checkChannel(request);
            return refusal != null ? refusal : BackOffice.success(request, null, null);
        });
        backOffice.userOperation("pos2_getDigitalContract", (request, user) -> document(request, user, "contract",
                BackOffice.required(request, "staffIdNo"), request.get("isGenerateToFtp")));
        backOffice.userOperation("pos2_getDigitalCommitment", (request, user) -> document(request, user, "commitment",
                BackOffice.required(request, "idNo"), request.get("isGenerateToFtp")));
        backOffice.userOperation("pos2_createChannelPOS", this::createChannelPOS);
        backOffice.userOperation("pos2_getListShopBelongApprove", this::getListShopBelongApprove);
        backOffice.userOperation("pos2_getListPOSWaitApprove", this::getListPOSWaitApprove);
        backOffice.userOperation("pos2_approvePOS", this::approvePOS);
        backOffice.userOperation("pos2_viewDetailPOS", this::viewDetailPOS);
        backOffice.userOperation("pos2_updateChannelInformation", this::updateChannelInformation);
        backOffice.userOperation("pos2_updateLocationChannel", this::updateLocationChannel);
        backOffice.userOperation("pos2_updateSignDocument", (request, user) -> {
            Channel channel = channelById(BackOffice.required(request, "staffId"));
            if (channel == null) {
                return BackOffice.result("1", "No such channel");
            }
            BackOffice.required(request, "documentBase64");
            channel.fields.put("signDocument", "1");
            return BackOffice.success(request, null, null);
        });
        backOffice.userOperation("pos2_beginUploadImagePOS", (request, user) -> {
            Channel channel = channelByCode(BackOffice.required(request, "staffCode"));
            return channel == null ? BackOffice.result("1", "No such channel")
                    : BackOffice.success("id", channel.staffCode + "-" + lastId.incrementAndGet());
        });
        backOffice.userOperation("pos2_uploadImagePOS", (request, user) -> {
            Channel channel = channelByCode(BackOffice.required(request, "staffCode"));
            if (channel == null || !BackOffice.required(request, "id").startsWith(channel.staffCode + "-")) {
                return BackOffice.result("1", "No upload opened for this channel");
            }
            channel.images.add(BackOffice.required(request, "imageBase64"));
            return BackOffice.success(request, null, null);
        });
        backOffice.userOperation("pos2_getChannelImage", (request, user) -> {
            Channel channel = channelByCode(BackOffice.required(request, "staffCode"));
            if (channel == null) {
                return BackOffice.result("1", "No such channel");
            }
            return BackOffice.success("imageBase64", channel.images.isEmpty() ? "" : channel.images.get(channel.images.size() - 1));
        });
        backOffice.userOperation("pos2_getConfigUpdateImageAndOldImagePOS", (request, user) -> {
            Channel channel = channelById(BackOffice.required(request, "staffId"));
            if (channel == null) {
                return BackOffice.result("1", "No such channel");
            }
            List<Object> kinds = new ArrayList<>();
            String[] titles = {"Front of the point of sale", "Inside of the point of sale"};
            for (int i = 0; i < titles.length; i++) {
                Map<String, Object> kind = new LinkedHashMap<>();
                kind.put("parentId", String.valueOf(i + 1));
                kind.put("parentName", titles[i]);
                kinds.add(kind);
            }
            return BackOffice.success(request, "lstImageConfig", kinds);
        });
        backOffice.userOperation("pos2_getStaffInfor", this::getStaffInfor);
        backOffice.userOperation("pos2_getMonneyRemain", (request, user) -> BackOffice.success("total", "0"));
        backOffice.userOperation("pos2_countVisitedNumber", (request, user) -> {
            Channel channel = channelById(BackOffice.required(request, "objId"));
            return channel == null ? BackOffice.result("1", "No such channel")
                    : BackOffice.success("numVisit", String.valueOf(visitsOf(channel.staffCode, null, null).size()));
        });
        backOffice.userOperation("pos2_getHistoryVisitChannel", (request, user) -> {
            Channel channel = channelById(BackOffice.required(request, "staffId"));
            if (channel == null) {
                return BackOffice.result("1", "No such channel");
            }
            List<Object> lines = new ArrayList<>();
            for (Visit visit : visitsOf(channel.staffCode, null, null)) {
                lines.add(visit.date + " " + visit.userName + ": " + visit.fields.get("actual") + " / " + visit.fields.get("solution"));
            }
            return BackOffice.success(request, "line", lines);
        });
        backOffice.userOperation("pos2_getHistorySaleTransChannel", (request, user) -> {
            if (channelById(BackOffice.required(request, "staffId")) == null) {
                return BackOffice.result("1", "No such channel");
            }
            return BackOffice.success(request, "line", new ArrayList<Object>());
        });
        backOffice.userOperation("pos2_getPolicyChannel", (request, user) -> {
            Channel channel = channelById(BackOffice.required(request, "staffId"));
            if (channel == null) {
                return BackOffice.result("1", "No such channel");
            }
            List<Object> lines = new ArrayList<>();
            lines.add("Visits planned per month: " + visitTarget);
            return BackOffice.success(request, "line", lines);
        });
        backOffice.userOperation("pos2_getDashboardVisitRule", (request, user) -> BackOffice.success("rule",
                "<p>A visit counts when it is recorded at the channel with its three photos; each channel is planned "
                        + visitTarget + " visits a month, half in each half of the month.</p>"));
        backOffice.userOperation("pos2_getPosVisitDashboardData", this::getPosVisitDashboardData);
        backOffice.userOperation("pos2_getPosVisitDashboardDetail", this::getPosVisitDashboardDetail);
        backOffice.userOperation("pos2_getPosPlanVisitChannel", this::getPosPlanVisitChannel);
        backOffice.userOperation("pos2_getPosVisitByDate", this::getPosVisitByDate);
        backOffice.userOperation("pos2_findBTSByCellId", (request, user) -> {
            String[] bts = cells.get(BackOffice.required(request, "cellId"));
            if (bts == null) {
                return BackOffice.result("1", "No BTS serves this cell");
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("btsCode", bts[0]);
            item.put("btsName", bts[1]);
            item.put("cellId", request.get("cellId"));
            return BackOffice.success("btsManagement", item);
        });
        backOffice.userOperation("pos2_insertVisitObject", this::insertVisitObject);
        backOffice.userOperation("pos2_getListVisitObject", this::getListVisitObject);
    }

    // ---- what a test or the start sets up, and reads back (channels) -------------------

    /** The channel of that code (null when none was created). */
    public Channel channel(String staffCode) {
        return channelByCode(staffCode);
    }

    /** The back office's decision on a channel waiting for approval: 1 approved, 2 refused. */
    public void decide(String staffCode, String approveStatus, String note) {
        Channel channel = channelByCode(staffCode);
        if (channel == null) {
            throw new IllegalArgumentException("No channel " + staffCode);
        }
        channel.approveStatus = approveStatus;
        channel.approveNote = note;
        synchronized (backOffice) {
            Map<String, Object> row = staffRow(channel.staffId);
            if (row != null) {
                row.put("status", "1".equals(approveStatus) ? 1L : 2L);
                backOffice.changed("staff");
            }
        }
    }

    /** The visits recorded of the object (channel) of that code. */
    public List<Visit> visits(String objectCode) {
        return visitsOf(objectCode, null, null);
    }

    /**
     * A channel the staff member created earlier (as pos2_createChannelPOS stores it, the owner's
     * documents signed), of the type (80043 POS, 10 D2D) at the position; its code.
     */
    public String addChannel(String userName, String name, String channelTypeId, double latitude, double longitude)
            throws Exception {
        String idNo = String.valueOf(40000000 + lastId.incrementAndGet());
        commitments.add(userName + " commitment " + idNo);
        commitments.add(userName + " contract " + idNo);
        String[][] fields = {{"documentNo", idNo}, {"documentType", "DNI"}, {"nameOfChannel", name},
                {"simMultifunc", "9870" + idNo.substring(3)}, {"contactNo", "987000111"}, {"street", "Av. Lima"},
                {"areaCode", "LIM"}, {"channelTypeId", channelTypeId}, {"idNoOwner", idNo}, {"nameOwner", name},
                {"idTypeOwner", "DNI"}, {"birthdayOwner", "01/01/1980"}, {"signDocument", "1"},
                {"latitude", String.valueOf(latitude)}, {"longitude", String.valueOf(longitude)}};
        StringBuilder xml = new StringBuilder();
        for (String[] field : fields) {
            xml.append('<').append(field[0]).append('>').append(field[1]).append("</").append(field[0]).append('>');
        }
        Map<String, Object> answer = createChannelPOS(BackOffice.Request.of(xml.toString()), backOffice.user(userName));
        if (!(answer.get("staff") instanceof Map)) {
            throw new IllegalStateException("The channel was not created: " + answer);
        }
        return String.valueOf(((Map<?, ?>) answer.get("staff")).get("staffCode"));
    }

    /** The BTS that serves the cell id (what pos2_findBTSByCellId answers). */
    public void addCell(String cellId, String btsCode, String btsName) {
        cells.put(cellId, new String[]{btsCode, btsName});
    }

    /** The visits planned per channel and month. */
    public void setVisitTarget(int visitTarget) {
        this.visitTarget = visitTarget;
    }

    // ---- operations (channels) -----------------------------------------------------------

    private Map<String, Object> validateLocationChannel(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        double lat = decimal(BackOffice.required(request, "lat"));
        double lng = decimal(BackOffice.required(request, "lng"));
        if ((lat == 0 && lng == 0) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            return BackOffice.result("1", "Your position is not known: turn on the location");
        }
        return BackOffice.success(request, null, null);
    }

    /** Why the channel of the request cannot be created (null when it can). */
    private Map<String, Object> checkChannel(BackOffice.Request request) throws BackOffice.GatewayError {
        for (String field : new String[]{"documentNo", "documentType", "nameOfChannel", "simMultifunc", "contactNo",
                "street", "areaCode", "channelTypeId", "idNoOwner", "nameOwner", "idTypeOwner", "birthdayOwner"}) {
            String value = request.get(field);
            if (value == null || value.trim().isEmpty() || "null".equals(value.trim())) {
                return BackOffice.result("1", "Missing " + field);
            }
        }
        double lat = decimal(BackOffice.required(request, "latitude"));
        double lng = decimal(BackOffice.required(request, "longitude"));
        if ((lat == 0 && lng == 0) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            return BackOffice.result("2", "The position of the channel is not valid");
        }
        if (!request.get("simMultifunc").trim().matches("\\d{9,11}")) {
            return BackOffice.result("3", "The multi-function SIM is not a number");
        }
        for (Channel channel : channels) {
            if (channel.get("documentNo").equalsIgnoreCase(request.get("documentNo").trim())
                    && !"2".equals(channel.approveStatus)) {
                return BackOffice.result("4", "A channel of document " + request.get("documentNo").trim() + " exists: "
                        + channel.staffCode);
            }
        }
        return null;
    }

    /** The link of the contract or commitment of the owner; with isGenerateToFtp, the owner signs it. */
    private Map<String, Object> document(BackOffice.Request request, BackOffice.User user, String kind, String idNo,
                                         String generate) {
        if ("true".equals(generate)) {
            if (!backOffice.fingerprints.identified(user.userName, idNo) && registeredDni(request, idNo)) {
                return BackOffice.result("1", "The owner's identity was not validated by fingerprint");
            }
            commitments.add(user.userName + " " + kind + " " + idNo.trim());
        }
        Map<String, Object> answer = BackOffice.success(request, null, null);
        answer.put("link", "http://203.0.113.10:8870" + CHANNEL_DOCUMENT_PATH + "?doc=" + kind + "&idNo=" + idNo.trim());
        return answer;
    }

    /** Whether the document is a DNI (documentType DNI or code 1), which RENIEC validates. */
    private static boolean registeredDni(BackOffice.Request request, String idNo) {
        String type = request.get("documentType");
        return type == null || "DNI".equalsIgnoreCase(type) || "1".equals(type);
    }

    private Map<String, Object> createChannelPOS(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        Map<String, Object> refusal = checkChannel(request);
        if (refusal != null) {
            return refusal;
        }
        String idNoOwner = request.get("idNoOwner").trim();
        if (!"1".equals(request.get("signDocument")) || !commitments.contains(user.userName + " commitment " + idNoOwner)) {
            return BackOffice.result("5", "The owner has not signed the commitment");
        }
        if ("80043".equals(request.get("channelTypeId").trim())
                && !commitments.contains(user.userName + " contract " + idNoOwner)) {
            return BackOffice.result("6", "The owner has not signed the contract");
        }
        Channel channel;
        synchronized (backOffice) {
            long staffId = 1;
            for (Map<String, Object> row : backOffice.rows("staff")) {
                staffId = Math.max(staffId, Long.parseLong(String.valueOf(row.get("staff_id"))) + 1);
            }
            long shopId = 0;
            String shopCode = user.parentShopCode == null ? user.staffCode + "_SHOP" : user.parentShopCode;
            for (Map<String, Object> shop : backOffice.rows("shop")) {
                if (shopCode.equals(shop.get("shop_code"))) {
                    shopId = Long.parseLong(String.valueOf(shop.get("shop_id")));
                }
            }
            if (shopId == 0) {
                for (Map<String, Object> shop : backOffice.rows("shop")) {
                    shopId = Math.max(shopId, Long.parseLong(String.valueOf(shop.get("shop_id"))));
                }
                shopId++;
                Map<String, Object> shop = new LinkedHashMap<>();
                shop.put("shop_id", shopId);
                shop.put("shop_code", shopCode);
                shop.put("name", user.parentShopName == null ? shopCode : user.parentShopName);
                shop.put("status", 1L);
                backOffice.rows("shop").add(shop);
                backOffice.changed("shop");
            }
            channel = new Channel(staffId, "PDV" + staffId, user.userName, shopId, shopCode);
            for (String field : new String[]{"areaCode", "birthDay", "contactNo", "documentNo", "documentType", "latitude",
                    "longitude", "locationRef", "lot", "nameOfChannel", "simMultifunc", "street", "urbanization",
                    "childChannel", "channelTypeId", "signDocument", "birthdayOwner", "email", "expireDate", "issueDate",
                    "idNoOwner", "idTypeOwner", "nameOwner", "phone"}) {
                String value = request.get(field);
                if (value != null && !"null".equals(value)) {
                    channel.fields.put(field, value.trim());
                }
            }
            channel.fields.put("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US)
                    .format(new java.util.Date()));
            channels.add(channel);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("staff_id", staffId);
            row.put("shop_id", shopId);
            row.put("staff_code", channel.staffCode);
            row.put("name", channel.get("nameOfChannel"));
            row.put("address", address(channel));
            row.put("id_no", channel.get("documentNo"));
            row.put("birthday", channel.get("birthDay"));
            row.put("x", decimal(channel.get("latitude")));
            row.put("y", decimal(channel.get("longitude")));
            row.put("channel_type_id", number(channel.get("channelTypeId")));
            row.put("tel", channel.get("contactNo"));
            row.put("isdn_agent", channel.get("simMultifunc"));
            row.put("province", channel.get("areaCode"));
            row.put("staff_owner_id", user.staffId);
            row.put("status", 1L);
            backOffice.rows("staff").add(row);
            backOffice.changed("staff");
        }
        Map<String, Object> answer = BackOffice.success(request, null, null);
        answer.put("traceCode", "CHANNEL-" + channel.staffCode);
        answer.put("staff", staffElement(channel, user));
        return answer;
    }

    private Map<String, Object> getListShopBelongApprove(BackOffice.Request request, BackOffice.User user) {
        List<Object> items = new ArrayList<>();
        java.util.Set<Long> seen = new java.util.HashSet<>();
        for (Channel channel : channels) {
            if (seen.add(channel.shopId)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("shopId", String.valueOf(channel.shopId));
                item.put("shopCode", channel.shopCode);
                item.put("name", channel.shopCode);
                items.add(item);
            }
        }
        return BackOffice.success(request, "listShop", items);
    }

    private Map<String, Object> getListPOSWaitApprove(BackOffice.Request request, BackOffice.User user) {
        String search = request.getOrDefault("searchString", "").trim().toUpperCase();
        String shopCode = request.get("shopCode");
        List<Object> items = new ArrayList<>();
        for (Channel channel : channels) {
            if (shopCode != null && !shopCode.trim().equals(channel.shopCode)) {
                continue;
            }
            if (!search.isEmpty() && !channel.staffCode.toUpperCase().contains(search)
                    && !channel.get("nameOfChannel").toUpperCase().contains(search)) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("staffId", String.valueOf(channel.staffId));
            item.put("name", channel.get("nameOfChannel"));
            item.put("staffCode", channel.staffCode);
            item.put("createDate", channel.get("createDate"));
            item.put("approveStatus", channel.approveStatus);
            item.put("shopCode", channel.shopCode);
            item.put("latitude", channel.get("latitude"));
            item.put("longitude", channel.get("longitude"));
            items.add(item);
        }
        Map<String, Object> answer = BackOffice.success(request, "listApprovePOS", items);
        answer.put("traceCode", "APPROVE-" + user.userName);
        return answer;
    }

    /** The approver's decision on a channel waiting for approval: approveStatus 1 approved, 2 refused. */
    private Map<String, Object> approvePOS(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        Channel channel = channelById(BackOffice.required(request, "staffId"));
        if (channel == null || !channel.staffCode.equalsIgnoreCase(BackOffice.required(request, "staffCode"))) {
            return BackOffice.result("1", "No such channel");
        }
        String approveStatus = BackOffice.required(request, "approveStatus");
        if (!"1".equals(approveStatus) && !"2".equals(approveStatus)) {
            return BackOffice.result("2", "Not a decision: " + approveStatus);
        }
        if (!"0".equals(channel.approveStatus)) {
            return BackOffice.result("3", "The channel " + channel.staffCode + " does not wait for approval");
        }
        decide(channel.staffCode, approveStatus, request.getOrDefault("approveNote", ""));
        return BackOffice.success(request, null, null);
    }

    private Map<String, Object> viewDetailPOS(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        Channel channel = channelById(BackOffice.required(request, "staffId"));
        if (channel == null || !channel.staffCode.equalsIgnoreCase(BackOffice.required(request, "staffCode"))) {
            return BackOffice.result("1", "No such channel");
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("address", address(channel));
        detail.put("name", channel.get("nameOfChannel"));
        detail.put("idNumber", channel.get("documentNo"));
        detail.put("idType", channel.get("documentType"));
        detail.put("tel", channel.get("contactNo"));
        detail.put("birthday", channel.get("birthDay"));
        detail.put("streetName", channel.get("street"));
        detail.put("streetBlockName", channel.get("urbanization"));
        detail.put("home", channel.get("lot"));
        detail.put("latitude", channel.get("latitude"));
        detail.put("longitude", channel.get("longitude"));
        detail.put("areaCode", channel.get("areaCode"));
        detail.put("simMultifunction", channel.get("simMultifunc"));
        detail.put("visitNum", String.valueOf(visitsOf(channel.staffCode, null, null).size()));
        detail.put("availBalance", "0");
        detail.put("locationRef", channel.get("locationRef"));
        detail.put("status", "1");
        detail.put("channelTypeId", channel.get("channelTypeId"));
        detail.put("shopCode", channel.shopCode);
        detail.put("childChannel", channel.get("childChannel"));
        detail.put("signDocument", channel.get("signDocument"));
        detail.put("idTypeCust", channel.get("idTypeOwner"));
        detail.put("dniCust", channel.get("idNoOwner"));
        detail.put("telCust", channel.get("phone"));
        detail.put("emailCust", channel.get("email"));
        detail.put("nameContract", channel.get("nameOwner"));
        detail.put("registryCust", channel.get("issueDate"));
        detail.put("expireCust", channel.get("expireDate"));
        detail.put("approveStatus", channel.approveStatus);
        detail.put("approveNote", channel.approveNote);
        Map<String, Object> answer = BackOffice.success(request, null, null);
        answer.put("traceCode", "DETAIL-" + channel.staffCode);
        answer.put("posDetail", detail);
        return answer;
    }

    private Map<String, Object> updateChannelInformation(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        Channel channel = channelByCode(BackOffice.required(request, "channelCode"));
        if (channel == null) {
            return BackOffice.result("1", "No such channel");
        }
        String name = BackOffice.required(request, "channelName");
        synchronized (backOffice) {
            channel.fields.put("nameOfChannel", name);
            putIfGiven(channel, "documentNo", request.get("dni"));
            putIfGiven(channel, "contactNo", request.get("contactNumber"));
            putIfGiven(channel, "address", request.get("address"));
            Map<String, Object> row = staffRow(channel.staffId);
            if (row != null) {
                row.put("name", name);
                row.put("address", address(channel));
                row.put("tel", channel.get("contactNo"));
                row.put("id_no", channel.get("documentNo"));
                backOffice.changed("staff");
            }
        }
        return BackOffice.success(request, null, null);
    }

    private Map<String, Object> updateLocationChannel(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        Channel channel = channelByCode(BackOffice.required(request, "staffCode"));
        if (channel == null) {
            return BackOffice.result("1", "No such channel");
        }
        double lat = decimal(BackOffice.required(request, "latitude"));
        double lng = decimal(BackOffice.required(request, "longitude"));
        if ((lat == 0 && lng == 0) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            return BackOffice.result("2", "The coordinates are not valid");
        }
        synchronized (backOffice) {
            channel.fields.put("latitude", String.valueOf(lat));
            channel.fields.put("longitude", String.valueOf(lng));
            Map<String, Object> row = staffRow(channel.staffId);
            if (row != null) {
                row.put("x", lat);
                row.put("y", lng);
                backOffice.changed("staff");
            }
        }
        return BackOffice.success(request, null, null);
    }

    private Map<String, Object> getStaffInfor(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        Channel channel = channelByCode(BackOffice.required(request, "staffCode"));
        if (channel == null) {
            return BackOffice.result("1", "No such channel");
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("totalRevenue", "0");
        item.put("maxSaleTransDate", channel.get("createDate"));
        return BackOffice.success("listStaff", item);
    }

    // ---- operations (visits) -----------------------------------------------------------

    /** Per channel type of the user's channels: channels and visits planned and done in the month (and cycle). */
    private Map<String, Object> getPosVisitDashboardData(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        String month = BackOffice.required(request, "monthYear");
        String cycle = request.getOrDefault("cycleType", "");
        Map<String, int[]> types = new LinkedHashMap<>();
        for (Channel channel : channels) {
            if (!channel.creator.equals(user.userName)) {
                continue;
            }
            int[] counts = types.computeIfAbsent(channel.get("channelTypeId"), k -> new int[4]);
            int done = visitsOf(channel.staffCode, month, cycle).size();
            counts[0]++;
            counts[1] += target(cycle);
            counts[2] += done > 0 ? 1 : 0;
            counts[3] += done;
        }
        List<Object> items = new ArrayList<>();
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
        for (Map.Entry<String, int[]> type : types.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("channelType", type.getKey());
            item.put("channelTypeName", "80043".equals(type.getKey()) ? "POS" : "10".equals(type.getKey()) ? "D2D" : type.getKey());
            item.put("targetCodes", String.valueOf(type.getValue()[0]));
            item.put("targetTimes", String.valueOf(type.getValue()[1]));
            item.put("visitedCodes", String.valueOf(type.getValue()[2]));
            item.put("visitedTimes", String.valueOf(type.getValue()[3]));
            item.put("updatedDate", now);
            items.add(item);
        }
        Map<String, Object> answer = BackOffice.success(request, "channelTypeList", items);
        answer.put("updatedDateTime", now);
        return answer;
    }

    private Map<String, Object> getPosVisitDashboardDetail(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        String month = BackOffice.required(request, "monthYear");
        String cycle = request.getOrDefault("cycleType", "");
        List<String> types = java.util.Arrays.asList(BackOffice.required(request, "channelType").split(";"));
        List<Object> items = new ArrayList<>();
        for (Channel channel : channels) {
            if (channel.creator.equals(user.userName) && types.contains(channel.get("channelTypeId"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("code", channel.staffCode);
                item.put("name", channel.get("nameOfChannel"));
                item.put("visit", String.valueOf(visitsOf(channel.staffCode, month, cycle).size()));
                item.put("target", String.valueOf(target(cycle)));
                items.add(item);
            }
        }
        return BackOffice.success(request, "lstVisitChannel", items);
    }

    /** Per day of the month (MM/yyyy): the visits done; the plan: the channels' visits on the 1st and 16th. */
    private Map<String, Object> getPosPlanVisitChannel(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        String month = BackOffice.required(request, "strDate");
        int mine = 0;
        for (Channel channel : channels) {
            if (channel.creator.equals(user.userName)) {
                mine++;
            }
        }
        List<Object> planning = new ArrayList<>();
        if (mine > 0) {
            for (String day : new String[]{"01", "16"}) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("dateTime", day + "/" + month);
                item.put("times", String.valueOf(mine * visitTarget / 2));
                planning.add(item);
            }
        }
        Map<String, Integer> done = new java.util.TreeMap<>();
        for (Visit visit : visits) {
            if (visit.userName.equals(user.userName) && visit.date.endsWith(month)) {
                done.merge(visit.date, 1, Integer::sum);
            }
        }
        List<Object> visited = new ArrayList<>();
        for (Map.Entry<String, Integer> day : done.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("dateTime", day.getKey());
            item.put("times", String.valueOf(day.getValue()));
            visited.add(item);
        }
        Map<String, Object> answer = BackOffice.success(request, "planningList", planning);
        answer.put("visitedList", visited);
        return answer;
    }

    /** The user's channels with, for the day (dd/MM/yyyy), whether each was visited (status 1) or not (0). */
    private Map<String, Object> getPosVisitByDate(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        String date = BackOffice.required(request, "date");
        List<Object> items = new ArrayList<>();
        for (Channel channel : channels) {
            if (!channel.creator.equals(user.userName)) {
                continue;
            }
            String time = "";
            for (Visit visit : visitsOf(channel.staffCode, null, null)) {
                if (visit.date.equals(date)) {
                    time = visit.fields.get("time");
                }
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("staffCode", channel.staffCode);
            item.put("name", channel.get("nameOfChannel"));
            item.put("address", address(channel));
            item.put("latitude", channel.get("latitude"));
            item.put("longitude", channel.get("longitude"));
            item.put("status", time.isEmpty() ? "0" : "1");
            item.put("visitTime", time);
            items.add(item);
        }
        return BackOffice.success(request, "lstVisitChannel", items);
    }

    /** The objects (the user's channels) to visit, with the kinds of visit. */
    private Map<String, Object> getListVisitObject(BackOffice.Request request, BackOffice.User user) {
        String search = request.getOrDefault("keySearch", "").trim().toUpperCase();
        List<Object> items = new ArrayList<>();
        for (Channel channel : channels) {
            if (!search.isEmpty() && !channel.staffCode.toUpperCase().contains(search)
                    && !channel.get("nameOfChannel").toUpperCase().contains(search)) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", String.valueOf(channel.staffId));
            item.put("objectCode", channel.staffCode);
            item.put("objectName", channel.get("nameOfChannel"));
            item.put("shopId", String.valueOf(channel.shopId));
            item.put("lat", channel.get("latitude"));
            item.put("lng", channel.get("longitude"));
            items.add(item);
        }
        Map<String, Object> answer = BackOffice.success(request, "lstVisitObject", items);
        List<Object> kinds = new ArrayList<>();
        String[][] visitKinds = {{"1", "Visit of a point of sale", "true", "true"}, {"2", "Visit of a D2D channel", "true", "false"}};
        for (String[] kind : visitKinds) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", kind[0]);
            item.put("name", kind[1]);
            item.put("requirePosition", kind[2]);
            item.put("requireBts", kind[3]);
            kinds.add(item);
        }
        answer.put("lstVisitChannel", kinds);
        return answer;
    }

    /** Records a visit: the object, what was found and done, the three photos, and where (when required, near the object). */
    private Map<String, Object> insertVisitObject(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        String objectCode = BackOffice.required(request, "objectCode");
        Channel channel = channelByCode(objectCode);
        if (channel == null) {
            return BackOffice.result("1", "No such object " + objectCode);
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String field : new String[]{"actual", "solution", "image1", "image2", "image3", "visitChannelId"}) {
            fields.put(field, BackOffice.required(request, field));
        }
        if ("true".equals(request.get("requirePosition"))) {
            double lat = decimal(BackOffice.required(request, "lat"));
            double lng = decimal(BackOffice.required(request, "lng"));
            double dLat = lat - decimal(channel.get("latitude"));
            double dLng = lng - decimal(channel.get("longitude"));
            // about 500 m
            if (Math.sqrt(dLat * dLat + dLng * dLng) > 0.0045) {
                return BackOffice.result("2", "You are not at the object: visit it on site");
            }
            fields.put("lat", String.valueOf(lat));
            fields.put("lng", String.valueOf(lng));
        }
        if (request.get("btsSignal") != null) {
            fields.put("btsSignal", request.get("btsSignal"));
        }
        java.util.Date now = new java.util.Date();
        fields.put("time", new java.text.SimpleDateFormat("HH:mm", java.util.Locale.US).format(now));
        visits.add(new Visit(channel.staffCode, user.userName,
                new java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale.US).format(now), fields));
        return BackOffice.success(request, null, null);
    }

    // ---- the documents ----------------------------------------------------------------

    /** The contract or commitment of the owner (a one-page PDF). */
    public void channelDocument(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        String doc = "";
        String idNo = "";
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String parameter : query.split("&")) {
                if (parameter.startsWith("doc=")) {
                    doc = java.net.URLDecoder.decode(parameter.substring(4), "UTF-8");
                } else if (parameter.startsWith("idNo=")) {
                    idNo = java.net.URLDecoder.decode(parameter.substring(5), "UTF-8");
                }
            }
        }
        byte[] body;
        int status;
        if (!"contract".equals(doc) && !"commitment".equals(doc) || idNo.isEmpty()) {
            status = 404;
            body = "No such document".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        } else {
            status = 200;
            body = pdf(("contract".equals(doc) ? "Contract of the point of sale" : "Commitment of the channel")
                    + " - owner document " + idNo);
        }
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/pdf" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        java.io.OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] pdf(String line) {
        return BackOffice.pdf(java.util.Collections.singletonList(line));
    }

    // ---- helpers (channels) -------------------------------------------------------------

    private Channel channelByCode(String staffCode) {
        for (Channel channel : channels) {
            if (channel.staffCode.equalsIgnoreCase(staffCode == null ? "" : staffCode.trim())) {
                return channel;
            }
        }
        return null;
    }

    private Channel channelById(String staffId) {
        for (Channel channel : channels) {
            if (String.valueOf(channel.staffId).equals(staffId == null ? "" : staffId.trim())) {
                return channel;
            }
        }
        return null;
    }

    private Map<String, Object> staffRow(long staffId) {
        for (Map<String, Object> row : backOffice.rows("staff")) {
            if (String.valueOf(staffId).equals(String.valueOf(row.get("staff_id")))) {
                return row;
            }
        }
        return null;
    }

    private static void putIfGiven(Channel channel, String field, String value) {
        if (value != null && !value.trim().isEmpty() && !"null".equals(value.trim())) {
            channel.fields.put(field, value.trim());
        }
    }

    private static String address(Channel channel) {
        if (!channel.get("address").isEmpty()) {
            return channel.get("address");
        }
        return channel.get("lot") + " - " + channel.get("street") + " - " + channel.get("urbanization");
    }

    private Map<String, Object> staffElement(Channel channel, BackOffice.User user) {
        Map<String, Object> staff = new LinkedHashMap<>();
        staff.put("staffCode", channel.staffCode);
        staff.put("staffId", String.valueOf(channel.staffId));
        staff.put("name", channel.get("nameOfChannel"));
        staff.put("channelTypeId", channel.get("channelTypeId"));
        staff.put("staffOwnerId", String.valueOf(user.staffId));
        staff.put("status", "1");
        staff.put("address", address(channel));
        staff.put("idNo", channel.get("documentNo"));
        staff.put("idType", channel.get("documentType"));
        staff.put("tel", channel.get("contactNo"));
        staff.put("birthday", channel.get("birthDay"));
        staff.put("streetName", channel.get("street"));
        staff.put("streetBlockName", channel.get("urbanization"));
        staff.put("x", channel.get("latitude"));
        staff.put("y", channel.get("longitude"));
        staff.put("areaCode", channel.get("areaCode"));
        staff.put("simMultiFunc", channel.get("simMultifunc"));
        staff.put("createDate", channel.get("createDate"));
        staff.put("shopId", String.valueOf(channel.shopId));
        return staff;
    }

    /** The visits of the object, of the month (MM/yyyy) and cycle ("" whole month, 1 days 1-15, 2 the rest) when given. */
    private List<Visit> visitsOf(String objectCode, String month, String cycle) {
        List<Visit> found = new ArrayList<>();
        for (Visit visit : visits) {
            if (!visit.objectCode.equalsIgnoreCase(objectCode)) {
                continue;
            }
            if (month != null && !visit.date.endsWith(month)) {
                continue;
            }
            int day = Integer.parseInt(visit.date.substring(0, 2));
            if ("1".equals(cycle) && day > 15 || "2".equals(cycle) && day <= 15) {
                continue;
            }
            found.add(visit);
        }
        return found;
    }

    private int target(String cycle) {
        return cycle == null || cycle.isEmpty() ? visitTarget : visitTarget / 2;
    }
}
