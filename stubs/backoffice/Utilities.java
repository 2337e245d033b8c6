// Part of the back office stand-in (see BackOffice): the utility grid's customer, points and
// Motokar operations. It answers the check of a customer read from a scanned identity document
// (pos2_checkCustomerInfo: the customer id when a customer with that document is registered), the
// creation or update of that customer with the photos zipped (pos2_createOrUpdateCustomerInfo), the
// log of a document detection (pos2_saveLogDetectDocument), the loyalty account of a phone number
// (pos2_searchAccountExchangePoint), the OTP sent to its holder for exchanging points
// (pos2_sendOTPExchangePoint), the exchange of points for cash with that OTP (pos2_exchangePoint)
// and the registration of a Motokar client from the licence's barcode (pos2_motokar). The points
// accounts are those a test sets up (addPointsAccount); customers, OTPs, exchanges and Motokar
// clients are kept for readback.
package backoffice;

import backoffice.BackOffice.GatewayError;
import backoffice.BackOffice.Request;
import backoffice.BackOffice.User;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipInputStream;

public class Utilities {
    /** The identity document type of a passport: one photo (the document's) is enough. */
    public static final String PASSPORT = "4";
    /** The fields of a Motokar licence's barcode, '!'-separated. */
    public static final int LICENCE_FIELDS = 16;
    /** How long an OTP for an exchange stays valid (seconds). */
    public static final int OTP_VALID_SECONDS = 300;

    /** A customer registered from a scanned document. */
    public static class Customer {
        public final long customerId;
        public final String documentType;
        public final String documentNumber;
        public volatile String firstName;
        public volatile String lastName;
        public volatile String nationality;
        public volatile String sex;
        public volatile String birthday;
        public volatile String expireDate;
        /** How many photos the last request's zip held. */
        public volatile int images;
        public volatile String createdBy;
        public volatile String updatedBy;

        Customer(long customerId, String documentType, String documentNumber) {
            this.customerId = customerId;
            this.documentType = documentType;
            this.documentNumber = documentNumber;
        }
    }

    /** A loyalty account: its holder, points, and the exchange rules (soles per point, most points at once). */
    public static class PointsAccount {
        public final String isdn;
        public final String customerName;
        public final String documentType;
        public final String documentNo;
        public volatile long points;
        public final BigDecimal exchangeRate;
        public final long maxExchangePoints;

        PointsAccount(String isdn, String customerName, String documentType, String documentNo, long points,
                      BigDecimal exchangeRate, long maxExchangePoints) {
            this.isdn = isdn;
            this.customerName = customerName;
            this.documentType = documentType;
            this.documentNo = documentNo;
            this.points = points;
            this.exchangeRate = exchangeRate;
            this.maxExchangePoints = maxExchangePoints;
        }
    }

    /** An exchange of points for cash as it was made. */
    public static class Exchange {
        public final String transactionCode;
        public final String isdn;
        public final long points;
        public final BigDecimal amount;
        public final String userName;

        Exchange(String transactionCode, String isdn, long points, BigDecimal amount, String userName) {
            this.transactionCode = transactionCode;
            this.isdn = isdn;
            this.points = points;
            this.amount = amount;
            this.userName = userName;
        }
    }

    /** A Motokar client as registered: the licence's fields, the client's DNI, the photo's size. */
    public static class MotokarClient {
        public final String plate;
        public final String customerDni;
        public final String ownerDni;
        public final String tituda;
        public final String rawData;
        public final int imageBytes;
        public final String userName;

        MotokarClient(String plate, String customerDni, String ownerDni, String tituda, String rawData, int imageBytes,
                      String userName) {
            this.plate = plate;
            this.customerDni = customerDni;
            this.ownerDni = ownerDni;
            this.tituda = tituda;
            this.rawData = rawData;
            this.imageBytes = imageBytes;
            this.userName = userName;
        }
    }

    private static class Otp {
        final String code;
        final long points;
        final String userName;
        final long issued = System.currentTimeMillis();

