// Part of the back office stand-in (see BackOffice): the prepaid lines of foreign customers
// (prepaidforeigner). It answers the nationalities a test sets up (pos2_getNationalities), the
// check of the line a foreigner asks for (pos2_validateActivePrepaidModel: the SIM of the staff
// member's stock and its number, the plan on sale, its program and the handset of the staff
// member's stock with its model), the request sent with the images of the document and the
// contract (pos2_createPrepaidRequestForeignerClient; a rejected request may be sent again), the
// staff member's requests (pos2_getListPrepaidRequestForeigner), the activation or cancellation of
// a request (pos2_managePrepaidForeignClient; activating registers the line as a subscriber of
// SimRegistration), an image of a request by its id (pos2_downloadFileImageById) and the staff
// member's Anypay orders (pos2_listAnyPayForUser, as GetDocumentListAsyncTask asks for them; AnyPay
// adds, deletes and pays them).
// SIMs, plans and programs are SimRegistration's, handsets the rows of stock_handset (Sales), the
// areas the rows of area. The back office's own staff approve or reject a request: a test does it
// (approve, reject).
package backoffice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Foreigners {
    public static final int NEW = 0;
    public static final int APPROVED = 1;
    public static final int REJECTED = 2;
    public static final int ACTIVATED = 3;
    public static final int CANCELLED = 4;

    /** The document types of a foreigner: 2 CE, 4 PP, 7 PTP. */
    private static final List<String> ID_TYPES = Arrays.asList("2", "4", "7");
    /** The image slots of a request: two of the document, three of the contract. */
    private static final List<String> SLOTS = Arrays.asList("documentFile1", "documentFile2", "contractFile1",
            "contractFile2", "contractFile3");
    /** The fields of a request as the app sends them (dates dd/MM/yyyy). */
    private static final List<String> FIELDS = Arrays.asList("idType", "idNo", "name", "fatherName", "motherName",
            "gender", "nationality", "birthDate", "issueDate", "expireDate", "serial", "isdn", "imei", "productCode",
            "programCode", "vasCode", "department", "province", "district", "populatedCenter", "noPopulatedCenter",
            "wishContract", "allowReceiveAdvertisingSeltevo", "allowReceiveAdvertising", "lat", "lng");

    /** A foreign customer's request for a prepaid line, as the staff member sent it (last time). */
    public static class ForeignRequest {
        public final long requestId;
        public final String userName;
        public final Date createDate = new Date();
        public volatile int status = NEW;
        public volatile String rejectNote = "";
        /** The fields as sent (FIELDS; isdn and stockModelName as the back office found them). */
        public final Map<String, String> data = new ConcurrentHashMap<>();
        /** The id of the image of each slot (documentFile1, ..., contractFile3). */
        public final Map<String, Long> images = new ConcurrentHashMap<>();
        /** How many times it was sent (2 and more: sent again after a rejection). */
        public volatile int sent;

        ForeignRequest(long requestId, String userName) {
            this.requestId = requestId;
            this.userName = userName;
        }
    }

    /** An Anypay order of a staff member. */
    public static class AnyPayOrder {
        public final long id;
        public final String code;
        public final String userName;
        public final String bankCode;
        public final long quantity;
        public final double totalToPay;
        /** 0 cancelled, 1 waiting for payment (it may still be deleted), 2 paid (AnyPay changes it). */
        public volatile int status;
        public final Date date = new Date();

        AnyPayOrder(long id, String userName, String bankCode, long quantity, double totalToPay, int status) {
            this.id = id;
            this.code = "AP" + id;
            this.userName = userName;
            this.bankCode = bankCode;
            this.quantity = quantity;
            this.totalToPay = totalToPay;
            this.status = status;
        }
    }

    /** What the check of a line found: why it may not be requested (null: it may), the SIM's number, the handset's model. */
    private static class Line {
        String refusal;
        String isdn = "";
        String model = "";

        Line refuse(String why) {
            refusal = why;
            return this;
        }
    }

    private final BackOffice backOffice;
    private final Map<String, String> countries = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private final List<ForeignRequest> requests = new CopyOnWriteArrayList<>();
    private final Map<Long, byte[]> images = new ConcurrentHashMap<>();
    private final List<AnyPayOrder> anyPayOrders = new CopyOnWriteArrayList<>();
    private long lastId;

    Foreigners(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.userOperation("pos2_getNationalities", this::getNationalities);
        backOffice.userOperation("pos2_validateActivePrepaidModel", this::validateActivePrepaidModel);
        backOffice.userOperation("pos2_createPrepaidRequestForeignerClient", this::createPrepaidRequestForeignerClient);
        backOffice.userOperation("pos2_getListPrepaidRequestForeigner", this::getListPrepaidRequestForeigner);
        backOffice.userOperation("pos2_managePrepaidForeignClient", this::managePrepaidForeignClient);
        backOffice.userOperation("pos2_downloadFileImageById", this::downloadFileImageById);
        backOffice.userOperation("pos2_listAnyPayForUser", this::listAnyPayForUser);
    }

    // ---- what a test or the start sets up, and reads back ------------------------------

    /** A nationality a foreign customer may have. */
    public void addCountry(String code, String name) {
        countries.put(code, name);
    }

    /** The back office's staff approve the request: its line may be activated. */
    public synchronized void approve(long requestId) {
        ForeignRequest request = request(requestId);
        if (request == null || request.status != NEW) {
            throw new IllegalStateException("No new request " + requestId);
        }
        request.status = APPROVED;
    }

    /** The back office's staff reject the request, saying why: the staff member may send it again. */
    public synchronized void reject(long requestId, String note) {
        ForeignRequest request = request(requestId);
        if (request == null || request.status != NEW) {
            throw new IllegalStateException("No new request " + requestId);
        }
        request.status = REJECTED;
        request.rejectNote = note;
    }

    public ForeignRequest request(long requestId) {
        for (ForeignRequest request : requests) {
            if (request.requestId == requestId) {
                return request;
            }
        }
        return null;
    }

    public List<ForeignRequest> requests() {
        return new ArrayList<>(requests);
    }

    /** The data of an image the back office keeps, or null. */
    public byte[] image(long imageId) {
        byte[] image = images.get(imageId);
        return image == null ? null : image.clone();
    }

    /** An Anypay order of the staff member (status 1: it may still be deleted); its id. */
    public synchronized long addAnyPayOrder(String userName, String bankCode, long quantity, double totalToPay, int status) {
        AnyPayOrder order = new AnyPayOrder(++lastId, userName, bankCode, quantity, totalToPay, status);
        anyPayOrders.add(order);
        return order.id;
    }

    /** The Anypay order of that id, or null. */
    public AnyPayOrder anyPayOrder(long id) {
        for (AnyPayOrder order : anyPayOrders) {
            if (order.id == id) {
                return order;
            }
        }
        return null;
    }

    // ---- operations ----------------------------------------------------------------------

    private Map<String, Object> getNationalities(BackOffice.Request request, BackOffice.User user) {
        List<Object> items = new ArrayList<>();
        synchronized (countries) {
            for (Map.Entry<String, String> country : countries.entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("countryCode", country.getKey());
                item.put("countryName", country.getValue());
                items.add(item);
            }
        }
        if (items.isEmpty()) {
            return BackOffice.result("1", "No nationality is set up");
        }
        return BackOffice.success(request, "lstCountry", items);
    }

    private Map<String, Object> validateActivePrepaidModel(BackOffice.Request request, BackOffice.User user) {
        Line line;
        synchronized (this) {
            line = line(request, user, null);
        }
        if (line.refusal != null) {
            return BackOffice.result("1", line.refusal);
        }
        Map<String, Object> answer = BackOffice.result("0", "The line may be requested");
        answer.put("isdn", line.isdn);
        answer.put("stockModelName", line.model);
        return answer;
    }

    /**
     * Whether the line of the request (document, SIM, plan, program, handset) may be asked for by
     * the staff member; updating: the request being sent again (its own SIM is not taken).
     */
    private Line line(BackOffice.Request request, BackOffice.User user, ForeignRequest updating) {
        Line line = new Line();
        String idType = request.getOrDefault("idType", "").trim();
        String idNo = request.getOrDefault("idNo", "").trim();
        String serial = request.getOrDefault("serial", "").trim();
        String productCode = request.getOrDefault("productCode", "").trim();
        String programCode = request.getOrDefault("programCode", "").trim();
        String imei = request.getOrDefault("imei", "").trim();
        if (idNo.isEmpty()) {
            return line.refuse("The document number is missing");
        }
        if (!ID_TYPES.contains(idType)) {
            return line.refuse("The document type " + idType + " is not one of a foreigner (CE, PP, PTP)");
        }
        if (serial.isEmpty()) {
            return line.refuse("The SIM serial is missing");
        }
        SimRegistration.Sim sim = backOffice.simRegistration.findSim(serial);
        if (sim == null || !sim.serial.equals(serial)) {
            return line.refuse("The serial " + serial + " is not known by the back office");
        }
        if (!sim.holder.equals(user.userName)) {
            return line.refuse("The SIM " + serial + " is not in the stock of " + user.userName);
        }
        if (sim.registered || backOffice.simRegistration.subscriber(sim.isdn) != null) {
            return line.refuse("The SIM " + serial + " is already registered");
        }
        for (ForeignRequest other : requests) {
            // a rejected request keeps its SIM for its own document only: it may be corrected and sent again
            boolean holds = other.status == NEW || other.status == APPROVED
                    || (other.status == REJECTED && !idNo.equals(other.data.get("idNo")));
            if (other != updating && holds && serial.equals(other.data.get("serial"))) {
                return line.refuse("The SIM " + serial + " is already in the request " + other.requestId);
            }
        }
        if (productCode.isEmpty()) {
            return line.refuse("The plan is missing");
        }
        if (!backOffice.simRegistration.onSale(productCode)) {
            return line.refuse("The plan " + productCode + " is not on sale");
        }
        if (!programCode.isEmpty()) {
            if (!backOffice.simRegistration.hasProgram(productCode, programCode)) {
                return line.refuse("The program " + programCode + " is not one of the plan " + productCode);
            }
            if (imei.isEmpty()) {
                return line.refuse("The program " + programCode + " needs the handset's IMEI");
            }
        }
        if (!imei.isEmpty()) {
            line.model = handsetModel(imei, user);
            if (line.model == null) {
                return line.refuse("The handset " + imei + " is not in the stock of " + user.userName);
            }
        }
        line.isdn = sim.isdn;
        return line;
    }

    /** The model's name of the handset of the IMEI in the staff member's stock (table stock_handset), or null. */
    private String handsetModel(String imei, BackOffice.User user) {
        synchronized (backOffice) {
            for (Map<String, Object> handset : backOffice.rows("stock_handset")) {
                if (imei.equals(handset.get("serial")) && number(handset.get("owner_type")) == Sales.OWNER_STAFF
                        && number(handset.get("owner_id")) == user.staffId && number(handset.get("status")) == 1L) {
                    for (Map<String, Object> model : backOffice.rows("stock_model")) {
                        if (number(model.get("stock_model_id")) == number(handset.get("stock_model_id"))) {
                            return String.valueOf(model.get("name"));
                        }
                    }
                }
            }
        }
        return null;
    }

    private Map<String, Object> createPrepaidRequestForeignerClient(BackOffice.Request request, BackOffice.User user) {
        synchronized (this) {
            ForeignRequest updating = null;
            String requestId = request.getOrDefault("requestId", "").trim();
            if (!requestId.isEmpty()) {
                updating = request(number(requestId));
                if (updating == null || !updating.userName.equals(user.userName)) {
                    return BackOffice.result("1", "The request " + requestId + " is not one of " + user.userName);
                }
                if (updating.status != REJECTED) {
                    return BackOffice.result("1", "Only a rejected request may be sent again");
                }
            }
            Line line = line(request, user, updating);
            String refusal = line.refusal != null ? line.refusal : customerRefusal(request);
            if (refusal == null) {
                refusal = addressRefusal(request);
            }
            Map<String, byte[]> newImages = new LinkedHashMap<>();
            Map<String, Long> keptImages = new LinkedHashMap<>();
            for (String slot : SLOTS) {
                if (refusal != null) {
                    break;
                }
                String data = request.getOrDefault(slot, "").trim();
                String kept = request.getOrDefault(idName(slot), "").trim();
                if (!data.isEmpty()) {
                    byte[] image;
                    try {
                        image = Base64.getDecoder().decode(data);
                    } catch (IllegalArgumentException e) {
                        image = new byte[0];
                    }
                    if (image.length == 0) {
                        refusal = "The image " + slot + " is empty";
                    }
                    newImages.put(slot, image);
                } else if (!kept.isEmpty() && updating != null && Long.valueOf(number(kept)).equals(updating.images.get(slot))) {
                    keptImages.put(slot, number(kept));
                } else {
                    refusal = "The image " + slot + " is missing";
                }
            }
            if (refusal != null) {
                return BackOffice.result("1", refusal);
            }
            ForeignRequest stored = updating != null ? updating : new ForeignRequest(++lastId, user.userName);
            stored.data.clear();
            for (String field : FIELDS) {
                stored.data.put(field, request.getOrDefault(field, "").trim());
            }
            stored.data.put("isdn", line.isdn);
            stored.data.put("stockModelName", line.model);
            stored.images.clear();
            stored.images.putAll(keptImages);
            for (Map.Entry<String, byte[]> image : newImages.entrySet()) {
                long imageId = ++lastId;
                images.put(imageId, image.getValue());
                stored.images.put(image.getKey(), imageId);
            }
            stored.status = NEW;
            stored.rejectNote = "";
            stored.sent++;
            if (updating == null) {
                requests.add(stored);
            }
            Map<String, Object> answer = BackOffice.result("0", "The request " + stored.requestId + " was sent");
            answer.put("requestId", String.valueOf(stored.requestId));
            return answer;
        }
    }

    /** Why the customer's data are not complete (null: they are). */
    private String customerRefusal(BackOffice.Request request) {
        if (request.getOrDefault("name", "").trim().isEmpty()) {
            return "The customer's name is missing";
        }
        if (request.getOrDefault("fatherName", "").trim().isEmpty() && request.getOrDefault("motherName", "").trim().isEmpty()) {
            return "The customer's surname is missing";
        }
        if (!Arrays.asList("M", "F").contains(request.getOrDefault("gender", ""))) {
            return "The customer's sex is missing";
        }
        if (!countries.containsKey(request.getOrDefault("nationality", ""))) {
            return "The nationality " + request.getOrDefault("nationality", "") + " is not known";
        }
        Date birthDate = date(request.get("birthDate"));
        Date issueDate = date(request.get("issueDate"));
        Date expireDate = date(request.get("expireDate"));
        if (birthDate == null || issueDate == null || expireDate == null) {
            return "The birth, issue and expiry dates (dd/MM/yyyy) are needed";
        }
        Date now = new Date();
        if (issueDate.after(now)) {
            return "The document's issue date is after today";
        }
        if (!expireDate.after(now)) {
            return "The document has expired";
        }
        return null;
    }

    /** Why the customer's address is not one of the back office's areas (null: it is). */
    private String addressRefusal(BackOffice.Request request) {
        String department = request.getOrDefault("department", "").trim();
        String province = request.getOrDefault("province", "").trim();
        String district = request.getOrDefault("district", "").trim();
        if (department.isEmpty() || province.isEmpty() || district.isEmpty()) {
            return "The customer's department, province and district are needed";
        }
        boolean known = false;
        synchronized (backOffice) {
            for (Map<String, Object> area : backOffice.rows("area")) {
                known |= department.equals(area.get("province")) && province.equals(area.get("district"))
                        && district.equals(area.get("precinct"));
            }
        }
        if (!known) {
            return "The district " + district + " of " + department + "/" + province + " is not known";
        }
        if (!"1".equals(request.get("noPopulatedCenter")) && request.getOrDefault("populatedCenter", "").trim().isEmpty()) {
            return "The customer's populated center is missing";
        }
        return null;
    }

    private Map<String, Object> getListPrepaidRequestForeigner(BackOffice.Request request, BackOffice.User user) {
        List<ForeignRequest> mine = new ArrayList<>();
        for (ForeignRequest stored : requests) {
            if (stored.userName.equals(user.userName)) {
                mine.add(0, stored);
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        List<Object> items = new ArrayList<>();
        for (ForeignRequest stored : mine) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("requestId", String.valueOf(stored.requestId));
            item.put("status", String.valueOf(stored.status));
            item.put("rejectNote", stored.rejectNote);
            item.put("createDate", format.format(stored.createDate));
            for (String field : FIELDS) {
                item.put(field, stored.data.getOrDefault(field, ""));
            }
            item.put("isdn", stored.data.getOrDefault("isdn", ""));
            item.put("stockModelName", stored.data.getOrDefault("stockModelName", ""));
            for (String slot : SLOTS) {
                item.put(idName(slot), String.valueOf(stored.images.getOrDefault(slot, 0L)));
            }
            items.add(item);
        }
        return BackOffice.success(request, "lstRequest", items);
    }

    private Map<String, Object> managePrepaidForeignClient(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        String requestId = BackOffice.required(request, "requestId");
        String action = BackOffice.required(request, "actionType");
        synchronized (this) {
            ForeignRequest stored = request(number(requestId));
            if (stored == null || !stored.userName.equals(user.userName)) {
                return BackOffice.result("1", "The request " + requestId + " is not one of " + user.userName);
            }
            if ("0".equals(action)) {
                if (stored.status != APPROVED && stored.status != REJECTED) {
                    return BackOffice.result("1", "Only an approved or rejected request may be cancelled");
                }
                stored.status = CANCELLED;
                return BackOffice.result("0", "The request " + requestId + " was cancelled");
            }
            if (!"1".equals(action)) {
                return BackOffice.result("1", "Unknown action " + action);
            }
            if (stored.status != APPROVED) {
                return BackOffice.result("1", "Only an approved request may be activated");
            }
            SimRegistration.Sim sim = backOffice.simRegistration.findSim(stored.data.get("serial"));
            synchronized (backOffice.simRegistration) {
                if (sim == null || !sim.holder.equals(user.userName)) {
                    return BackOffice.result("1", "The SIM " + stored.data.get("serial") + " is no longer in the stock of " + user.userName);
                }
                if (sim.registered || backOffice.simRegistration.subscriber(sim.isdn) != null) {
                    return BackOffice.result("1", "The SIM " + sim.serial + " is already registered");
                }
                String fullName = (stored.data.get("name") + " " + stored.data.get("fatherName") + " "
                        + stored.data.get("motherName")).trim().replaceAll(" +", " ");
                SimRegistration.Subscriber subscriber = backOffice.simRegistration.addSubscriber(sim.isdn, sim.serial,
                        stored.data.get("idNo"), fullName, stored.data.get("productCode"));
                subscriber.registeredBy = user.userName;
                subscriber.data.putAll(stored.data);
                subscriber.data.put("foreignRequestId", String.valueOf(stored.requestId));
                sim.registered = true;
            }
            stored.status = ACTIVATED;
            return BackOffice.result("0", "The line " + sim.isdn + " was activated");
        }
    }

    private Map<String, Object> downloadFileImageById(BackOffice.Request request, BackOffice.User user)
            throws BackOffice.GatewayError {
        long imageId = number(BackOffice.required(request, "imageId"));
        for (ForeignRequest stored : requests) {
            if (stored.userName.equals(user.userName) && stored.images.containsValue(imageId) && images.containsKey(imageId)) {
                return BackOffice.success("fileData", Base64.getEncoder().encodeToString(images.get(imageId)));
            }
        }
        return BackOffice.result("1", "The image " + imageId + " is not one of the requests of " + user.userName);
    }

    private Map<String, Object> listAnyPayForUser(BackOffice.Request request, BackOffice.User user) {
        String bankCode = request.getOrDefault("bankCode", "").trim();
        String status = request.getOrDefault("status", "").trim();
        Date from = date(request.get("dateFrom"));
        Date to = date(request.get("dateTo"));
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        List<Object> items = new ArrayList<>();
        for (AnyPayOrder order : anyPayOrders) {
            if (!order.userName.equals(user.userName)
                    || (!bankCode.isEmpty() && !"null".equals(bankCode) && !bankCode.equals(order.bankCode))
                    || (!status.isEmpty() && !"null".equals(status) && !status.equals(String.valueOf(order.status)))
                    || (from != null && order.date.before(from))
                    || (to != null && !order.date.before(new Date(to.getTime() + 24L * 3600 * 1000)))) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("saleOrderID", String.valueOf(order.id));
            item.put("saleOrderCode", order.code);
            item.put("quantity", String.valueOf(order.quantity));
            item.put("totalToPay", String.valueOf(order.totalToPay));
            item.put("status", String.valueOf(order.status));
            item.put("saleOrderDate", format.format(order.date));
            items.add(item);
        }
        Map<String, Object> answer = BackOffice.success(request, "saleList", items);
        answer.put("traceCode", request.getOrDefault("traceCode", ""));
        return answer;
    }

    // ---- values -------------------------------------------------------------------------------

    /** The name of the id of the image of a slot: documentFile1 -> documentFileId1. */
    private static String idName(String slot) {
        return slot.replaceFirst("(\\d+)$", "Id$1");
    }

    private static long number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A date dd/MM/yyyy, or null. */
    private static Date date(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(value.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
