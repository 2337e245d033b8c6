// Part of the back office stand-in (see BackOffice): the change of a subscriber's SIM, in both of
// the app's flows. ChangeSimActivity changes it at once with the owner's fingerprint
// (pos2_changeSim). ChangeSimStep1Activity asks whether the SIM may be changed (pos2_validateChangeSim,
// by the subId that Recharges' number search answered), step 2 asks for the change request
// (pos2_previewRequestChangePlan: a link to the request document, served at DOCUMENT_PATH),
// step 5 validates the owner's finger (pos2_validateFingerprintSecond, against the identity
// registry of Fingerprints) and then changes the SIM (pos2_changeSimV2). The number search and its
// captcha are Recharges'. The subscriber and its current SIM are SimRegistration's; the new SIM
// must be one of the staff member's SIMs (SimRegistration.giveSim) not yet in use. A change moves
// the subscriber to the new serial, charges the change fee (0 unless a test sets one) to the staff
// member's Anypay balance, and is recorded for readback.
package backoffice;

import backoffice.BackOffice.GatewayError;
import backoffice.BackOffice.Request;
import backoffice.BackOffice.User;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimChanges {
    /** Where the change requests' documents are read: ?id= the request's id follows. */
    public static final String DOCUMENT_PATH = "/SmartphoneV2WS/webresources/changeSimRequest";

    /** A change made: the line, the SIM it left and the SIM it is on now. */
    public static class Change {
        public final String isdn;
        public final String idNo;
        public final String oldSerial;
        public final String newSerial;
        public final String changeType;
        public final String userName;
        /** The operation that made it: pos2_changeSim or pos2_changeSimV2. */
        public final String operation;
        public final BigDecimal fee;
        public final Date date = new Date();

        Change(String isdn, String idNo, String oldSerial, String newSerial, String changeType, String userName,
               String operation, BigDecimal fee) {
            this.isdn = isdn;
            this.idNo = idNo;
            this.oldSerial = oldSerial;
            this.newSerial = newSerial;
            this.changeType = changeType;
            this.userName = userName;
            this.operation = operation;
            this.fee = fee;
        }
    }

    /** A change request prepared for the customer (step 2), as its document shows it. */
    public static class ChangeRequest {
        public final long id;
        public final String isdn;
        public final String idNo;
        public final String custName;
        public final String oldSerial;
        public final String newSerial;
        public final String userName;
        public final Date date = new Date();

        ChangeRequest(long id, String isdn, String idNo, String custName, String oldSerial, String newSerial, String userName) {
            this.id = id;
            this.isdn = isdn;
            this.idNo = idNo;
            this.custName = custName;
            this.oldSerial = oldSerial;
            this.newSerial = newSerial;
            this.userName = userName;
        }
    }

    private final BackOffice backOffice;
    private final List<Change> changes = new CopyOnWriteArrayList<>();
    private final Map<Long, ChangeRequest> requests = new ConcurrentHashMap<>();
    /** The owners whose finger a user validated for a change (pos2_validateFingerprintSecond): "user dni". */
    private final Set<String> validatedOwners = ConcurrentHashMap.newKeySet();
    private volatile BigDecimal changeFee = BigDecimal.ZERO;
    private long nextRequestId = 1;

    SimChanges(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.userOperation("pos2_changeSim", this::changeSim);
        backOffice.userOperation("pos2_validateChangeSim", this::validateChangeSim);
        backOffice.userOperation("pos2_previewRequestChangePlan", this::previewRequestChangePlan);
        backOffice.userOperation("pos2_validateFingerprintSecond", this::validateFingerprintSecond);
        backOffice.userOperation("pos2_changeSimV2", this::changeSimV2);
    }

    // ---- what a test or the start sets up, and reads back ------------------------------

    /** What a SIM change costs the staff member (from the Anypay balance). */
    public void setChangeFee(String fee) {
        changeFee = new BigDecimal(fee);
    }

    /** The changes made, oldest first. */
    public List<Change> changes() {
        return new ArrayList<>(changes);
    }

    /** The change request of that id (what its document shows), or null. */
    public ChangeRequest request(long id) {
        return requests.get(id);
    }

    /** The document of the request in the query (id=…), as the request's link opens it; 404 for an unknown one. */
    public void document(HttpExchange exchange) throws IOException {
        String id = "";
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String parameter : query.split("&")) {
                if (parameter.startsWith("id=")) {
                    id = URLDecoder.decode(parameter.substring("id=".length()), "UTF-8");
                }
            }
        }
        ChangeRequest request = null;
        try {
            request = requests.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            // not a request's id
        }
        byte[] body = (request == null ? "No change request " + id : html(request)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", request == null ? "text/plain; charset=utf-8" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(request == null ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- operations ----------------------------------------------------------------------

    /** Flow of ChangeSimActivity: the change at once, with the owner's fingerprint. */
    private Map<String, Object> changeSim(Request request, User user) throws GatewayError {
        String isdn = BackOffice.required(request, "isdn");
        String dni = request.getOrDefault("dni", "").trim();
        String serial = request.getOrDefault("serialSim", "").trim();
        String changeType = request.getOrDefault("changeType", "").trim();
        synchronized (this) {
            SimRegistration.Subscriber subscriber = backOffice.simRegistration.subscriber(isdn);
            String refusal = refusal(subscriber, isdn, dni, serial, user);
            if (refusal == null && changeType.isEmpty()) {
                refusal = "The kind of change is missing";
            }
            if (refusal == null && request.getOrDefault("fingerScannerDeviceSerial", "").trim().isEmpty()) {
                refusal = "The fingerprint reader's serial is missing";
            }
            if (refusal == null && !backOffice.fingerprints.recognises(dni, request.get("wsqRight"))) {
                refusal = "The identity registry does not recognise the finger of " + dni;
            }
            if (refusal != null) {
                return BackOffice.result("1", refusal);
            }
            return change(subscriber, serial, changeType, user, "pos2_changeSim", request);
        }
    }

    /** Step 1: whether the line the search found (subId) may change its SIM, and the fee paid. */
    private Map<String, Object> validateChangeSim(Request request, User user) throws GatewayError {
        String subId = BackOffice.required(request, "subId");
        Recharges.Line line = backOffice.recharges.lineOfSubId(subId);
        if (line == null) {
            return BackOffice.result("1", "No subscriber has the id " + subId);
        }
        String serviceTypeCode = "prepaid".equalsIgnoreCase(line.serviceType) ? "1" : "2";
        if (!serviceTypeCode.equals(request.getOrDefault("serviceTypeCode", "").trim())) {
            return BackOffice.result("2", "The service type does not match the line " + line.isdn);
        }
        SimRegistration.Subscriber subscriber = backOffice.simRegistration.subscriber(line.isdn);
        if (subscriber == null || !subscriber.isdn.equals(line.isdn)) {
            return BackOffice.result("3", "The number " + line.isdn + " has no SIM on record");
        }
        String balance = feeRefusal(user);
        if (balance != null) {
            return BackOffice.result("4", balance);
        }
        return BackOffice.success("token", request.get("token"));
    }

    /** Step 2: the request of the change, whose document the customer signs by finger in step 5. */
    private Map<String, Object> previewRequestChangePlan(Request request, User user) throws GatewayError {
        String isdn = BackOffice.required(request, "isdn");
        String idNo = request.getOrDefault("idNo", "").trim();
        String serial = request.getOrDefault("newSerial", "").trim();
        ChangeRequest changeRequest;
        synchronized (this) {
            SimRegistration.Subscriber subscriber = backOffice.simRegistration.subscriber(isdn);
            String refusal = refusal(subscriber, isdn, idNo, serial, user);
            if (refusal != null) {
                return BackOffice.result("1", refusal);
            }
            changeRequest = new ChangeRequest(nextRequestId++, subscriber.isdn, idNo, subscriber.fullName,
                    subscriber.serial, serial, user.userName);
            requests.put(changeRequest.id, changeRequest);
        }
        Map<String, Object> answer = BackOffice.success("token", request.get("token"));
        answer.put("link", backOffice.url() + DOCUMENT_PATH + "?id=" + changeRequest.id);
        return answer;
    }

    /** Step 5: the owner's finger against the identity registry; it lets the user change the SIM of the owner's line. */
    private Map<String, Object> validateFingerprintSecond(Request request, User user) throws GatewayError {
        String dni = BackOffice.required(request, "dni");
        String image = BackOffice.required(request, "image");
        if (request.getOrDefault("fingerScannerDeviceSerial", "").trim().isEmpty()) {
            return BackOffice.result("1", "The fingerprint reader's serial is missing");
        }
        if (!backOffice.fingerprints.registered(dni)) {
            return BackOffice.result("2", "The document " + dni + " is not in the identity registry");
        }
        if (!backOffice.fingerprints.recognises(dni, image)) {
            return BackOffice.result("3", "The identity registry does not recognise the finger");
        }
        validatedOwners.add(user.userName + " " + dni);
        return BackOffice.result("0", "The fingerprint is validated");
    }

    /** Step 5, after the finger: the change of the SIM of the line whose owner's finger the user validated. */
    private Map<String, Object> changeSimV2(Request request, User user) throws GatewayError {
        String isdn = BackOffice.required(request, "isdn");
        String serial = request.getOrDefault("serialSim", "").trim();
        synchronized (this) {
            SimRegistration.Subscriber subscriber = backOffice.simRegistration.subscriber(isdn);
            String owner = subscriber == null ? "" : subscriber.idNo;
            String refusal = refusal(subscriber, isdn, owner, serial, user);
            if (refusal == null && !validatedOwners.contains(user.userName + " " + owner)) {
                refusal = "The owner's fingerprint was not validated";
            }
            if (refusal != null) {
                return BackOffice.result("1", refusal);
            }
            Map<String, Object> answer = change(subscriber, serial, request.getOrDefault("changeType", "1").trim(), user,
                    "pos2_changeSimV2", request);
            if ("0".equals(answer.get("errorCode"))) {
                validatedOwners.remove(user.userName + " " + owner);
            }
            return answer;
        }
    }

    // ---- helpers ------------------------------------------------------------------------

    /**
     * Why the line of the number may not move to the SIM of serial by the user (null: it may):
     * the number must be a subscriber's, the document its owner's, and the SIM one of the user's
     * that no line is on.
     */
    private String refusal(SimRegistration.Subscriber subscriber, String isdn, String idNo, String serial, User user) {
        if (subscriber == null || !subscriber.isdn.equals(isdn.trim())) {
            return "The number " + isdn + " has no SIM on record";
        }
        if (idNo == null || idNo.isEmpty()) {
            return "The owner's document is missing";
        }
        if (!idNo.equals(subscriber.idNo)) {
            return "The document " + idNo + " is not the owner's of the number " + isdn;
        }
        if (serial.isEmpty()) {
            return "The serial of the new SIM is missing";
        }
        SimRegistration.Sim sim = backOffice.simRegistration.findSim(serial);
        if (sim == null || !sim.serial.equals(serial)) {
            return "The serial " + serial + " is not known by the back office";
        }
        if (!sim.holder.equals(user.userName)) {
            return "The SIM " + serial + " is not in the stock of " + user.userName;
        }
        if (sim.registered || serial.equals(subscriber.serial) || backOffice.simRegistration.subscriber(serial) != null
                || backOffice.simRegistration.subscriber(sim.isdn) != null) {
            return "The SIM " + serial + " is already in use";
        }
        return null;
    }

    /** Why the user may not pay the change fee (null: the balance covers it). */
    private String feeRefusal(User user) {
        String balance = backOffice.simRegistration.anypayBalance(user.userName);
        if (balance == null) {
            return "The staff member has no Anypay account";
        }
        if (new BigDecimal(balance).compareTo(changeFee) < 0) {
            return "The Anypay balance (" + balance + ") does not cover the SIM change fee (" + changeFee.toPlainString() + ")";
        }
        return null;
    }

    /** Moves the subscriber to the new SIM and charges the fee; the caller holds this object's lock. */
    private Map<String, Object> change(SimRegistration.Subscriber subscriber, String serial, String changeType, User user,
                                       String operation, Request request) {
        String feeRefusal = feeRefusal(user);
        if (feeRefusal != null) {
            return BackOffice.result("4", feeRefusal);
        }
        BigDecimal balance = new BigDecimal(backOffice.simRegistration.anypayBalance(user.userName));
        backOffice.simRegistration.setAnypayBalance(user.userName, balance.subtract(changeFee).toPlainString());
        SimRegistration.Sim sim = backOffice.simRegistration.findSim(serial);
        String oldSerial = subscriber.serial;
        subscriber.serial = sim.serial;
        sim.registered = true;
        changes.add(new Change(subscriber.isdn, subscriber.idNo, oldSerial, sim.serial, changeType, user.userName, operation, changeFee));
        return BackOffice.success("token", request.get("token"));
    }

    /** The request's document: who asks to move which number from which SIM to which. */
    private static String html(ChangeRequest request) {
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
        return "<html><body><h1>Request to change a SIM</h1>"
                + "<p>Request " + request.id + " of " + day.format(request.date) + ", taken by " + esc(request.userName) + "</p>"
                + "<p>Customer: " + esc(request.custName) + ", DNI " + esc(request.idNo) + "</p>"
                + "<p>Number: " + esc(request.isdn) + "</p>"
                + "<p>Present SIM: " + esc(request.oldSerial) + "</p>"
                + "<p>New SIM: " + esc(request.newSerial) + "</p>"
                + "<p>The customer asks for the number to move to the new SIM and signs with the fingerprint.</p>"
                + "</body></html>";
    }

    private static String esc(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
