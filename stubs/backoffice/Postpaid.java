// Part of the back office stand-in (see BackOffice.java): the connection of a postpaid line. It
// answers the customer's identity (pos2_validateCustomerPostpaid, with the identity registry of
// Fingerprints), the populated center's coverage (pos2_checkPopulatedCenter), the customer's data
// (pos2_updateCustomerPostpaid), the plans (pos2_getListProductPostpaid), the SIM serial and its
// price (pos2_calculatePricePostpaid), the locking of the SIM and its number
// (pos2_lockResourcePostpaid), the OTP of the contract (pos2_sendOtpPostpaid,
// pos2_checkOtpPostpaid), the connection with the sale's location (pos2_connectPostpaid) and the
// billing cycle of the line (pos2_getBillingCycle); and, outside the gateway, the contract PDF of a
// transaction (CONTRACT_PATH, an HTTP context of its own: contract(exchange)). Everything comes from
// the request and from what the setup (plans, the SIMs given to a staff member, customers and
// populated centers) and earlier calls stored here.
package backoffice;

import static backoffice.BackOffice.money;

import backoffice.BackOffice.GatewayError;
import backoffice.BackOffice.Request;
import backoffice.BackOffice.User;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Postpaid {
    /** Where the app downloads a transaction's contract (…/contractPostpaid?transId=…). */
    public static final String CONTRACT_PATH = "/SmartphoneV2WS/webresources/contractPostpaid";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /** A plan a postpaid line can have: its monthly fee and the rents paid in advance. */
    public static class Plan {
        public final String code;
        public final String name;
        public final double fee;
        public final int advanceRents;

        Plan(String code, String name, double fee, int advanceRents) {
            this.code = code;
            this.name = name;
            this.fee = fee;
            this.advanceRents = advanceRents;
        }
    }

    /** A SIM in a staff member's stock, with the number it carries. */
    public static class Sim {
        public final String serial;
        public final String isdn;
        public final String userName;
        /** The transaction that locked it, until it is connected or locked again by the same sale. */
        public String transId;
        public boolean used;

        Sim(String serial, String isdn, String userName) {
            this.serial = serial;
            this.isdn = isdn;
            this.userName = userName;
        }
    }

    /** A customer of the operator, known by the DNI. */
    public static class Customer {
        public final String custId;
        public final String dni;
        public String name;
        public String fullName;
        public String address;
        public String province;
        public String district;
        public String precinct;
        public String email;
        public String contactPhone;

        Customer(String custId, String dni, String name) {
            this.custId = custId;
            this.dni = dni;
            this.name = name;
        }
    }

    /** A sale started by the customer's identity validated on page 1, with the data given since. */
    public static class Sale {
        public final String traceCode;
        public final String dni;
        public final String userName;
        public final String fingerprintToken;
        public final String name;
        public boolean customerUpdated;
        public String fullName = "";
        public String address = "";
        public String province = "";
        public String district = "";
        public String precinct = "";
        public String populatedCenter = "";
        public String coverage = "";
        public boolean cpuf;
        public boolean contract;
        public String email = "";

        Sale(String traceCode, String dni, String userName, String fingerprintToken, String name) {
            this.traceCode = traceCode;
            this.dni = dni;
            this.userName = userName;
            this.fingerprintToken = fingerprintToken;
            this.name = name;
        }
    }

    /** The transaction of a line: the SIM and number locked, the contract, its OTP, the connection. */
    public static class Line {
        public final String transId;
        public final Sale sale;
        public Plan plan;
        public Sim sim;
        public String promotionId = "";
        public String couponCode = "";
        public String contactPhone = "";
        public String email = "";
        public String otp;
        public String otpSentTo;
        public boolean otpVerified;
        public boolean connected;
        public LocalDate connectedOn;
        public String latitude;
        public String longitude;
        public Customer customer;
        /** The day of the month the line's billing cycle starts: 6, 16 or 26. */
        public int billCycleFrom;

        Line(String transId, Sale sale) {
            this.transId = transId;
            this.sale = sale;
        }
    }

    private final BackOffice backOffice;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Plan> plans = new LinkedHashMap<>();
    private final Map<String, Sim> sims = new LinkedHashMap<>();
    private final Map<String, Customer> customers = new LinkedHashMap<>();
    private final Map<String, Boolean> populatedCenters = new LinkedHashMap<>();
    private final Map<String, Sale> sales = new LinkedHashMap<>();
    private final Map<String, Line> lines = new LinkedHashMap<>();
    private long lastTrace;
    private long lastTrans;
    private long lastCustomer;

    Postpaid(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.userOperation("pos2_validateCustomerPostpaid", this::validateCustomer);
        backOffice.userOperation("pos2_checkPopulatedCenter", this::checkPopulatedCenter);
        backOffice.userOperation("pos2_updateCustomerPostpaid", this::updateCustomer);
        backOffice.userOperation("pos2_getListProductPostpaid", this::getListProduct);
        backOffice.userOperation("pos2_calculatePricePostpaid", this::calculatePrice);
        backOffice.userOperation("pos2_lockResourcePostpaid", this::lockResource);
        backOffice.userOperation("pos2_sendOtpPostpaid", this::sendOtp);
        backOffice.userOperation("pos2_checkOtpPostpaid", this::checkOtp);
        backOffice.userOperation("pos2_connectPostpaid", this::connect);
        backOffice.userOperation("pos2_getBillingCycle", this::getBillingCycle);
    }

    // ---- what a test or the start sets up, and reads back ------------------------------

    /** A plan: its monthly fee, and how many monthly rents the customer pays in advance. */
    public synchronized Plan addPlan(String code, String name, double fee, int advanceRents) {
        Plan plan = new Plan(code, name, fee, advanceRents);
        plans.put(code, plan);
        return plan;
    }

    /** Puts a SIM (serial, and the number it carries) into the stock of the staff member. */
    public synchronized Sim giveSim(String userName, String serial, String isdn) {
        Sim sim = new Sim(serial, isdn, userName);
        sims.put(serial, sim);
        return sim;
    }

    /** A customer the operator already has (the identity validation tells the name and custId). */
    public synchronized Customer addCustomer(String dni, String name) {
        Customer customer = new Customer("C" + (++lastCustomer), dni, name);
        customers.put(dni, customer);
        return customer;
    }

    /** A populated center of the precinct, with or without coverage. */
    public synchronized void addPopulatedCenter(String province, String district, String precinct, String center, boolean covered) {
        populatedCenters.put(centerKey(province, district, precinct, center), covered);
    }

    public synchronized Customer customer(String dni) {
        return customers.get(dni);
    }

    public synchronized Sim sim(String serial) {
        return sims.get(serial);
    }

    public synchronized Sale sale(String traceCode) {
        return sales.get(traceCode);
    }

    /** The transaction that locked the SIM of serial last; null when none did. */
    public synchronized Line lineOfSerial(String serial) {
        Line found = null;
        for (Line line : lines.values()) {
            if (line.sim != null && line.sim.serial.equals(serial)) {
                found = line;
            }
        }
        return found;
    }

    public synchronized Line line(String transId) {
        return lines.get(transId);
    }

    /** The OTP last sent for the transaction (what the customer reads on the phone). */
    public synchronized String otp(String transId) {
        Line line = lines.get(transId);
        return line == null ? null : line.otp;
    }

    /** The lines connected, in order. */
    public synchronized List<Line> connectedLines() {
        List<Line> connected = new ArrayList<>();
        for (Line line : lines.values()) {
            if (line.connected) {
                connected.add(line);
            }
        }
        return connected;
    }

    // ---- for the other parts of the stand-in (Portability) ----------------------------------

    /** The plans, in the order they were added. */
    synchronized List<Plan> plans() {
        return new ArrayList<>(plans.values());
    }

    /**
     * A line another operation connected on a SIM of the staff member's stock (the number isdn
     * ported in, on the SIM of serial, with the plan of planCode): billed and given a contract as
     * the lines connected here. Null when the SIM or the plan is not known.
     */
    synchronized Line connectLine(User user, String dni, String fullName, String address, String province,
                                  String district, String precinct, String email, String contactPhone,
                                  String planCode, String serial, String isdn, String latitude, String longitude) {
        return connectLine(null, user, dni, fullName, address, province, district, precinct, email, contactPhone,
                planCode, serial, isdn, latitude, longitude);
    }

    /** A new transaction id, for a line another operation locks now and connects later (PrepaidToPostpaid). */
    synchronized String newTransId() {
        return "T" + String.format(Locale.US, "%08d", ++lastTrans);
    }

    /** As connectLine above, in the transaction transId that newTransId() gave out (null: a new one). */
    synchronized Line connectLine(String transId, User user, String dni, String fullName, String address, String province,
                                  String district, String precinct, String email, String contactPhone,
                                  String planCode, String serial, String isdn, String latitude, String longitude) {
        Sim sim = sims.get(serial);
        Plan plan = plans.get(planCode);
        if (sim == null || plan == null) {
            return null;
        }
        Sale sale = new Sale("PP" + String.format(Locale.US, "%08d", ++lastTrace), dni, user.userName,
                UUID.randomUUID().toString(), fullName);
        sale.fullName = fullName;
        sale.address = address;
        sale.province = province;
        sale.district = district;
        sale.precinct = precinct;
        sale.email = email;
        Customer customer = customers.get(dni);
        if (customer == null) {
            customer = addCustomer(dni, fullName);
        }
        customer.fullName = fullName;
        customer.address = address;
        customer.province = province;
        customer.district = district;
        customer.precinct = precinct;
        customer.email = email;
        customer.contactPhone = contactPhone;
        Line line = new Line(transId != null ? transId : newTransId(), sale);
        line.plan = plan;
        line.sim = java.util.Objects.equals(sim.isdn, isdn) ? sim : new Sim(sim.serial, isdn, sim.userName);
        line.sim.transId = line.transId;
        line.sim.used = true;
        sim.transId = line.transId;
        sim.used = true;
        line.email = email;
        line.contactPhone = contactPhone;
        line.customer = customer;
        line.connected = true;
        line.connectedOn = LocalDate.now();
        line.latitude = latitude;
        line.longitude = longitude;
        line.billCycleFrom = cycleDayAfter(line.connectedOn.getDayOfMonth());
        lines.put(line.transId, line);
        return line;
    }

    // ---- operations ----------------------------------------------------------------------

    private static String centerKey(String province, String district, String precinct, String center) {
        return province + "/" + district + "/" + precinct + "/" + center.trim().toUpperCase(Locale.ROOT);
    }

    private static String image(Request request) {
        String image = request.getOrDefault("wsqRight", "");
        return image.trim().isEmpty() ? request.getOrDefault("wsqLeft", "") : image;
    }

    private static Map<String, Object> refusal(String errorCode, String description, String errorDetails) {
        Map<String, Object> answer = BackOffice.result(errorCode, description);
        answer.put("errorDetails", errorDetails);
        return answer;
    }

    private synchronized Map<String, Object> validateCustomer(Request request, User user) throws GatewayError {
        String dni = BackOffice.required(request, "dni");
        if (!backOffice.fingerprints.registered(dni)) {
            return BackOffice.result("1", "The document is not in the identity registry");
        }
        if (!backOffice.fingerprints.recognises(dni, image(request))) {
            return BackOffice.result("2", "The identity registry does not recognise the finger");
        }
        Customer customer = customers.get(dni);
        String traceCode = "PP" + String.format(Locale.US, "%08d", ++lastTrace);
        Sale sale = new Sale(traceCode, dni, user.userName, UUID.randomUUID().toString(),
                customer == null ? "" : customer.name);
        sales.put(traceCode, sale);
        Map<String, Object> answer = BackOffice.result("0", "The identity is validated");
        answer.put("name", sale.name);
        answer.put("custId", customer == null ? "" : customer.custId);
        answer.put("traceCode", traceCode);
        answer.put("fingerprintToken", sale.fingerprintToken);
        return answer;
    }

    private synchronized Map<String, Object> checkPopulatedCenter(Request request, User user) throws GatewayError {
        Boolean covered = populatedCenters.get(centerKey(BackOffice.required(request, "province"),
                BackOffice.required(request, "district"), BackOffice.required(request, "precinct"),
                BackOffice.required(request, "populatedCenter")));
        if (covered == null) {
            return BackOffice.result("-1", "The populated center does not exist");
        }
        return covered ? BackOffice.result("0", "The populated center has coverage")
                : BackOffice.result("1", "The populated center has no coverage");
    }

    /** The sale of the trace code, when it is the user's and of the DNI; else null. */
    private Sale sale(Request request, User user) {
        Sale sale = sales.get(request.getOrDefault("traceCode", ""));
        if (sale == null || !sale.userName.equals(user.userName)
                || !sale.dni.equals(request.getOrDefault("dni", "").trim())) {
            return null;
        }
        return sale;
    }

    private synchronized Map<String, Object> updateCustomer(Request request, User user) throws GatewayError {
        Sale sale = sale(request, user);
        if (sale == null || !sale.fingerprintToken.equals(request.getOrDefault("fingerprintToken", ""))) {
            return refusal("1", "The customer's identity was not validated", "Validate the customer's fingerprint first");
        }
        String address = BackOffice.required(request, "address");
        String province = BackOffice.required(request, "province");
        String district = BackOffice.required(request, "district");
        String precinct = BackOffice.required(request, "precinct");
        String email = BackOffice.required(request, "email");
        sale.fullName = request.getOrDefault("fullName", "").trim().isEmpty() ? sale.name : request.get("fullName").trim();
        sale.address = address;
        sale.province = province;
        sale.district = district;
        sale.precinct = precinct;
        sale.populatedCenter = request.getOrDefault("populatedCenter", "");
        sale.coverage = request.getOrDefault("coverage", "0");
        sale.cpuf = "1".equals(request.get("cpuf"));
        sale.contract = "1".equals(request.get("contract"));
        sale.email = email;
        sale.customerUpdated = true;
        return BackOffice.result("0", "The customer's data were saved");
    }

    private synchronized Map<String, Object> getListProduct(Request request, User user) {
        List<Object> products = new ArrayList<>();
        for (Plan plan : plans.values()) {
            Map<String, Object> product = new LinkedHashMap<>();
            product.put("productCode", plan.code);
            product.put("productName", plan.name);
            product.put("price", money(plan.fee));
            products.add(product);
        }
        return BackOffice.success("product", products);
    }

    /** Why the SIM and plan of the request can't be sold in the sale; null when they can. */
    private String refusalOfResource(Request request, User user, Sale sale) {
        if (sale == null) {
            return "The customer's identity was not validated";
        }
        if (!sale.customerUpdated) {
            return "The customer's data are missing";
        }
        String serial = request.getOrDefault("serial", "").trim();
        Sim sim = sims.get(serial);
        if (serial.isEmpty() || sim == null || !sim.userName.equals(user.userName)) {
            return "The SIM serial " + serial + " is not in your stock";
        }
        if (sim.used) {
            return "The SIM serial " + serial + " is already connected";
        }
        Line locker = sim.transId == null ? null : lines.get(sim.transId);
        if (locker != null && locker.sale != sale) {
            return "The SIM serial " + serial + " is locked by another sale";
        }
        if (plans.get(request.getOrDefault("productCode", "")) == null) {
            return "The plan " + request.getOrDefault("productCode", "") + " does not exist";
        }
        return null;
    }

    private synchronized Map<String, Object> calculatePrice(Request request, User user) {
        Sale sale = sale(request, user);
        String refusal = refusalOfResource(request, user, sale);
        if (refusal != null) {
            return BackOffice.result("1", refusal);
        }
        Sim sim = sims.get(request.get("serial").trim());
        Plan plan = plans.get(request.get("productCode"));
        Map<String, Object> answer = BackOffice.result("0", "The SIM may be connected with the plan " + plan.name);
        answer.put("isdn", sim.isdn);
        answer.put("amount", money(plan.fee));
        return answer;
    }

    private synchronized Map<String, Object> lockResource(Request request, User user) {
        Sale sale = sale(request, user);
        String refusal = refusalOfResource(request, user, sale);
        if (refusal != null) {
            return BackOffice.result("1", refusal);
        }
        Sim sim = sims.get(request.get("serial").trim());
        if (!sim.isdn.equals(request.getOrDefault("isdn", "").trim())) {
            return BackOffice.result("1", "The number " + request.getOrDefault("isdn", "") + " is not the SIM's");
        }
        Line line = sim.transId == null ? null : lines.get(sim.transId);
        if (line == null) {
            line = new Line("T" + String.format(Locale.US, "%08d", ++lastTrans), sale);
            lines.put(line.transId, line);
        }
        line.plan = plans.get(request.get("productCode"));
        line.sim = sim;
        line.promotionId = request.getOrDefault("promotionId", "");
        line.couponCode = request.getOrDefault("couponCode", "");
        line.contactPhone = request.getOrDefault("contactPhone", "").trim();
        line.email = request.getOrDefault("email", "").trim();
        sim.transId = line.transId;
        Map<String, Object> answer = BackOffice.result("0", "The SIM and its number are locked for the sale");
        answer.put("transId", line.transId);
        return answer;
    }

    /** The transaction of the request, when it is the user's and not connected yet; else null. */
    private Line openLine(Request request, User user) {
        Line line = lines.get(request.getOrDefault("transId", ""));
        return line == null || line.connected || !line.sale.userName.equals(user.userName) ? null : line;
    }

    private synchronized Map<String, Object> sendOtp(Request request, User user) {
        Line line = openLine(request, user);
        if (line == null) {
            return BackOffice.result("1", "There is no open transaction " + request.getOrDefault("transId", ""));
        }
        String to = !line.contactPhone.isEmpty() ? line.contactPhone : line.email;
        if (to.isEmpty()) {
            return BackOffice.result("1", "The customer has no telephone or email for the OTP");
        }
        line.otp = String.format(Locale.US, "%06d", random.nextInt(1000000));
        line.otpSentTo = to;
        line.otpVerified = false;
        return BackOffice.result("0", "An OTP was sent to " + to);
    }

    private synchronized Map<String, Object> checkOtp(Request request, User user) throws GatewayError {
        Line line = openLine(request, user);
        if (line == null) {
            return BackOffice.result("1", "There is no open transaction " + request.getOrDefault("transId", ""));
        }
        if (line.otp == null || !line.otp.equals(BackOffice.required(request, "otp"))) {
            return BackOffice.result("2", "The OTP is wrong");
        }
        line.otpVerified = true;
        return BackOffice.result("0", "The customer accepted the contract");
    }

    private synchronized Map<String, Object> connect(Request request, User user) throws GatewayError {
        Line line = openLine(request, user);
        if (line == null) {
            return refusal("1", "There is no open transaction " + request.getOrDefault("transId", ""), "");
        }
        if (!line.sale.dni.equals(BackOffice.required(request, "dni"))) {
            return refusal("1", "The transaction is not of the document " + request.get("dni"), "");
        }
        if (!line.otpVerified) {
            return refusal("2", "The customer did not accept the contract with the OTP", "");
        }
        if (!backOffice.fingerprints.recognises(line.sale.dni, image(request))) {
            return refusal("3", "The identity registry does not recognise the finger", "");
        }
        if (request.getOrDefault("latitude", "").trim().isEmpty() || request.getOrDefault("longitude", "").trim().isEmpty()) {
            return refusal("4", "The location of the sale is missing", "Turn on the location and try again");
        }
        Sale sale = line.sale;
        Customer customer = customers.get(sale.dni);
        if (customer == null) {
            customer = addCustomer(sale.dni, sale.fullName);
        }
        customer.fullName = sale.fullName;
        customer.address = sale.address;
        customer.province = sale.province;
        customer.district = sale.district;
        customer.precinct = sale.precinct;
        customer.email = sale.email;
        customer.contactPhone = line.contactPhone;
        line.customer = customer;
        line.connected = true;
        line.connectedOn = LocalDate.now();
        line.latitude = request.get("latitude").trim();
        line.longitude = request.get("longitude").trim();
        line.billCycleFrom = cycleDayAfter(line.connectedOn.getDayOfMonth());
        line.sim.used = true;
        return BackOffice.result("0", "The line " + line.sim.isdn + " was connected");
    }

    /** The billing cycles start on the 6th, 16th and 26th: the first one after the day. */
    private static int cycleDayAfter(int day) {
        return day < 6 ? 6 : day < 16 ? 16 : day < 26 ? 26 : 6;
    }

    private synchronized Map<String, Object> getBillingCycle(Request request, User user) {
        Line line = lines.get(request.getOrDefault("transId", ""));
        if (line == null) {
            // the digital port-in asks the billing by its porting request, whose postpaid line was connected
            Portability.PortRequest portRequest = backOffice.portability.find(request.getOrDefault("transId", ""));
            line = portRequest == null || portRequest.transId == null ? null : lines.get(portRequest.transId);
        }
        if (line == null || !line.connected || !line.sale.userName.equals(user.userName)) {
            return BackOffice.result("1", "No line was connected in the transaction " + request.getOrDefault("transId", ""));
        }
        LocalDate cycleStart = line.connectedOn.withDayOfMonth(Math.min(line.billCycleFrom, line.connectedOn.lengthOfMonth()));
        if (!cycleStart.isAfter(line.connectedOn)) {
            cycleStart = cycleStart.plusMonths(1);
        }
        LocalDate nextCycle = cycleStart.plusMonths(1);
        long firstDays = ChronoUnit.DAYS.between(line.connectedOn, cycleStart);
        long secondDays = ChronoUnit.DAYS.between(cycleStart, nextCycle);
        double first = Math.round(line.plan.fee * firstDays / 30.0 * 100) / 100.0;
        double second = line.plan.fee;
        double advance = line.plan.fee * line.plan.advanceRents;
        List<Object> payments = new ArrayList<>();
        payments.add(payment(line.connectedOn, cycleStart.minusDays(1), firstDays, first));
        payments.add(payment(cycleStart, nextCycle.minusDays(1), secondDays, second));
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("firstMessage", "The line " + line.sim.isdn + " of " + line.customer.fullName
                + " was connected with the plan " + line.plan.name);
        answer.put("secondMessage", "Its billing cycle starts on day " + line.billCycleFrom + " of each month");
        answer.put("thirdMessage", "The first bill is due on " + nextCycle.format(DAY));
        answer.put("billCycleFrom", String.valueOf(line.billCycleFrom));
        answer.put("advancePaymentByMonth", money(advance));
        answer.put("amountOfRents", String.valueOf(line.plan.advanceRents));
        answer.put("total", "S/ " + money(Math.max(0, first + second - advance)));
        answer.put("paymentForBillCycle", payments);
        return answer;
    }

    private static Map<String, Object> payment(LocalDate start, LocalDate end, long days, double value) {
        Map<String, Object> payment = new LinkedHashMap<>();
        payment.put("startDate", start.format(DAY));
        payment.put("endDate", end.format(DAY));
        payment.put("daysBetween", String.valueOf(days));
        payment.put("value", money(value));
        return payment;
    }

    // ---- the contract -----------------------------------------------------------------------

    /** The contract PDF of the transaction in the query (transId=…); 404 for an unknown one. */
    public void contract(HttpExchange exchange) throws IOException {
        String transId = "";
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String parameter : query.split("&")) {
                if (parameter.startsWith("transId=")) {
                    transId = URLDecoder.decode(parameter.substring("transId=".length()), "UTF-8");
                }
            }
        }
        byte[] body;
        int status;
        synchronized (this) {
            Line line = lines.get(transId);
            if (line == null) {
                status = 404;
                body = ("No contract for the transaction " + transId).getBytes(StandardCharsets.UTF_8);
            } else {
                status = 200;
                body = contractPdf(line);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/pdf" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A one-page PDF with the contract's parties and terms. */
    private static byte[] contractPdf(Line line) {
        List<String> text = new ArrayList<>();
        text.add("Contract of a postpaid line - transaction " + line.transId);
        text.add("Customer: " + (line.sale.fullName.isEmpty() ? line.sale.name : line.sale.fullName) + ", DNI " + line.sale.dni);
        text.add("Address: " + line.sale.address);
        text.add("Plan: " + line.plan.name + " (" + line.plan.code + "), S/ " + money(line.plan.fee) + " a month");
        text.add("Number: " + line.sim.isdn + ", SIM serial " + line.sim.serial);
        text.add("Advance payment: " + line.plan.advanceRents + " monthly rents");
        text.add("The customer accepts this contract with the OTP sent to " + (line.contactPhone.isEmpty() ? line.email : line.contactPhone));
        return BackOffice.pdf(text);
    }
}
