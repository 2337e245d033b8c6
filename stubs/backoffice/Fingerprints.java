// Part of the back office stand-in (see BackOffice): the fingerprint operations. Fingers enrolled
// for staff and promoters, the identity registry (RENIEC) that a test or the start fills, and the
// staff members validated to connect lines. Two captures are the same finger when their grey
// images differ by little on average; a real back office matches templates.
package backoffice;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Fingerprints {
    /** The mean difference of two grey images (0-255) under which they are the same finger. */
    private static final int SAME_FINGER = 24;

    /** A person's enrolled finger: which one, and its captures. */
    public static class Enrolment {
        public final int finger;
        public final List<String> images;
        public final String name;
        public final String isdn;

        Enrolment(int finger, List<String> images, String name, String isdn) {
            this.finger = finger;
            this.images = images;
            this.name = name;
            this.isdn = isdn;
        }
    }

    /** A person of the identity registry: best fingers and the finger registered. */
    public static class Citizen {
        public final int leftFinger;
        public final int rightFinger;
        public final String image;

        Citizen(int leftFinger, int rightFinger, String image) {
            this.leftFinger = leftFinger;
            this.rightFinger = rightFinger;
            this.image = image;
        }
    }

    private final BackOffice backOffice;
    private final Map<String, Enrolment> enrolments = new ConcurrentHashMap<>();
    private final Map<String, Citizen> citizens = new ConcurrentHashMap<>();
    private final Map<String, List<String>> stored = new ConcurrentHashMap<>();
    private final Set<String> validatedToConnect = ConcurrentHashMap.newKeySet();
    /** The documents whose identity a user validated by finger (pos2_validateReniec): "user dni". */
    private final Set<String> identified = ConcurrentHashMap.newKeySet();

    Fingerprints(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.operation("pos2_getSampleFingerUser", this::getSampleFingerUser);
        backOffice.operation("pos2_getBestFinger", this::getBestFinger);
        backOffice.operation("pos2_compareFinger", this::compareFinger);
        backOffice.operation("pos2_saveFingerStaff", this::saveFingerStaff);
        backOffice.operation("pos2_validateStaffFinger", this::validateStaffFinger);
        backOffice.operation("pos2_validateReniec", this::validateReniec);
        backOffice.operation("pos2_validStaffToConnect", this::validStaffToConnect);
        backOffice.operation("pos2_viewGeneralInformation", this::viewGeneralInformation);
        backOffice.operation("pos2_fingerprintStorage", this::fingerprintStorage);
        backOffice.operation("pos2_validateFingerPrint", this::validateFingerPrint);
    }

    // ---- what a test or the start sets up, and reads back ------------------------------

    /** Registers a person in the identity registry with the finger a capture must match. */
    public void addCitizen(String dni, int leftFinger, int rightFinger, byte[] greyImage) {
        citizens.put(dni, new Citizen(leftFinger, rightFinger, Base64.getEncoder().encodeToString(greyImage)));
    }

    /** Enrols a finger for a promoter code or a user name, as an enrolment on the app would. */
    public void enrol(String key, int finger, String name, String isdn, byte[]... greyImages) {
        List<String> images = new ArrayList<>();
        for (byte[] image : greyImages) {
            images.add(Base64.getEncoder().encodeToString(image));
        }
        enrolments.put(key, new Enrolment(finger, images, name, isdn));
    }

    /** The enrolment of a promoter code, or of a user name. */
    public Enrolment enrolment(String key) {
        return enrolments.get(key);
    }

    public boolean isValidatedToConnect(String userName) {
        return validatedToConnect.contains(userName);
    }

    /** Whether the identity registry holds the document and the capture is its finger (as pos2_validateReniec checks). */
    public boolean recognises(String dni, String image) {
        Citizen citizen = dni == null ? null : citizens.get(dni.trim());
        return citizen != null && sameFinger(image, citizen.image);
    }

    /** Whether the user validated the document's identity by finger (pos2_validateReniec) in this run. */
    boolean identified(String userName, String dni) {
        return dni != null && identified.contains(userName + " " + dni.trim());
    }

    /** Whether the identity registry holds the document. */
    public boolean registered(String dni) {
        return dni != null && citizens.containsKey(dni.trim());
    }

    /** The captures stored for a promoter's document. */
    public List<String> stored(String idType, String idNo) {
        return stored.getOrDefault(idType + "-" + idNo, new ArrayList<String>());
    }

    // ---- operations ----------------------------------------------------------------------

    /** The enrolment key of a request: its promoter code, else the signed-in user. */
    private static String key(BackOffice.User user, BackOffice.Request request) {
        String promoterCode = request.getOrDefault("promoterCode", "").trim();
        return promoterCode.isEmpty() ? user.userName : promoterCode;
    }

    static boolean sameFinger(String base64a, String base64b) {
        if (base64a == null || base64b == null) {
            return false;
        }
        byte[] a = Base64.getDecoder().decode(base64a.trim());
        byte[] b = Base64.getDecoder().decode(base64b.trim());
        if (a.length != b.length || a.length == 0) {
            return false;
        }
        long difference = 0;
        for (int i = 0; i < a.length; i++) {
            difference += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
        }
        return difference / a.length < SAME_FINGER;
    }

    private Map<String, Object> getSampleFingerUser(BackOffice.Request request) {
        BackOffice.User user = backOffice.session(request);
        if (user == null) {
            return BackOffice.tokenInvalid();
        }
        Enrolment enrolment = enrolments.get(key(user, request));
        Map<String, Object> answer = BackOffice.result("0", enrolment == null ? "No finger enrolled" : "Finger enrolled");
        answer.put("finger", enrolment == null ? 0 : enrolment.finger);
        answer.put("isdn", enrolment == null ? "" : enrolment.isdn);
        answer.put("userName", enrolment == null ? "" : enrolment.name);
        return answer;
    }

    private Map<String, Object> getBestFinger(BackOffice.Request request) throws BackOffice.GatewayError {
        if (backOffice.session(request) == null) {
            return BackOffice.tokenInvalid();
        }
        Citizen citizen = citizens.get(BackOffice.required(request, "dni"));
        if (citizen == null) {
            return BackOffice.result("1", "The document is not in the identity registry");
        }
        Map<String, Object> answer = BackOffice.result("0", "Best fingers of the document");
        answer.put("leftFinger", citizen.leftFinger);
        answer.put("rightFinger", citizen.rightFinger);
        return answer;
    }

    private Map<String, Object> compareFinger(BackOffice.Request request) throws BackOffice.GatewayError {
        if (backOffice.session(request) == null) {
            return BackOffice.tokenInvalid();
        }
        String image = BackOffice.required(request, "image");
        List<String> earlier = request.all("image").subList(1, request.all("image").size());
        if (earlier.isEmpty()) {
            throw new BackOffice.GatewayError("Missing images");
        }
        for (String other : earlier) {
            if (!sameFinger(image, other)) {
                return BackOffice.result("1", "The fingerprints are not of the same finger");
            }
        }
        return BackOffice.result("0", "Same finger");
    }

    private Map<String, Object> saveFingerStaff(BackOffice.Request request) throws BackOffice.GatewayError {
        BackOffice.User user = backOffice.session(request);
        if (user == null) {
            return BackOffice.tokenInvalid();
        }
        List<String> images = request.all("image");
        if (images.size() < 3) {
            return BackOffice.result("1", "Three captures of the finger are needed");
        }
        int finger = Integer.parseInt(BackOffice.required(request, "fingerNumber"));
        String key = key(user, request);
        String name = request.getOrDefault("customerName", "").isEmpty() ? user.fullName : request.get("customerName");
        String isdn = request.getOrDefault("isdn", "").isEmpty() ? user.tel : request.get("isdn");
        enrolments.put(key, new Enrolment(finger, new ArrayList<>(images), name, isdn));
        return BackOffice.result("0", "The fingers were enrolled");
    }

    private Map<String, Object> validateStaffFinger(BackOffice.Request request) throws BackOffice.GatewayError {
        BackOffice.User user = backOffice.session(request);
        if (user == null) {
            return BackOffice.tokenInvalid();
        }
        String image = BackOffice.required(request, "image");
        Enrolment enrolment = enrolments.get(key(user, request));
        if (enrolment == null) {
            return BackOffice.result("1", "No finger is enrolled for this person");
        }
        for (String sample : enrolment.images) {
            if (sameFinger(image, sample)) {
                validatedToConnect.add(user.userName);
                return BackOffice.result("0", "The finger matches");
            }
        }
        return BackOffice.result("2", "The finger does not match the one enrolled");
    }

    private Map<String, Object> validateReniec(BackOffice.Request request) throws BackOffice.GatewayError {
        BackOffice.User user = backOffice.session(request);
        if (user == null) {
            return BackOffice.tokenInvalid();
        }
        Citizen citizen = citizens.get(BackOffice.required(request, "dni"));
        if (citizen == null) {
            return BackOffice.result("1", "The document is not in the identity registry");
        }
        String image = request.get("image") != null ? request.get("image") : request.get("wsqRight");
        if (!sameFinger(image, citizen.image)) {
            return BackOffice.result("2", "The identity registry does not recognise the finger");
        }
        identified.add(user.userName + " " + request.get("dni").trim());
        return BackOffice.result("0", "The identity is validated");
    }

    private Map<String, Object> validStaffToConnect(BackOffice.Request request) throws BackOffice.GatewayError {
        BackOffice.User user = backOffice.session(request);
        if (user == null) {
            return BackOffice.tokenInvalid();
        }
        if ("1".equals(BackOffice.required(request, "status"))) {
            validatedToConnect.add(user.userName);
        } else {
            validatedToConnect.remove(user.userName);
        }
        return BackOffice.result("0", "Saved");
    }

    private Map<String, Object> viewGeneralInformation(BackOffice.Request request) {
        BackOffice.User user = backOffice.session(request);
        if (user == null) {
            return BackOffice.tokenInvalid();
        }
        Map<String, Object> information = new java.util.LinkedHashMap<>();
        information.put("staffCode", user.staffCode);
        information.put("fullName", user.fullName);
        information.put("idType", user.idType);
        information.put("idNo", user.idNo);
        information.put("tel", user.tel);
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("viewGeneralInformation", information);
        return answer;
    }

    /**
     * A capture against what is on file for the person: the staff member's enrolment (by staff
     * code), a promoter's enrolment (by document number) or the captures stored for the document.
     */
    private Map<String, Object> validateFingerPrint(BackOffice.Request request) throws BackOffice.GatewayError {
        String image = BackOffice.required(request, "base64Image");
        String idNo = request.getOrDefault("idNo", "");
        List<String> onFile = new ArrayList<>(stored(request.getOrDefault("idType", ""), idNo));
        for (Map.Entry<String, Enrolment> enrolment : enrolments.entrySet()) {
            BackOffice.User owner = backOffice.user(enrolment.getKey());
            boolean staff = owner != null && owner.staffCode.equalsIgnoreCase(request.getOrDefault("staffCode", ""));
            if (staff || (!idNo.isEmpty() && enrolment.getKey().endsWith("-" + idNo))) {
                onFile.addAll(enrolment.getValue().images);
            }
        }
        if (onFile.isEmpty()) {
            return BackOffice.result("1", "No fingerprint is on file for this person");
        }
        for (String sample : onFile) {
            if (sameFinger(image, sample)) {
                return BackOffice.result("0", "The finger matches");
            }
        }
        return BackOffice.result("2", "The finger does not match the one on file");
    }

    private Map<String, Object> fingerprintStorage(BackOffice.Request request) throws BackOffice.GatewayError {
        String image = BackOffice.required(request, "base64Image");
        String document = BackOffice.required(request, "idType") + "-" + BackOffice.required(request, "idNo");
        List<String> captures = stored.computeIfAbsent(document, k -> new ArrayList<String>());
        captures.add(image);
        boolean enough = captures.size() >= 3;
        Map<String, Object> answer = BackOffice.result("0", enough ? "The fingerprints were stored" : "");
        answer.put("resultCheckEnoughFingerprint", enough ? 1 : 0);
        return answer;
    }
}
