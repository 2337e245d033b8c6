// Part of the back office stand-in (see BackOffice.java): the recharge of a number and the payment
// of its debt (RechargePaymentActivity), the numbers activated and not recharged since
// (CheckRechargeActivity), and the gates they pass. It answers the captcha of a number search
// (pos2_getCaptcha: issued to the session, checked once by the search), the search of a number
// (pos2_searchIsdnRecharge), whether the user may go without an OTP for a function
// (pos2_checkByPassOtp), the OTP sent to a number (pos2_getOtp) and its check (pos2_validateOtp),
// the recharge (pos2_RechargeIsdn) and the debt payment (pos2_paymentIsdn), both paid from the
// staff member's Anypay balance (SimRegistration's), and the numbers a staff member activated in a
// date range that were never recharged (pos2_searchActiveButNotRechargeIsdn). The lines are those a
// test sets up here and the subscribers of SimRegistration; recharges and payments are recorded
// for readback.
package backoffice;

import backoffice.BackOffice.GatewayError;
import backoffice.BackOffice.Request;
import backoffice.BackOffice.User;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class Recharges {
    /** How long an OTP stays valid, and after how long another may be asked for (seconds). */
    public static final int OTP_VALID_SECONDS = 300;
    public static final int OTP_REUSE_SECONDS = 60;
    /** The otpCode a screen sends instead of an OTP when the user may go without one. */
    public static final String BY_PASS_OTP = "BYPASS";

    /** A line of the operator: its subscriber, its service, what it was recharged with and owes. */
    public static class Line {
        public final String isdn;
        public final long subId;
        public volatile String custName;
        public volatile String dni;
        /** "prepaid" or "postpaid". */
        public volatile String serviceType;
        public volatile String productCode;
        /** For a postpaid line: "1" when it may be recharged too, "0" when not. */
        public volatile String isControl = "1";
        /** The staff member who activated it, and when. */
        public volatile String activatedBy;
        public volatile Date activeDate = new Date();
        /** What the line owes (postpaid), and the credit recharged on it (0: never recharged). */
        public volatile BigDecimal debt = BigDecimal.ZERO;
        public volatile BigDecimal credit = BigDecimal.ZERO;

        Line(String isdn, long subId) {
            this.isdn = isdn;
            this.subId = subId;
        }
    }

    /** A recharge or a debt payment as it was made. */
    public static class Transaction {
        public static final String RECHARGE = "RECHARGE";
        public static final String PAYMENT = "PAYMENT";

        public final long id;
        public final String kind;
        public final String userName;
        public final String isdn;
        public final BigDecimal amount;
        /** The OTP, the bypass marker, or "" when the device's IMSI stood for it. */
        public final String otpCode;
        public final String imsi;
        public final Date date = new Date();

        Transaction(long id, String kind, String userName, String isdn, BigDecimal amount, String otpCode, String imsi) {
            this.id = id;
            this.kind = kind;
            this.userName = userName;
            this.isdn = isdn;
            this.amount = amount;
            this.otpCode = otpCode;
            this.imsi = imsi;
        }
    }

    private static class Captcha {
        final String key;
        final String text;
        final String token;
        final String userName;
        final String functionName;

        Captcha(String key, String text, String token, String userName, String functionName) {
            this.key = key;
            this.text = text;
            this.token = token;
            this.userName = userName;
            this.functionName = functionName;
        }
    }

    private static class Otp {
        final String code;
        final String userName;
        final long issued = System.currentTimeMillis();

        Otp(String code, String userName) {
            this.code = code;
            this.userName = userName;
        }

        boolean valid() {
            return System.currentTimeMillis() - issued < OTP_VALID_SECONDS * 1000L;
        }
    }

    private final BackOffice backOffice;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Line> lines = new ConcurrentHashMap<>();
    /** The captchas issued, oldest first. */
    private final Map<String, Captcha> captchas = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The OTP last sent, by function and number ("function|isdn"). */
    private final Map<String, Otp> otps = new ConcurrentHashMap<>();
    /** The OTPs checked right by pos2_validateOtp ("user|function|isdn"), for the operation that follows. */
    private final Set<String> validatedOtps = ConcurrentHashMap.newKeySet();
    /** Who may go without an OTP, for which function ("user|function"). */
    private final Set<String> otpBypass = ConcurrentHashMap.newKeySet();
    private final List<Transaction> transactions = new CopyOnWriteArrayList<>();
    private long nextSubId = 50000;
    private long nextTransactionId = 1;

    Recharges(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.userOperation("pos2_getCaptcha", this::getCaptcha);
        backOffice.userOperation("pos2_searchIsdnRecharge", this::searchIsdnRecharge);
        backOffice.userOperation("pos2_checkByPassOtp", this::checkByPassOtp);
        backOffice.userOperation("pos2_getOtp", this::getOtp);
        backOffice.userOperation("pos2_validateOtp", this::validateOtp);
        backOffice.userOperation("pos2_RechargeIsdn", this::rechargeIsdn);
        backOffice.userOperation("pos2_paymentIsdn", this::paymentIsdn);
        backOffice.userOperation("pos2_searchActiveButNotRechargeIsdn", this::searchActiveButNotRechargeIsdn);
    }

    // ---- what a test or the start sets up, and reads back ------------------------------

    /** A line of the operator ("prepaid" or "postpaid"), activated now by nobody in particular. */
    public synchronized Line addLine(String isdn, String custName, String dni, String serviceType, String productCode) {
        Line line = new Line(isdn, nextSubId++);
        line.custName = custName;
        line.dni = dni;
        line.serviceType = serviceType;
        line.productCode = productCode;
        lines.put(isdn, line);
        return line;
    }

    /** The line of the number (set up here, or a subscriber of SimRegistration), or null. */
    public synchronized Line line(String isdn) {
        if (isdn == null) {
            return null;
        }
        Line line = lines.get(isdn.trim());
        if (line == null) {
            SimRegistration.Subscriber subscriber = backOffice.simRegistration.subscriber(isdn.trim());
            if (subscriber != null && subscriber.isdn.equals(isdn.trim())) {
                line = new Line(subscriber.isdn, nextSubId++);
                line.custName = subscriber.fullName;
                line.dni = subscriber.idNo;
                line.serviceType = "prepaid";
                line.productCode = subscriber.productCode;
                line.activatedBy = subscriber.registeredBy;
                line.activeDate = new Date(subscriber.activeTime);
                lines.put(line.isdn, line);
            }
        }
        return line;
    }

    /** The line a search answered with that subId (SimChanges), or null. */
    Line lineOfSubId(String subId) {
        for (Line line : lines.values()) {
            if (String.valueOf(line.subId).equals(subId == null ? null : subId.trim())) {
                return line;
            }
        }
        return null;
    }

    /** Lets the user go without an OTP for the function (what pos2_checkByPassOtp tells). */
    public void allowOtpBypass(String userName, String functionName) {
        otpBypass.add(userName + "|" + functionName);
    }

    /** The text of the captcha last issued to the user (what the user reads on the image), or null. */
    public String captcha(String userName) {
        Captcha last = null;
        synchronized (captchas) {
            for (Captcha captcha : captchas.values()) {
                if (captcha.userName.equals(userName)) {
                    last = captcha;
                }
            }
        }
        return last == null ? null : last.text;
    }

    /** The OTP last sent to the number (what its phone receives), or null. */
    public String otp(String isdn) {
        for (Map.Entry<String, Otp> otp : otps.entrySet()) {
            if (otp.getKey().endsWith("|" + isdn)) {
                return otp.getValue().code;
            }
        }
        return null;
    }

    /** The recharges and debt payments made, oldest first. */
    public List<Transaction> transactions() {
        return new ArrayList<>(transactions);
    }

    // ---- for the other parts of the stand-in ------------------------------------------

    /**
     * Checks the captcha a request answers (captchaKey, captchaText) against the one issued to the
     * request's session; a captcha is checked once, right or wrong.
     */
    boolean checkCaptcha(Request request) {
        String key = request.getOrDefault("captchaKey", "").trim();
        Captcha captcha = captchas.remove(key);
        return captcha != null
                && captcha.token.equals(request.getOrDefault("token", ""))
                && captcha.text.equalsIgnoreCase(request.getOrDefault("captchaText", "").trim());
    }

    /** Whether the user may go without an OTP for the function (what pos2_checkByPassOtp tells). */
    boolean mayGoWithoutOtp(String userName, String functionName) {
        return otpBypass.contains(userName + "|" + functionName);
    }

    /** Whether the user's OTP for the function and number was checked right; it is used up. */
    boolean takeValidatedOtp(String userName, String functionName, String isdn) {
        return validatedOtps.remove(userName + "|" + functionName + "|" + isdn);
    }

    // ---- operations ---------------------------------------------------------------------

    private Map<String, Object> getCaptcha(Request request, User user) throws GatewayError {
        String functionName = request.getOrDefault("functionName", "");
        String token = request.get("token");
        // one captcha per session and function: a new one replaces the one before
        captchas.values().removeIf(c -> c.token.equals(token) && c.functionName.equals(functionName));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            text.append((char) ('0' + random.nextInt(10)));
        }
        Captcha captcha = new Captcha(UUID.randomUUID().toString(), text.toString(), token, user.userName, functionName);
        captchas.put(captcha.key, captcha);
        Map<String, Object> answer = BackOffice.success("token", token);
        answer.put("captchaKey", captcha.key);
        answer.put("captchaImage", Base64.getEncoder().encodeToString(image(captcha.text)));
        return answer;
    }

    private Map<String, Object> searchIsdnRecharge(Request request, User user) throws GatewayError {
        String isdn = BackOffice.required(request, "isdn");
        if (!checkCaptcha(request)) {
            return BackOffice.result("2", "The captcha is wrong");
        }
        Line line = line(isdn);
        if (line == null) {
            return BackOffice.result("1", "No subscriber has the number " + isdn);
        }
        boolean prepaid = "prepaid".equalsIgnoreCase(line.serviceType);
        StringBuilder info = new StringBuilder("<isdnInfor>");
        field(info, "isdn", line.isdn);
        field(info, "custName", line.custName);
        field(info, "dni", line.dni);
        field(info, "serviceType", line.serviceType);
        field(info, "productCode", line.productCode);
        field(info, "activeDate", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(line.activeDate));
        field(info, "actStatus", "Active");
        field(info, "isControl", line.isControl);
        field(info, "idType", "1");
        // "00": active (ChangeSimStep1Activity lets an active line's SIM be changed by this code)
        field(info, "actStatusCode", "00");
        field(info, "serviceTypeCode", prepaid ? "1" : "2");
        field(info, "subId", String.valueOf(line.subId));
        info.append("</isdnInfor>");
        return BackOffice.success("isdnInfor", info.toString());
    }

    private Map<String, Object> checkByPassOtp(Request request, User user) throws GatewayError {
        String functionName = BackOffice.required(request, "functionName");
        if (otpBypass.contains(user.userName + "|" + functionName)) {
            return BackOffice.result("0", "No OTP is needed");
        }
        return BackOffice.result("1", "An OTP is needed");
    }

    private Map<String, Object> getOtp(Request request, User user) throws GatewayError {
        String isdn = BackOffice.required(request, "isdn");
        String functionName = BackOffice.required(request, "functionName");
        String key = functionName + "|" + isdn;
        Otp last = otps.get(key);
        if (last != null && System.currentTimeMillis() - last.issued < OTP_REUSE_SECONDS * 1000L) {
            return BackOffice.result("2", "An OTP was sent to " + isdn + " a moment ago: wait before asking again");
        }
        otps.put(key, new Otp(String.format(Locale.US, "%04d", random.nextInt(10000)), user.userName));
        Map<String, Object> answer = BackOffice.result("0", "An OTP was sent to " + isdn);
        answer.put("expiredTime", String.valueOf(OTP_VALID_SECONDS));
        answer.put("reuseTime", String.valueOf(OTP_REUSE_SECONDS));
        return answer;
    }

    private Map<String, Object> validateOtp(Request request, User user) throws GatewayError {
        String isdn = BackOffice.required(request, "isdn");
        String functionName = BackOffice.required(request, "functionName");
        if (!takeOtp(user, functionName, isdn, request.getOrDefault("otpCode", ""))) {
            return BackOffice.result("3", "The OTP is wrong or expired");
        }
        validatedOtps.add(user.userName + "|" + functionName + "|" + isdn);
        Map<String, Object> answer = BackOffice.result("0", "The OTP is right");
        answer.put("token", request.get("token"));
        return answer;
    }

    private Map<String, Object> rechargeIsdn(Request request, User user) throws GatewayError {
        return pay(request, user, Transaction.RECHARGE);
    }

    private Map<String, Object> paymentIsdn(Request request, User user) throws GatewayError {
        return pay(request, user, Transaction.PAYMENT);
    }

    /** A recharge or a debt payment, paid from the staff member's Anypay balance. */
    private Map<String, Object> pay(Request request, User user, String kind) throws GatewayError {
        String isdn = BackOffice.required(request, "isdn");
        BigDecimal amount;
        try {
            amount = new BigDecimal(BackOffice.required(request, "amount"));
        } catch (NumberFormatException e) {
            return BackOffice.result("2", "The amount is not a number");
        }
        if (amount.signum() <= 0) {
            return BackOffice.result("2", "The amount must be more than 0");
        }
        String functionName = BackOffice.required(request, "functionName");
        synchronized (this) {
            Line line = line(isdn);
            if (line == null) {
                return BackOffice.result("1", "No subscriber has the number " + isdn);
            }
            boolean prepaid = "prepaid".equalsIgnoreCase(line.serviceType);
            if (Transaction.RECHARGE.equals(kind) && !prepaid && "0".equals(line.isControl)) {
                return BackOffice.result("4", "This postpaid line can't be recharged");
            }
            if (Transaction.PAYMENT.equals(kind) && (prepaid || line.debt.signum() <= 0)) {
                return BackOffice.result("4", "The number " + isdn + " has no debt");
            }
            if (Transaction.PAYMENT.equals(kind) && amount.compareTo(line.debt) > 0) {
                return BackOffice.result("4", "The amount is more than the debt (" + line.debt.toPlainString() + ")");
            }
            String balanceText = backOffice.simRegistration.anypayBalance(user.userName);
            if (balanceText == null) {
                return BackOffice.result("5", "The staff member has no Anypay account");
            }
            BigDecimal balance = new BigDecimal(balanceText);
            if (amount.compareTo(balance) > 0) {
                return BackOffice.result("5", "The Anypay balance (" + balance.toPlainString() + ") is less than the amount");
            }
            // the OTP gate: the bypass marker when the user may go without one; no OTP only from a
            // device that told its SIM's IMSI (older Android); else the OTP sent for the function
            String otpCode = request.getOrDefault("otpCode", "").trim();
            String imsi = request.getOrDefault("imsi", "").trim();
            if (BY_PASS_OTP.equals(otpCode)) {
                if (!otpBypass.contains(user.userName + "|" + functionName)) {
                    return BackOffice.result("6", "An OTP is needed");
                }
            } else if (otpCode.isEmpty()) {
                if (imsi.isEmpty()) {
                    return BackOffice.result("6", "An OTP is needed");
                }
            } else if (!takeOtp(user, functionName, request.getOrDefault("tel", "").trim(), otpCode)) {
                return BackOffice.result("6", "The OTP is wrong or expired");
            }
            backOffice.simRegistration.setAnypayBalance(user.userName, balance.subtract(amount).toPlainString());
            if (Transaction.RECHARGE.equals(kind)) {
                line.credit = line.credit.add(amount);
            } else {
                line.debt = line.debt.subtract(amount);
            }
            Transaction transaction = new Transaction(nextTransactionId++, kind, user.userName, line.isdn, amount, otpCode, imsi);
            transactions.add(transaction);
            Map<String, Object> answer = BackOffice.success("token", request.get("token"));
            answer.put("transId", String.valueOf(transaction.id));
            return answer;
        }
    }

    private Map<String, Object> searchActiveButNotRechargeIsdn(Request request, User user) throws GatewayError {
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        day.setLenient(false);
        Date from;
        Date end;
        try {
            from = day.parse(BackOffice.required(request, "fromDate"));
            end = new Date(day.parse(BackOffice.required(request, "endDate")).getTime() + 24L * 3600 * 1000);
        } catch (ParseException e) {
            return BackOffice.result("2", "The dates must be dd/MM/yyyy");
        }
        if (from.after(end)) {
            return BackOffice.result("2", "The start date is after the end date");
        }
        for (SimRegistration.Subscriber subscriber : backOffice.simRegistration.subscribers()) {
            line(subscriber.isdn);
        }
        List<Line> found = new ArrayList<>();
        for (Line line : lines.values()) {
            if (user.userName.equals(line.activatedBy) && !line.activeDate.before(from) && line.activeDate.before(end)
                    && line.credit.signum() == 0) {
                found.add(line);
            }
        }
        if (found.isEmpty()) {
            return BackOffice.result("1", "No number activated from " + request.get("fromDate") + " to "
                    + request.get("endDate") + " is without a recharge");
        }
        found.sort((a, b) -> a.activeDate.compareTo(b.activeDate));
        SimpleDateFormat time = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        StringBuilder list = new StringBuilder();
        for (Line line : found) {
            list.append("<lstNumber>");
            field(list, "isdn", line.isdn);
            field(list, "cusName", line.custName);
            field(list, "startDateTime", time.format(line.activeDate));
            list.append("</lstNumber>");
        }
        Map<String, Object> answer = new LinkedHashMap<>(BackOffice.result("0", "Success"));
        answer.put("listNumber", list.toString());
        return answer;
    }

    // ---- helpers ------------------------------------------------------------------------

    /** The OTP sent to the number for the function by this user, right and in time; it is used up. */
    private boolean takeOtp(User user, String functionName, String isdn, String code) {
        String key = functionName + "|" + isdn;
        Otp otp = otps.get(key);
        if (otp == null || !otp.userName.equals(user.userName) || !otp.valid() || !otp.code.equals(code.trim())) {
            return false;
        }
        otps.remove(key);
        return true;
    }

    /** One element of an answer that the app reads as XML text. */
    private static void field(StringBuilder xml, String name, String value) {
        xml.append('<').append(name).append('>');
        if (value != null) {
            xml.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        xml.append("</").append(name).append('>');
    }

    /** Digits 0-9 in 5x7 pixels, a row a string. */
    private static final String[][] DIGITS = {
            {"01110", "10001", "10011", "10101", "11001", "10001", "01110"},
            {"00100", "01100", "00100", "00100", "00100", "00100", "01110"},
            {"01110", "10001", "00001", "00010", "00100", "01000", "11111"},
            {"11111", "00010", "00100", "00010", "00001", "10001", "01110"},
            {"00010", "00110", "01010", "10010", "11111", "00010", "00010"},
            {"11111", "10000", "11110", "00001", "00001", "10001", "01110"},
            {"00110", "01000", "10000", "11110", "10001", "10001", "01110"},
            {"11111", "00001", "00010", "00100", "01000", "01000", "01000"},
            {"01110", "10001", "10001", "01110", "10001", "10001", "01110"},
            {"01110", "10001", "10001", "01111", "00001", "00010", "01100"},
    };

    /** The captcha's digits drawn on a speckled background, as a PNG. */
    private byte[] image(String text) throws GatewayError {
        int scale = 4;
        int width = (text.length() * 6 + 2) * scale;
        int height = 11 * scale;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, random.nextInt(8) == 0 ? 0xB0B0B0 : 0xFFFFFF);
            }
        }
        for (int i = 0; i < text.length(); i++) {
            String[] glyph = DIGITS[text.charAt(i) - '0'];
            int left = (2 + i * 6) * scale;
            int top = (2 + random.nextInt(3)) * scale;
            for (int row = 0; row < 7; row++) {
                for (int col = 0; col < 5; col++) {
                    if (glyph[row].charAt(col) == '1') {
                        for (int dx = 0; dx < scale; dx++) {
                            for (int dy = 0; dy < scale; dy++) {
                                image.setRGB(left + col * scale + dx, top + row * scale + dy, 0x203080);
                            }
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new GatewayError("The captcha could not be drawn: " + e.getMessage());
        }
        return png.toByteArray();
    }
}
