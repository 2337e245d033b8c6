// Part of the back office stand-in (see BackOffice.java): a subscriber's client data and the
// biometric readers of the staff. It answers the client of a number (pos2_getClientInfoByIsdn,
// behind the captcha Recharges issued), the unique password of a subscriber sent to an e-mail
// (pos2_changePassword) and the update of the client's e-mail and fingerprint
// (pos2_updateClientInfo), both only for the holder's finger as the identity registry knows it
// (Fingerprints), and the reader serials registered per user (pos2_getListSerialBiometric,
// pos2_addSerialBiometric). The subscribers are those of SimRegistration (registered by the app or
// set up by a test); e-mails, passwords, fingerprints and serials are kept for readback.
package backoffice;

import backoffice.BackOffice.GatewayError;
import backoffice.BackOffice.Request;
import backoffice.BackOffice.User;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Subscribers {
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

    private final BackOffice backOffice;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> emails = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> fingerprints = new ConcurrentHashMap<>();
    /** Reader serials per user name, in the order registered. */
    private final Map<String, List<String>> serials = new ConcurrentHashMap<>();

    Subscribers(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.userOperation("pos2_getClientInfoByIsdn", this::getClientInfoByIsdn);
        backOffice.userOperation("pos2_changePassword", this::changePassword);
        backOffice.userOperation("pos2_updateClientInfo", this::updateClientInfo);
        backOffice.userOperation("pos2_getListSerialBiometric", this::getListSerialBiometric);
        backOffice.userOperation("pos2_addSerialBiometric", this::addSerialBiometric);
    }

    // ---- what a test or the start sets up, and reads back ------------------------------

    /** The client's e-mail of the number (set by a test, or by an update). */
    public void setEmail(String isdn, String email) {
        emails.put(isdn, email);
    }

    /** The e-mail the client of the number has now, or null. */
    public String email(String isdn) {
        String email = emails.get(isdn);
        if (email == null) {
            SimRegistration.Subscriber subscriber = backOffice.simRegistration.subscriber(isdn);
            email = subscriber == null ? null : subscriber.data.get("email");
        }
        return email;
    }

    /** The unique password last set for the number, or null. */
    public String uniquePassword(String isdn) {
        return passwords.get(isdn);
    }

    /** The fingerprint (WSQ in Base64) last stored for the number's client, or null. */
    public String fingerprint(String isdn) {
        return fingerprints.get(isdn);
    }

    /** A reader serial registered for the user, as pos2_addSerialBiometric does. */
    public void registerSerial(String userName, String serial) {
        serials.computeIfAbsent(userName, k -> new CopyOnWriteArrayList<String>()).add(serial);
    }

    /** The reader serials registered for the user. */
    public List<String> serials(String userName) {
        return new ArrayList<>(serials.getOrDefault(userName, new ArrayList<String>()));
    }

    // ---- operations ----------------------------------------------------------------------

    private SimRegistration.Subscriber subscriber(String isdn) {
        return backOffice.simRegistration.subscriber(isdn);
    }

    private Map<String, Object> getClientInfoByIsdn(Request request, User user) throws GatewayError {
        String isdn = BackOffice.required(request, "isdn");
        if (!backOffice.recharges.checkCaptcha(request)) {
            return BackOffice.result("2", "The captcha is wrong");
        }
        SimRegistration.Subscriber subscriber = subscriber(isdn);
        if (subscriber == null) {
            return BackOffice.result("1", "No subscriber has the number " + isdn);
        }
        Map<String, Object> client = new LinkedHashMap<>();
        client.put("isdn", subscriber.isdn);
        client.put("dni", subscriber.idNo);
        client.put("generalName", subscriber.fullName);
        client.put("email", email(isdn) == null ? "" : email(isdn));
        Map<String, Object> answer = BackOffice.success("clientInfo", client);
        answer.put("token", request.get("token"));
        return answer;
    }

    /**
     * The subscriber of the request's number when the document and the finger are its holder's;
     * otherwise the refusal, as an answer.
     */
    private Object holder(Request request, String wsq) throws GatewayError {
        String isdn = BackOffice.required(request, "isdn");
        String dni = BackOffice.required(request, "dni");
        SimRegistration.Subscriber subscriber = subscriber(isdn);
        if (subscriber == null) {
            return BackOffice.result("1", "No subscriber has the number " + isdn);
        }
        if (!dni.equals(subscriber.idNo)) {
            return BackOffice.result("3", "The document " + dni + " is not the holder's of " + isdn);
        }
        if (!backOffice.fingerprints.recognises(dni, wsq)) {
            return BackOffice.result("4", "The finger does not match the identity registry for the document " + dni);
        }
        return subscriber;
    }

    private Map<String, Object> changePassword(Request request, User user) throws GatewayError {
        String email = BackOffice.required(request, "email");
        if (!email.matches(EMAIL)) {
            return BackOffice.result("5", "The e-mail " + email + " is not valid");
        }
        Object holder = holder(request, BackOffice.required(request, "wsqLeft"));
        if (!(holder instanceof SimRegistration.Subscriber)) {
            @SuppressWarnings("unchecked")
            Map<String, Object> refusal = (Map<String, Object>) holder;
            return refusal;
        }
        String isdn = ((SimRegistration.Subscriber) holder).isdn;
        passwords.put(isdn, String.format("%06d", random.nextInt(1000000)));
        emails.put(isdn, email);
        Map<String, Object> answer = BackOffice.result("0", "The unique password of " + isdn + " was sent to " + email);
        answer.put("token", request.get("token"));
        return answer;
    }

    private Map<String, Object> updateClientInfo(Request request, User user) throws GatewayError {
        String email = BackOffice.required(request, "email");
        if (!email.matches(EMAIL)) {
            return BackOffice.result("5", "The e-mail " + email + " is not valid");
        }
        String wsq = BackOffice.required(request, "wsq");
        Object holder = holder(request, wsq);
        if (!(holder instanceof SimRegistration.Subscriber)) {
            @SuppressWarnings("unchecked")
            Map<String, Object> refusal = (Map<String, Object>) holder;
            return refusal;
        }
        String isdn = ((SimRegistration.Subscriber) holder).isdn;
        emails.put(isdn, email);
        fingerprints.put(isdn, wsq);
        Map<String, Object> answer = BackOffice.result("0", "The client's information was updated");
        answer.put("token", request.get("token"));
        return answer;
    }

    private Map<String, Object> serialList(User user, Map<String, Object> answer) {
        List<Object> items = new ArrayList<>();
        for (String serial : serials(user.userName)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("serial", serial);
            items.add(item);
        }
        answer.put("code", user.staffCode);
        answer.put("lstSerial", items);
        return answer;
    }

    private Map<String, Object> getListSerialBiometric(Request request, User user) {
        return serialList(user, BackOffice.result("0", "Success"));
    }

    private Map<String, Object> addSerialBiometric(Request request, User user) throws GatewayError {
        String serial = BackOffice.required(request, "serial");
        if (!serial.matches("[0-9]+")) {
            return BackOffice.result("1", "The serial " + serial + " must have digits only");
        }
        synchronized (serials) {
            for (Map.Entry<String, List<String>> registered : serials.entrySet()) {
                if (registered.getValue().contains(serial)) {
                    return BackOffice.result("2", "The reader " + serial + " is already registered"
                            + (registered.getKey().equals(user.userName) ? "" : " to another user"));
                }
            }
            serials.computeIfAbsent(user.userName, k -> new CopyOnWriteArrayList<String>()).add(serial);
        }
        return serialList(user, BackOffice.result("0", "The reader " + serial + " was registered"));
    }
}
