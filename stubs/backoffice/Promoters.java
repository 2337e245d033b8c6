// Part of the back office stand-in (see BackOffice): area 15, the check-in and check-out of a zonal
// agent (object type 1, the signed-in user's own document) or of a promoter (object type 2, a
// document entered on the screen). pos2_checkStatusOfUserNew tells whether the person is checked
// in; pos2_validateCheckInOut checks the request against the person's attendance and point (the
// position must be near the point assigned to the document) and says whether the fingerprint is
// needed (a finger is on file: the staff member's enrolment, or the captures stored for the
// document); pos2_checkInOutStaffNew records a check without the finger, pos2_saveCheckInOutStaff
// one with it (after pos2_validateFingerPrint of Fingerprints). A check-out with no check-in open
// before it, or a second check-in, is refused. pos2_staffInfor finds a staff member by staff code
// (the person in charge sent with the check). The app's inputs of these operations hold no token:
// they are answered without a session, as Fingerprints' pos2_validateFingerPrint is.
package backoffice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Promoters {
    /** How far (metres) from the point assigned to the document a check may be made. */
    public static final double POINT_RADIUS = 200;

    /** One check-in or check-out recorded. */
    public static class Check {
        /** 1 zonal agent, 2 promoter. */
        public final String objectType;
        public final String idType;
        public final String idNo;
        /** 1 check-in, 2 check-out. */
        public final String checkType;
        public final double latitude;
        public final double longitude;
        /** The person in charge chosen (null: the user's own manager). */
        public final Long staffManagerId;
        /** The finger captured with the check (pos2_saveCheckInOutStaff), or null. */
        public final String base64Image;
        public final String time;

        Check(String objectType, String idType, String idNo, String checkType, double latitude,
              double longitude, Long staffManagerId, String base64Image, String time) {
            this.objectType = objectType;
            this.idType = idType;
            this.idNo = idNo;
            this.checkType = checkType;
            this.latitude = latitude;
            this.longitude = longitude;
            this.staffManagerId = staffManagerId;
            this.base64Image = base64Image;
            this.time = time;
        }
    }

    private final BackOffice backOffice;
    /** The checks of each document ("idType-idNo"), in order. */
    private final Map<String, List<Check>> checks = new LinkedHashMap<>();
    /** The point of each document ("idType-idNo"): latitude, longitude. */
    private final Map<String, double[]> points = new LinkedHashMap<>();

    Promoters(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.operation("pos2_checkStatusOfUserNew", this::checkStatusOfUserNew);
        backOffice.operation("pos2_validateCheckInOut", this::validateCheckInOut);
        backOffice.operation("pos2_checkInOutStaffNew", this::checkInOutStaffNew);
        backOffice.operation("pos2_saveCheckInOutStaff", this::saveCheckInOutStaff);
        backOffice.operation("pos2_staffInfor", this::staffInfor);
    }

    // ---- what a test or the start sets up, and reads back ------------------------------

    /** The point where the person of the document checks in and out. */
    public synchronized void assignPoint(String idType, String idNo, double latitude, double longitude) {
        points.put(key(idType, idNo), new double[]{latitude, longitude});
    }

    /** The checks recorded for the document, in order. */
    public synchronized List<Check> checks(String idType, String idNo) {
        return new ArrayList<>(checks.getOrDefault(key(idType, idNo), new ArrayList<Check>()));
    }

    // ---- operations ---------------------------------------------------------------------

    private static String key(String idType, String idNo) {
        return (idType == null ? "" : idType.trim()) + "-" + idNo.trim();
    }

    /** The last check of the document, or null. */
    private Check last(String key) {
        List<Check> list = checks.get(key);
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The time of the last check of that type, or null. */
    private String lastTime(String key, String checkType) {
        List<Check> list = checks.getOrDefault(key, new ArrayList<Check>());
        for (int i = list.size() - 1; i >= 0; i--) {
            if (checkType.equals(list.get(i).checkType)) {
                return list.get(i).time;
            }
        }
        return null;
    }

    private synchronized Map<String, Object> checkStatusOfUserNew(BackOffice.Request request)
            throws BackOffice.GatewayError {
        BackOffice.required(request, "objectType");
        String key = key(request.get("idType"), BackOffice.required(request, "idNo"));
        Check last = last(key);
        Map<String, Object> answer = BackOffice.result("0", "Success");
        // 0 never checked, 1 checked in, 2 checked out
        answer.put("status", last == null ? "0" : last.checkType);
        if (last != null) {
            answer.put("timeCheckIn", lastTime(key, "1"));
        }
        if (last != null && "2".equals(last.checkType)) {
            answer.put("timeCheckOut", last.time);
        }
        return answer;
    }

    /**
     * Why the check can't be made (the attendance, the point and the position), or null when it
     * can. Fills position with the request's latitude and longitude.
     */
    private String refusal(BackOffice.Request request, double[] position) throws BackOffice.GatewayError {
        String checkType = BackOffice.required(request, "checkType");
        BackOffice.required(request, "objectType");
        String idNo = BackOffice.required(request, "idNo");
        String key = key(request.get("idType"), idNo);
        try {
            position[0] = Double.parseDouble(BackOffice.required(request, "latitudeY"));
            position[1] = Double.parseDouble(BackOffice.required(request, "longitudeX"));
        } catch (NumberFormatException e) {
            return "The position of the check is not valid";
        }
        Check last = last(key);
        boolean checkedIn = last != null && "1".equals(last.checkType);
        if ("2".equals(checkType) && !checkedIn) {
            return "The document " + idNo + " has no check-in to check out from";
        }
        if ("1".equals(checkType) && checkedIn) {
            return "The document " + idNo + " is already checked in since " + last.time;
        }
        if (!"1".equals(checkType) && !"2".equals(checkType)) {
            return "Unknown check type " + checkType;
        }
        double[] point = points.get(key);
        if (point == null) {
            return "No point is assigned to the document " + idNo;
        }
        long distance = Math.round(distance(position[0], position[1], point[0], point[1]));
        if (distance > POINT_RADIUS) {
            return "You are " + distance + " m from your point: check in and out at your point";
        }
        return null;
    }

    /**
     * The fingers on file for the document: its captures and its enrolment (by the code of the
     * document's paper and its number); for a zonal agent's own check, also the enrolment of the
     * staff member of the document (the enrolment screen's, by user name).
     */
    private List<String> fingersOnFile(BackOffice.Request request) {
        String idType = request.getOrDefault("idType", "").trim();
        String idNo = request.getOrDefault("idNo", "").trim();
        List<String> onFile = new ArrayList<>(backOffice.fingerprints.stored(idType, idNo));
        BackOffice.User own = "1".equals(request.getOrDefault("objectType", "").trim())
                ? backOffice.userOf(idType, idNo) : null;
        if (own != null && backOffice.fingerprints.enrolment(own.userName) != null) {
            onFile.addAll(backOffice.fingerprints.enrolment(own.userName).images);
        }
        synchronized (backOffice) {
            for (Map<String, Object> paper : backOffice.rows("promoter_paper")) {
                Fingerprints.Enrolment enrolment = idType.equals(String.valueOf(paper.get("id_type")))
                        ? backOffice.fingerprints.enrolment(paper.get("code") + "-" + idNo) : null;
                if (enrolment != null) {
                    onFile.addAll(enrolment.images);
                }
            }
        }
        return onFile;
    }

    private synchronized Map<String, Object> validateCheckInOut(BackOffice.Request request)
            throws BackOffice.GatewayError {
        String refusal = refusal(request, new double[2]);
        if (refusal != null) {
            return BackOffice.result("1", refusal);
        }
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("isValidateFingerprintSeltevo", fingersOnFile(request).isEmpty() ? "0" : "1");
        return answer;
    }

    private Map<String, Object> record(BackOffice.Request request, double[] position,
                                       String base64Image) {
        String staffManagerId = request.get("staffManagerId");
        Check check = new Check(request.get("objectType"), request.getOrDefault("idType", "").trim(),
                request.get("idNo").trim(), request.get("checkType").trim(), position[0], position[1],
                staffManagerId == null || staffManagerId.trim().isEmpty() ? null : Long.valueOf(staffManagerId.trim()),
                base64Image, new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date()));
        checks.computeIfAbsent(key(check.idType, check.idNo), k -> new ArrayList<Check>()).add(check);
        Map<String, Object> answer = BackOffice.result("0", "1".equals(check.checkType) ? "Checked in" : "Checked out");
        return answer;
    }

    private synchronized Map<String, Object> checkInOutStaffNew(BackOffice.Request request)
            throws BackOffice.GatewayError {
        double[] position = new double[2];
        String refusal = refusal(request, position);
        if (refusal != null) {
            return BackOffice.result("1", refusal);
        }
        if (!fingersOnFile(request).isEmpty()) {
            return BackOffice.result("2", "The fingerprint of the document " + request.get("idNo").trim() + " is required");
        }
        return record(request, position, null);
    }

    private synchronized Map<String, Object> saveCheckInOutStaff(BackOffice.Request request)
            throws BackOffice.GatewayError {
        String image = BackOffice.required(request, "base64Image");
        double[] position = new double[2];
        String refusal = refusal(request, position);
        if (refusal != null) {
            return BackOffice.result("1", refusal);
        }
        for (String sample : fingersOnFile(request)) {
            if (Fingerprints.sameFinger(image, sample)) {
                return record(request, position, image);
            }
        }
        return BackOffice.result("2", "The finger does not match the one on file");
    }

    private Map<String, Object> staffInfor(BackOffice.Request request)
            throws BackOffice.GatewayError {
        String staffCode = BackOffice.required(request, "staffCode");
        BackOffice.User staff = backOffice.user(staffCode.toLowerCase(Locale.US));
        Map<String, Object> answer = BackOffice.result("0", "Success");
        if (staff != null && staff.staffCode.equalsIgnoreCase(staffCode)) {
            Map<String, Object> information = new LinkedHashMap<>();
            information.put("staffId", String.valueOf(staff.staffId));
            information.put("staffCode", staff.staffCode);
            information.put("staffName", staff.fullName);
            answer.put("staffInfor", information);
        }
        return answer;
    }

    /** The distance in metres between two positions (haversine). */
    private static double distance(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLatitude = Math.toRadians(latitude2 - latitude1);
        double dLongitude = Math.toRadians(longitude2 - longitude1);
        double a = Math.sin(dLatitude / 2) * Math.sin(dLatitude / 2)
                + Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2))
                * Math.sin(dLongitude / 2) * Math.sin(dLongitude / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