        Otp(String code, long points, String userName) {
            this.code = code;
            this.points = points;
            this.userName = userName;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong();
    /** Customers by "documentType|documentNumber". */
    private final Map<String, Customer> customers = new ConcurrentHashMap<>();
    /** The detection logs: outcome and message. */
    private final List<String[]> detectionLogs = new CopyOnWriteArrayList<>();
    private final Map<String, PointsAccount> accounts = new ConcurrentHashMap<>();
    private final Map<String, Otp> otps = new ConcurrentHashMap<>();
    private final List<Exchange> exchanges = new CopyOnWriteArrayList<>();
    private final Map<String, MotokarClient> motokarClients = new ConcurrentHashMap<>();

    public Utilities(BackOffice backOffice) {
        backOffice.userOperation("pos2_checkCustomerInfo", this::checkCustomerInfo);
        backOffice.userOperation("pos2_createOrUpdateCustomerInfo", this::createOrUpdateCustomerInfo);
        backOffice.userOperation("pos2_saveLogDetectDocument", this::saveLogDetectDocument);
        backOffice.userOperation("pos2_searchAccountExchangePoint", this::searchAccountExchangePoint);
        backOffice.userOperation("pos2_sendOTPExchangePoint", this::sendOTPExchangePoint);
        backOffice.userOperation("pos2_exchangePoint", this::exchangePoint);
        backOffice.userOperation("pos2_motokar", this::motokar);
    }

    // ---- what a test sets up, and reads back -------------------------------------------------

    /** Opens a loyalty account of the number with its points and exchange rules. */
    public PointsAccount addPointsAccount(String isdn, String customerName, String documentType, String documentNo,
                                          long points, String exchangeRate, long maxExchangePoints) {
        PointsAccount account = new PointsAccount(isdn, customerName, documentType, documentNo, points,
                new BigDecimal(exchangeRate), maxExchangePoints);
        accounts.put(isdn, account);
        return account;
    }

    public PointsAccount pointsAccount(String isdn) {
        return accounts.get(isdn);
    }

    /** The OTP last sent to the holder of the number (what the holder reads on the phone); null when none is pending. */
    public String exchangeOtp(String isdn) {
        Otp otp = otps.get(isdn);
        return otp == null ? null : otp.code;
    }

    public List<Exchange> exchanges() {
        return new ArrayList<>(exchanges);
    }

    /** The customer registered with that document (type code, e.g. "4" passport), or null. */
    public Customer customer(String documentType, String documentNumber) {
        return customers.get(documentType + "|" + documentNumber);
    }

    public List<String[]> detectionLogs() {
        return new ArrayList<>(detectionLogs);
    }

    public MotokarClient motokarClient(String plate) {
        return motokarClients.get(plate);
    }

    // ---- customers from a scanned document ---------------------------------------------------

    /** A field as sent; the app writes a value it does not have as "null". */
    private static String value(Request request, String field) {
        String value = request.get(field);
        if (value == null || value.trim().isEmpty() || "null".equals(value.trim())) {
            return null;
        }
        return value.trim();
    }

    private Map<String, Object> checkCustomerInfo(Request request, User user) {
        String documentType = value(request, "documentType");
        String number = value(request, "numberDocument");
        if (documentType == null || "0".equals(documentType) || number == null) {
            return BackOffice.result("1", "The document type and number are required");
        }
        if (value(request, "nationality") == null) {
            return BackOffice.result("2", "The nationality is required");
        }
        Customer customer = customer(documentType, number);
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("customerId", customer == null ? "0" : String.valueOf(customer.customerId));
        answer.put("status", customer == null ? "0" : "1");
        return answer;
    }

    private Map<String, Object> createOrUpdateCustomerInfo(Request request, User user) {
        String documentType = value(request, "documentType");
        String number = value(request, "numberDocument");
        if (documentType == null || "0".equals(documentType) || number == null) {
            return BackOffice.result("1", "The document type and number are required");
        }
        for (String field : new String[]{"firstName", "lastName", "nationality", "sex", "birthday", "expireDate"}) {
            if (value(request, field) == null) {
                return BackOffice.result("2", "Missing " + field);
            }
        }
        Date birthday = date(value(request, "birthday"));
        Date expireDate = date(value(request, "expireDate"));
        if (birthday == null || expireDate == null) {
            return BackOffice.result("3", "The dates must be yyyy-MM-dd");
        }
        if (expireDate.before(new Date())) {
            return BackOffice.result("4", "The document expired on " + value(request, "expireDate"));
        }
        int images = zippedImages(value(request, "imageBase64"));
        int needed = PASSPORT.equals(documentType) ? 1 : 2;
        if (images < needed) {
            return BackOffice.result("5", needed == 1 ? "The photo of the document is required"
                    : "The photos of the document and of the client are required");
        }
        long customerId = parseLong(value(request, "customerId"));
        Customer customer = customer(documentType, number);
        synchronized (this) {
            if (customerId > 0) {
                if (customer == null || customer.customerId != customerId) {
                    return BackOffice.result("6", "No customer " + customerId + " has this document");
                }
                customer.updatedBy = user.userName;
            } else {
                if (customer != null) {
                    return BackOffice.result("7", "A customer with this document is registered already");
                }
                customer = new Customer(ids.incrementAndGet(), documentType, number);
                customer.createdBy = user.userName;
                customers.put(documentType + "|" + number, customer);
            }
            customer.firstName = value(request, "firstName");
            customer.lastName = value(request, "lastName");
            customer.nationality = value(request, "nationality");
            customer.sex = value(request, "sex");
            customer.birthday = value(request, "birthday");
            customer.expireDate = value(request, "expireDate");
            customer.images = images;
        }
        Map<String, Object> answer = BackOffice.result("0", customerId > 0 ? "The customer was updated" : "The customer was created");
        answer.put("customerId", String.valueOf(customer.customerId));
        return answer;
    }

    /** The number of files in the zip the Base64 holds; 0 when it is no zip. */
    private static int zippedImages(String base64) {
        if (base64 == null) {
            return 0;
        }
        int entries = 0;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)))) {
            while (zip.getNextEntry() != null) {
                entries++;
            }
        } catch (IOException | IllegalArgumentException e) {
            return 0;
        }
        return entries;
    }

    private static Date date(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static long parseLong(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private Map<String, Object> saveLogDetectDocument(Request request, User user) {
        String code = value(request, "code");
        if (code == null) {
            return BackOffice.result("1", "The outcome of the detection is required");
        }
        detectionLogs.add(new String[]{user.userName, code, request.getOrDefault("message", "")});
        return BackOffice.result("0", "Success");
    }

    // ---- points for cash ---------------------------------------------------------------------

    private Map<String, Object> searchAccountExchangePoint(Request request, User user) {
        String isdn = value(request, "isdn");
        if (isdn == null) {
            return BackOffice.result("1", "The phone number is required");
        }
        PointsAccount account = accounts.get(isdn);
        if (account == null) {
            return BackOffice.result("2", "The number " + isdn + " has no points account");
        }
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("customerName", account.customerName);
        answer.put("documentType", account.documentType);
        answer.put("documentNo", account.documentNo);
        answer.put("isdn", account.isdn);
        answer.put("totalPoint", String.valueOf(account.points));
        answer.put("exchangeRate", account.exchangeRate.toPlainString());
        answer.put("maxExchangePoints", String.valueOf(account.maxExchangePoints));
        return answer;
    }

    /** The account of the number, with the points asked for checked against its balance and the most per exchange. */
    private PointsAccount exchangeable(Request request, long[] points) throws GatewayError {
        PointsAccount account = accounts.get(BackOffice.required(request, "isdn"));
        if (account == null) {
            throw new GatewayError("The number " + request.get("isdn") + " has no points account");
        }
        points[0] = parseLong(value(request, "pointExchange"));
        if (points[0] < 1) {
            throw new GatewayError("The points to exchange are required");
        }
        if (points[0] > account.maxExchangePoints) {
            throw new GatewayError("At most " + account.maxExchangePoints + " points can be exchanged at once");
        }
        if (points[0] > account.points) {
            throw new GatewayError("The account has only " + account.points + " points");
        }
        return account;
    }

    private Map<String, Object> sendOTPExchangePoint(Request request, User user) {
        long[] points = new long[1];
        PointsAccount account;
        try {
            account = exchangeable(request, points);
        } catch (GatewayError e) {
            return BackOffice.result("1", e.getMessage());
        }
        String code = String.format("%06d", random.nextInt(1000000));
        otps.put(account.isdn, new Otp(code, points[0], user.userName));
        return BackOffice.result("0", "An OTP was sent to " + account.isdn);
    }

    private Map<String, Object> exchangePoint(Request request, User user) {
        long[] points = new long[1];
        PointsAccount account;
        try {
            account = exchangeable(request, points);
        } catch (GatewayError e) {
            return BackOffice.result("1", e.getMessage());
        }
        String sent = value(request, "otp");
        Otp otp = otps.get(account.isdn);
        if (otp == null || sent == null || !otp.code.equals(sent) || !otp.userName.equals(user.userName)) {
            return BackOffice.result("2", "The OTP is wrong");
        }
        if (System.currentTimeMillis() - otp.issued > OTP_VALID_SECONDS * 1000L) {
            return BackOffice.result("3", "The OTP expired, ask for a new one");
        }
        if (otp.points != points[0]) {
            return BackOffice.result("4", "The OTP was sent for " + otp.points + " points");
        }
        Exchange exchange;
        synchronized (this) {
            if (points[0] > account.points) {
                return BackOffice.result("5", "The account has only " + account.points + " points");
            }
            account.points -= points[0];
            otps.remove(account.isdn);
            BigDecimal amount = account.exchangeRate.multiply(BigDecimal.valueOf(points[0])).setScale(2, RoundingMode.HALF_UP);
            exchange = new Exchange("EX" + String.format("%08d", ids.incrementAndGet()), account.isdn, points[0], amount,
                    user.userName);
            exchanges.add(exchange);
        }
        Map<String, Object> answer = BackOffice.result("0", "The points were exchanged");
        answer.put("transactionCode", exchange.transactionCode);
        answer.put("amount", exchange.amount.toPlainString());
        answer.put("totalPoint", String.valueOf(account.points));
        return answer;
    }

    // ---- Motokar -----------------------------------------------------------------------------

    private Map<String, Object> motokar(Request request, User user) {
        String customerDni = value(request, "customerDni");
        if (customerDni == null || !customerDni.matches("\\d{8}")) {
            return BackOffice.result("1", "The DNI of the client must have 8 digits");
        }
        String rawData = value(request, "rawData");
        if (rawData == null || rawData.split("!").length != LICENCE_FIELDS) {
            return BackOffice.result("2", "The licence data must have " + LICENCE_FIELDS + " fields");
        }
        String plate = value(request, "plate");
        if (plate == null) {
            return BackOffice.result("3", "The plate is required");
        }
        int imageBytes;
        try {
            String image = value(request, "image");
            imageBytes = image == null ? 0 : Base64.getMimeDecoder().decode(image).length;
        } catch (IllegalArgumentException e) {
            imageBytes = 0;
        }
        if (imageBytes == 0) {
            return BackOffice.result("4", "The photo of the licence is required");
        }
        synchronized (this) {
            if (motokarClients.containsKey(plate)) {
                return BackOffice.result("5", "The vehicle " + plate + " is registered already");
            }
            motokarClients.put(plate, new MotokarClient(plate, customerDni, value(request, "ownerDni"),
                    value(request, "tituda"), rawData, imageBytes, user.userName));
        }
        return BackOffice.result("0", "The Motokar client was registered");
    }
}
