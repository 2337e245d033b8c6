// Part of the back office stand-in (see BackOffice): the handset warranty. The accessories that may
// come with a handset of an attachment type (pos2_getWarrantyAttachments; a test or the start adds
// them with addAttachment), the handsets customers leave for warranty (pos2_receiveWarranty), the
// warranty search (pos2_searchWarranty: type 0 by the dates received, 2 those to send to the
// superior, 3 those back to return to their customers), sending them up to the superior shop
// (pos2_sendWarrantyToSuperior) and returning one to its customer, who proves it with the DNI left
// and a finger the identity registry recognises (pos2_returnWarrantyToCustomer, Fingerprints).
package backoffice;

import backoffice.BackOffice.GatewayError;
import backoffice.BackOffice.Request;
import backoffice.BackOffice.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Warranties {
    /** The states of a handset in warranty. */
    public static final String RECEIVED = "1", SENT_TO_SUPERIOR = "2", RETURNED = "3";
    /** The handsets a search answers per page. */
    static final int PAGE_SIZE = 20;

    /** A handset left for warranty: one request with one detail. */
    public static class Claim {
        public final long requestId;
        public final long detailId;
        public final String imei;
        public final String stockModelName;
        public final String name;
        public final String isdn;
        public final String address;
        public final String dni;
        public final List<Long> attachmentIds;
        public final String errorDescription;
        public final byte[] photo;
        public final String createDate;
        public final String receivedBy;
        public String status = RECEIVED;
        public String sentBy;
        public String returnedBy;

        Claim(long requestId, long detailId, Request request, List<Long> attachmentIds, byte[] photo,
              String createDate, String receivedBy) {
            this.requestId = requestId;
            this.detailId = detailId;
            this.imei = request.get("imei").trim();
            this.stockModelName = request.getOrDefault("stockModelName", "");
            this.name = request.get("name").trim();
            this.isdn = request.get("isdn").trim();
            this.address = request.getOrDefault("address", "");
            this.dni = request.get("dni").trim();
            this.attachmentIds = attachmentIds;
            this.errorDescription = request.get("errorDescription").trim();
            this.photo = photo;
            this.createDate = createDate;
            this.receivedBy = receivedBy;
        }
    }

    private final BackOffice backOffice;
    /** Attachment type id -> its accessories (id -> name). */
    private final Map<Long, Map<Long, String>> attachments = new LinkedHashMap<>();
    private final List<Claim> claims = new ArrayList<>();
    private long lastAttachmentId;
    private long lastRequestId;
    private long lastDetailId = 1000;

    Warranties(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.userOperation("pos2_getWarrantyAttachments", this::getWarrantyAttachments);
        backOffice.userOperation("pos2_receiveWarranty", this::receiveWarranty);
        backOffice.userOperation("pos2_searchWarranty", this::searchWarranty);
        backOffice.userOperation("pos2_sendWarrantyToSuperior", this::sendWarrantyToSuperior);
        backOffice.userOperation("pos2_returnWarrantyToCustomer", this::returnWarrantyToCustomer);
    }

    // ---- what a test or the start sets up, and reads back ------------------------------

    /** An accessory that may come with a handset of the attachment type; its id. */
    public synchronized long addAttachment(long attachmentTypeId, String name) {
        long id = ++lastAttachmentId;
        attachments.computeIfAbsent(attachmentTypeId, k -> new LinkedHashMap<>()).put(id, name);
        return id;
    }

    /** Every handset left for warranty, in the order received. */
    public synchronized List<Claim> claims() {
        return new ArrayList<>(claims);
    }

    /** The last handset of the IMEI left for warranty, or null. */
    public synchronized Claim claim(String imei) {
        Claim found = null;
        for (Claim claim : claims) {
            if (claim.imei.equals(imei)) {
                found = claim;
            }
        }
        return found;
    }

    // ---- operations ----------------------------------------------------------------------

    private synchronized Map<String, Object> getWarrantyAttachments(Request request, User user) throws GatewayError {
        long typeId = number(BackOffice.required(request, "attachmentTypeId"), "attachmentTypeId");
        List<Object> items = new ArrayList<>();
        for (Map.Entry<Long, String> attachment : attachments.getOrDefault(typeId, new LinkedHashMap<>()).entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", attachment.getKey());
            item.put("name", attachment.getValue());
            items.add(item);
        }
        return BackOffice.success(request, "lstAttachment", items);
    }

    private synchronized Map<String, Object> receiveWarranty(Request request, User user) throws GatewayError {
        String imei = BackOffice.required(request, "imei");
        BackOffice.required(request, "name");
        BackOffice.required(request, "isdn");
        String dni = BackOffice.required(request, "dni");
        if (dni.length() != 8 && dni.length() != 11) {
            return BackOffice.result("1", "The DNI " + dni + " must have 8 or 11 digits");
        }
        if (request.get("errorDescription") == null || request.get("errorDescription").trim().isEmpty()) {
            return BackOffice.result("1", "Describe the fault of the handset");
        }
        byte[] photo;
        try {
            photo = Base64.getDecoder().decode(BackOffice.required(request, "dataFile"));
        } catch (IllegalArgumentException e) {
            return BackOffice.result("1", "The photo of the handset is no image");
        }
        long typeId = number(BackOffice.required(request, "attachmentTypeId"), "attachmentTypeId");
        Map<Long, String> ofType = attachments.getOrDefault(typeId, new LinkedHashMap<>());
        List<Long> attachmentIds = new ArrayList<>();
        for (String id : request.all("attachmentId")) {
            long attachmentId = number(id, "attachmentId");
            if (!ofType.containsKey(attachmentId)) {
                return BackOffice.result("1", "The attachment " + id + " is not of the attachment type " + typeId);
            }
            attachmentIds.add(attachmentId);
        }
        if (attachmentIds.isEmpty()) {
            return BackOffice.result("1", "Select the attachments that came with the handset");
        }
        for (Claim claim : claims) {
            if (claim.imei.equals(imei) && !RETURNED.equals(claim.status)) {
                return BackOffice.result("2", "The handset " + imei + " is already in warranty (request "
                        + claim.requestId + ")");
            }
        }
        Claim claim = new Claim(++lastRequestId, ++lastDetailId, request, attachmentIds, photo,
                new SimpleDateFormat("dd/MM/yyyy").format(new Date()), user.userName);
        claims.add(claim);
        Map<String, Object> answer = BackOffice.success(request, null, null);
        answer.put("warrantyRequestId", claim.requestId);
        answer.put("warrantyRequestDetailId", claim.detailId);
        return answer;
    }

    private synchronized Map<String, Object> searchWarranty(Request request, User user) throws GatewayError {
        String type = BackOffice.required(request, "type");
        String imei = request.getOrDefault("imei", "").trim();
        List<Claim> found = new ArrayList<>();
        if ("0".equals(type)) {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            format.setLenient(false);
            Date start, end;
            try {
                start = format.parse(BackOffice.required(request, "startDate"));
                end = format.parse(BackOffice.required(request, "endDate"));
            } catch (ParseException e) {
                return BackOffice.result("1", "The dates must be dd/MM/yyyy");
            }
            if (start.after(end)) {
                return BackOffice.result("1", "The start date is after the end date");
            }
            boolean onlyMine = "1".equals(request.get("staffCode"));
            for (Claim claim : claims) {
                Date received;
                try {
                    received = format.parse(claim.createDate);
                } catch (ParseException e) {
                    continue;
                }
                if (!received.before(start) && !received.after(end) && (imei.isEmpty() || claim.imei.equals(imei))
                        && (!onlyMine || claim.receivedBy.equals(user.userName))) {
                    found.add(claim);
                }
            }
        } else if ("2".equals(type) || "3".equals(type)) {
            String status = "2".equals(type) ? RECEIVED : SENT_TO_SUPERIOR;
            for (Claim claim : claims) {
                if (status.equals(claim.status) && (imei.isEmpty() || claim.imei.equals(imei))) {
                    found.add(claim);
                }
            }
        } else {
            return BackOffice.result("1", "Unknown search type " + type);
        }
        int page = (int) number(request.getOrDefault("page", "1"), "page");
        if (page < 1) {
            return BackOffice.result("1", "The page starts at 1");
        }
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            items.add(item(found.get(i)));
        }
        return BackOffice.success(request, "lstWarrantyHandset", items);
    }

    private synchronized Map<String, Object> sendWarrantyToSuperior(Request request, User user) throws GatewayError {
        List<String> ids = request.all("warrantyRequestDetailId");
        if (ids.isEmpty()) {
            throw new GatewayError("Missing warrantyRequestDetailId");
        }
        List<Claim> toSend = new ArrayList<>();
        for (String id : ids) {
            Claim claim = detail(number(id, "warrantyRequestDetailId"));
            if (claim == null) {
                return BackOffice.result("1", "There is no warranty request detail " + id);
            }
            if (!RECEIVED.equals(claim.status)) {
                return BackOffice.result("2", "The handset " + claim.imei + " is not waiting to be sent to the superior");
            }
            toSend.add(claim);
        }
        for (Claim claim : toSend) {
            claim.status = SENT_TO_SUPERIOR;
            claim.sentBy = user.userName;
        }
        return BackOffice.success(request, null, null);
    }

    private synchronized Map<String, Object> returnWarrantyToCustomer(Request request, User user) throws GatewayError {
        Claim claim = detail(number(BackOffice.required(request, "warrantyRequestDetailId"), "warrantyRequestDetailId"));
        if (claim == null || (request.get("warrantyRequestId") != null && !request.get("warrantyRequestId").trim().isEmpty()
                && number(request.get("warrantyRequestId"), "warrantyRequestId") != claim.requestId)) {
            return BackOffice.result("1", "There is no such warranty request");
        }
        if (!SENT_TO_SUPERIOR.equals(claim.status)) {
            return BackOffice.result("2", "The handset " + claim.imei + " is not back from the superior");
        }
        String dni = BackOffice.required(request, "dni");
        BackOffice.required(request, "fingerScannerDeviceSerial");
        String finger = BackOffice.required(request, "wsqRight");
        if (!dni.equals(claim.dni)) {
            return BackOffice.result("3", "The DNI " + dni + " is not the one of the customer who left the handset");
        }
        if (!backOffice.fingerprints.recognises(dni, finger)) {
            return BackOffice.result("4", "The identity registry does not recognise the customer's finger");
        }
        claim.status = RETURNED;
        claim.returnedBy = user.userName;
        return BackOffice.success(request, null, null);
    }

    private Claim detail(long detailId) {
        for (Claim claim : claims) {
            if (claim.detailId == detailId) {
                return claim;
            }
        }
        return null;
    }

    private static Map<String, Object> item(Claim claim) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("warrantyRequestId", claim.requestId);
        item.put("warrantyRequestDetailId", claim.detailId);
        item.put("imei", claim.imei);
        item.put("stockModelName", claim.stockModelName);
        item.put("name", claim.name);
        item.put("isdn", claim.isdn);
        item.put("address", claim.address);
        item.put("createDate", claim.createDate);
        item.put("status", RECEIVED.equals(claim.status) ? "Received"
                : SENT_TO_SUPERIOR.equals(claim.status) ? "Sent to superior" : "Returned");
        item.put("staffCode", claim.receivedBy.toUpperCase());
        return item;
    }

    private static long number(String value, String field) throws GatewayError {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new GatewayError("Bad " + field + ": " + value);
        }
    }
}
