// Part of the back office stand-in (see BackOffice): the change of a postpaid line's plan, its
// device, or both. It answers the postpaid line of a number behind the captcha of the search
// (pos2_searchPostpaidLine: the line, its owner and his bonus points; a number that is no postpaid
// line is refused), the plans the line may change to with their reasons
// (pos2_getListProductForChangeProduct, which opens the change under a trace code), what the change
// costs (pos2_getAdvancePaymentForChangeProduct: the kind of plan change, the amounts, the day it
// takes effect and the link of its contract), the identity (RENIEC) validation of the owner who
// signs the contract with his finger (pos2_validateReniecForConnectPostpaid) and the change itself
// (pos2_changeProduct: a plan change only once the owner validated his identity; the step-by-step
// and update flows, which send the request their steps filled in, pay its total from the staff
// member's Anypay balance (SimRegistration's) and are refused when it is short). The lines, the
// reasons and the handsets a staff member may sell come from what a test or the start sets up
// (addLine, addReason, addHandset); the plans are Postpaid's, the finger the identity registry's
// (Fingerprints), the captcha Recharges'. Outside the gateway it hands out the contract PDF of a
// change (CONTRACT_PATH, an HTTP context of its own: contract(exchange)).
// BackOffice's constructor is to create it as `postpaidChanges` and serve CONTRACT_PATH with
// contract().
package backoffice;

import static backoffice.BackOffice.value;
import static backoffice.BackOffice.money;

import backoffice.BackOffice.Request;
import backoffice.BackOffice.User;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PostpaidChanges {
    /** Where the app downloads the contract of a change (…?traceCode=…). */
    public static final String CONTRACT_PATH = "/SmartphoneV2WS/webresources/contractChangeProduct";
    /** Bonus points worth one sol. */
    public static final int RATE_EXCHANGE_BPUNTOS = 10;
    /** The part (in %) of a device's price bonus points may pay. */
    public static final int PERCENT_HAS_DEVICE = 50;
    /** The part (in %) of a plan change's payment bonus points may pay. */
    public static final int PERCENT_NO_DEVICE = 30;
    /** The kinds of change the app asks for (changeType). */
    public static final String CHANGE_PLAN = "1";
    public static final String CHANGE_DEVICE = "2";
    public static final String CHANGE_PLAN_N_DEVICE = "3";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /** A postpaid line of the operator: its number, subscription, owner, plan and what the owner has and owes. */
    public static class Line {
        public final String isdn;
        public final String subId;
        public final String dni;
        public final String fullName;
        public final LocalDate startDate;
        public String productCode;
        /** The plan the line takes at the next billing cycle (a change to a cheaper plan), or null. */
        public String nextProductCode;
        public LocalDate nextProductFrom;
        public long bPoint;
        /** What the line owes of bills before this month. */
        public double debt;
        /** The IMEI of the device the line was last sold with, or null. */
        public String deviceImei;

        Line(String isdn, String subId, String dni, String fullName, String productCode, long bPoint, LocalDate startDate) {
            this.isdn = isdn;
            this.subId = subId;
            this.dni = dni;
            this.fullName = fullName;
            this.productCode = productCode;
            this.bPoint = bPoint;
            this.startDate = startDate;
        }
    }

    /** A reason a line's plan or device is changed for. */
    public static class Reason {
        public final String reasonId;
        public final String code;
        public final String name;

        Reason(String reasonId, String code, String name) {
            this.reasonId = reasonId;
            this.code = code;
            this.name = name;
        }
    }

    /** A handset in a staff member's stock, which a change of device sells with the line. */
    public static class Handset {
        public final String imei;
        public final String model;
        public final double price;
        public final String userName;
        public volatile boolean sold;

        Handset(String imei, String model, double price, String userName) {
            this.imei = imei;
            this.model = model;
            this.price = price;
            this.userName = userName;
        }
    }

    /** A change of a line, from the list of its plans to the change made. */
    public static class Change {
        public final String traceCode;
        public final String userName;
        public final Line line;
        public final String changeType;
        /** The plan the line had when the change was opened. */
        public final String oldProductCode;
        public Postpaid.Plan plan;
        public Reason reason;
        public Handset handset;
        public long bPoint;
        /** "1" a dearer plan, at once; "2" a cheaper plan, from the next billing cycle; "3" a plan of the same rent, at once. */
        public String changeProductType;
        public double advancePayment;
        public double previousDebt;
        public double devicePrice;
        public double discountBpoint;
        public double total;
        public LocalDate changeDate;
        public boolean priced;
        /** The owner validated his identity (signed the contract) after the change was priced. */
        public boolean validated;
        public boolean done;

        Change(String traceCode, String userName, Line line, String changeType) {
            this.traceCode = traceCode;
            this.userName = userName;
            this.line = line;
            this.changeType = changeType;
            this.oldProductCode = line.productCode;
        }
    }

    private final BackOffice backOffice;
    private final Map<String, Line> lines = new LinkedHashMap<>();
    private final Map<String, Reason> reasons = new LinkedHashMap<>();
    private final Map<String, Handset> handsets = new LinkedHashMap<>();
    private final Map<String, Change> changes = new LinkedHashMap<>();
    private long lastSubId = 7000;
    private long lastTrace;

    PostpaidChanges(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.userOperation("pos2_searchPostpaidLine", this::searchPostpaidLine);
        backOffice.userOperation("pos2_getListProductForChangeProduct", this::getListProductForChangeProduct);
        backOffice.userOperation("pos2_getAdvancePaymentForChangeProduct", this::getAdvancePaymentForChangeProduct);
        backOffice.userOperation("pos2_validateReniecForConnectPostpaid", this::validateReniecForConnectPostpaid);
        backOffice.userOperation("pos2_changeProduct", this::changeProduct);
    }

    // ---- what a test or the start sets up, and reads back ------------------------------

    /** A postpaid line of the number, held by the document, with the plan (a code of Postpaid's plans) and bonus points. */
    public synchronized Line addLine(String isdn, String dni, String fullName, String productCode, long bPoint) {
        Line line = new Line(isdn, String.valueOf(++lastSubId), dni, fullName, productCode, bPoint,
                LocalDate.now().minusYears(1));
        lines.put(isdn, line);
        return line;
    }

    /** A reason a plan or device is changed for (offered with every plan). */
    public synchronized Reason addReason(String reasonId, String code, String name) {
        Reason reason = new Reason(reasonId, code, name);
        reasons.put(reasonId, reason);
        return reason;
    }

    /** Puts a handset (its IMEI, model and price) into the staff member's stock. */
    public synchronized Handset addHandset(String userName, String imei, String model, double price) {
        Handset handset = new Handset(imei, model, price, userName);
        handsets.put(imei, handset);
        return handset;
    }

    /** The postpaid line of the number, or null. */
    public synchronized Line line(String isdn) {
        return lines.get(isdn);
    }

    /** The postpaid line of the subscription, or null. */
    public synchronized Line lineOfSub(String subId) {
        for (Line line : lines.values()) {
            if (line.subId.equals(subId)) {
                return line;
            }
        }
        return null;
    }

    /** The change opened under the trace code, or null. */
    public synchronized Change change(String traceCode) {
        return changes.get(traceCode);
    }

    /** The last change of the number made (done), or null. */
    public synchronized Change lastChangeMade(String isdn) {
        Change found = null;
        for (Change change : changes.values()) {
            if (change.done && change.line.isdn.equals(isdn)) {
                found = change;
            }
        }
        return found;
    }

    public synchronized List<Change> changes() {
        return new ArrayList<>(changes.values());
    }

    // ---- operations ----------------------------------------------------------------------

    private Postpaid.Plan plan(String code) {
        for (Postpaid.Plan plan : backOffice.postpaid.plans()) {
            if (plan.code.equals(code)) {
                return plan;
            }
        }
        return null;
    }

    private synchronized Map<String, Object> searchPostpaidLine(Request request, User user) {
        String isdn = value(request, "isdn");
        if (isdn.isEmpty()) {
            return BackOffice.result("1", "The number is missing");
        }
        if (!backOffice.recharges.checkCaptcha(request)) {
            return BackOffice.result("2", "The captcha is wrong");
        }
        Line line = lines.get(isdn);
        if (line == null) {
            return BackOffice.result("1", "The number " + isdn + " is not a postpaid line of the operator");
        }
        Map<String, Object> customer = new LinkedHashMap<>();
        customer.put("idNo", line.dni);
        customer.put("fullName", line.fullName);
        customer.put("bPoint", String.valueOf(line.bPoint));
        Map<String, Object> subscriber = new LinkedHashMap<>();
        subscriber.put("subId", line.subId);
        subscriber.put("productCode", line.productCode);
        subscriber.put("startDatetime", line.startDate.format(DAY));
        subscriber.put("actStatus", "Active");
        subscriber.put("actStatusBit", "000");
        subscriber.put("percenConvertHasDevice", String.valueOf(PERCENT_HAS_DEVICE));
        subscriber.put("percenConvertNoDevice", String.valueOf(PERCENT_NO_DEVICE));
        subscriber.put("rateExchangeBPuntos", String.valueOf(RATE_EXCHANGE_BPUNTOS));
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("customer", customer);
        answer.put("wsSubscriber", subscriber);
        return answer;
    }

    private static boolean knownType(String changeType) {
        return CHANGE_PLAN.equals(changeType) || CHANGE_DEVICE.equals(changeType) || CHANGE_PLAN_N_DEVICE.equals(changeType);
    }

    private static boolean withDevice(String changeType) {
        return CHANGE_DEVICE.equals(changeType) || CHANGE_PLAN_N_DEVICE.equals(changeType);
    }

    private synchronized Map<String, Object> getListProductForChangeProduct(Request request, User user) {
        String subId = value(request, "subId");
        Line line = lineOfSub(subId);
        if (line == null) {
            return BackOffice.result("1", "No postpaid line has the subscription " + subId);
        }
        String changeType = value(request, "changeType");
        if (!knownType(changeType)) {
            return BackOffice.result("1", "Unknown kind of change: " + changeType);
        }
        String traceCode = value(request, "traceCode");
        Change change = changes.get(traceCode);
        if (change != null && (!change.userName.equals(user.userName) || change.line != line || change.done)) {
            return BackOffice.result("1", "The trace code " + traceCode + " is not of an open change of the line " + line.isdn);
        }
        if (change == null || !change.changeType.equals(changeType)) {
            if (traceCode.isEmpty() || change != null) {
                traceCode = String.format(Locale.US, "CHP%08d", ++lastTrace);
            }
            change = new Change(traceCode, user.userName, line, changeType);
            changes.put(traceCode, change);
        }
        List<Object> products = new ArrayList<>();
        for (Postpaid.Plan plan : backOffice.postpaid.plans()) {
            Map<String, Object> product = new LinkedHashMap<>();
            product.put("nodeId", plan.code);
            product.put("nodeName", plan.name);
            product.put("code", plan.code);
            List<Object> lstReason = new ArrayList<>();
            for (Reason reason : reasons.values()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("reasonId", reason.reasonId);
                item.put("code", reason.code);
                item.put("name", reason.name);
                lstReason.add(item);
            }
            product.put("lstReason", lstReason);
            products.add(product);
        }
        if (products.isEmpty()) {
            return BackOffice.result("2", "No postpaid plan is on sale");
        }
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("traceCode", change.traceCode);
        answer.put("productResults", java.util.Collections.singletonMap("lstProduct", (Object) products));
        return answer;
    }

    /** The open change the request names by its trace code, or else (no trace code) the user's last one priced of the line. */
    private Change openChange(Request request, User user) {
        String traceCode = value(request, "traceCode");
        if (!traceCode.isEmpty()) {
            Change change = changes.get(traceCode);
            return change == null || !change.userName.equals(user.userName) || change.done ? null : change;
        }
        Change found = null;
        for (Change change : changes.values()) {
            if (change.priced && !change.done && change.userName.equals(user.userName)
                    && change.line.subId.equals(value(request, "subId"))) {
                found = change;
            }
        }
        return found;
    }

    /** Why the request is not of the change (null: it is). */
    private static String otherLine(Change change, Request request) {
        if (!change.line.subId.equals(value(request, "subId"))) {
            return "The trace code " + change.traceCode + " is not of the subscription " + value(request, "subId");
        }
        if (!change.changeType.equals(value(request, "changeType"))) {
            return "The change " + change.traceCode + " is not of the kind " + value(request, "changeType");
        }
        String isdn = value(request, "isdn");
        if (!isdn.isEmpty() && !isdn.equals(change.line.isdn)) {
            return "The number " + isdn + " is not the line of the change " + change.traceCode;
        }
        return null;
    }

    /** The bonus points of the request (none: 0); -1 when they are not a whole number. */
    private static long bPoint(Request request) {
        String value = value(request, "bpoint");
        if (value.isEmpty()) {
            return 0;
        }
        try {
            double points = Double.parseDouble(value);
            return points < 0 || points != Math.floor(points) ? -1 : (long) points;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private synchronized Map<String, Object> getAdvancePaymentForChangeProduct(Request request, User user) {
        Change change = openChange(request, user);
        if (change == null) {
            return BackOffice.result("1", "No change of a line was started under the trace code " + value(request, "traceCode"));
        }
        String other = otherLine(change, request);
        if (other != null) {
            return BackOffice.result("1", other);
        }
        Line line = change.line;
        String offerId = value(request, "newOfferId");
        Postpaid.Plan plan = plan(offerId);
        if (plan == null) {
            return BackOffice.result("2", offerId.isEmpty() ? "The plan is missing" : "The plan " + offerId + " is not on sale");
        }
        if (CHANGE_DEVICE.equals(change.changeType) && !plan.code.equals(line.productCode)) {
            return BackOffice.result("2", "A change of device keeps the plan " + line.productCode + " of the line");
        }
        if (CHANGE_PLAN.equals(change.changeType) && plan.code.equals(line.productCode)) {
            return BackOffice.result("2", "The line " + line.isdn + " already has the plan " + plan.name);
        }
        Reason reason = reasons.get(value(request, "reasonId"));
        if (reason == null) {
            return BackOffice.result("2", "The reason " + value(request, "reasonId") + " is not a reason of a change of plan or device");
        }
        Handset handset = null;
        if (withDevice(change.changeType)) {
            String imei = value(request, "deviceSerial");
            handset = handsets.get(imei);
            if (imei.isEmpty()) {
                return BackOffice.result("4", "The serial (IMEI) of the device is missing");
            }
            if (handset == null || !handset.userName.equals(user.userName) || handset.sold) {
                return BackOffice.result("4", "The device " + imei + " is not in the stock of " + user.userName);
            }
        }
        long points = bPoint(request);
        if (points < 0) {
            return BackOffice.result("3", "The bonus points " + value(request, "bpoint") + " are not a number of points");
        }
        if (points > line.bPoint) {
            return BackOffice.result("3", "The customer has only " + line.bPoint + " bonus points");
        }
        Postpaid.Plan current = plan(line.productCode);
        double currentFee = current == null ? 0 : current.fee;
        String type;
        LocalDate changeDate;
        double advance = 0;
        double debt = 0;
        if (CHANGE_DEVICE.equals(change.changeType)) {
            type = "";
            changeDate = LocalDate.now();
        } else if (plan.fee > currentFee) {
            type = "1";
            changeDate = LocalDate.now();
            advance = plan.fee;
        } else if (plan.fee < currentFee) {
            type = "2";
            changeDate = LocalDate.now().withDayOfMonth(1).plusMonths(1);
        } else {
            type = "3";
            changeDate = LocalDate.now();
            advance = plan.fee;
            debt = line.debt;
        }
        double devicePrice = handset == null ? 0 : handset.price;
        double discount = points / (double) RATE_EXCHANGE_BPUNTOS;
        double payable = handset != null ? devicePrice * PERCENT_HAS_DEVICE / 100 : advance * PERCENT_NO_DEVICE / 100;
        if (discount > payable + 0.000001) {
            return BackOffice.result("3", "Bonus points may pay at most S/ " + money(payable) + " of this change ("
                    + (long) Math.floor(payable * RATE_EXCHANGE_BPUNTOS) + " points)");
        }
        change.plan = plan;
        change.reason = reason;
        change.handset = handset;
        change.bPoint = points;
        change.changeProductType = type;
        change.advancePayment = advance;
        change.previousDebt = debt;
        change.devicePrice = devicePrice;
        change.discountBpoint = discount;
        change.total = advance + debt + devicePrice - discount;
        change.changeDate = changeDate;
        change.priced = true;
        // a new price asks for a new signature
        change.validated = false;
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("traceCode", change.traceCode);
        amounts(answer, change);
        return answer;
    }

    /** The elements of the change's price (those the app's ChangeProduct reads). */
    private void amounts(Map<String, Object> answer, Change change) {
        answer.put("total", money(change.total));
        answer.put("advancePayment", money(change.advancePayment));
        answer.put("previousDebt", money(change.previousDebt));
        answer.put("hotCharge", money(0));
        answer.put("bilNotUse", money(0));
        answer.put("penalty", money(0));
        answer.put("devicePrice", money(change.devicePrice));
        answer.put("discountBpoint", money(change.discountBpoint));
        answer.put("actualPayment", money(change.total));
        answer.put("changeDate", change.changeDate + "T00:00:00Z");
        answer.put("changeDateNotify", change.changeDate.format(DAY));
        answer.put("changeProductType", change.changeProductType);
        answer.put("promotionInfo", change.reason.name);
        answer.put("link", backOffice.url() + CONTRACT_PATH + "?traceCode=" + change.traceCode);
    }

    private synchronized Map<String, Object> validateReniecForConnectPostpaid(Request request, User user) {
        String dni = value(request, "dni");
        if (dni.isEmpty()) {
            return BackOffice.result("1", "The document of the customer is missing");
        }
        List<Change> waiting = new ArrayList<>();
        for (Change change : changes.values()) {
            if (change.priced && !change.done && change.userName.equals(user.userName) && change.line.dni.equals(dni)) {
                waiting.add(change);
            }
        }
        if (waiting.isEmpty()) {
            return BackOffice.result("1", "No change of a line of the document " + dni + " waits for its signature");
        }
        if (!backOffice.fingerprints.recognises(dni, value(request, "wsqLeft"))) {
            return BackOffice.result("3", "The identity registry does not recognise the finger of the document " + dni);
        }
        for (Change change : waiting) {
            change.validated = true;
        }
        return BackOffice.result("0", "The identity of the customer " + dni + " was validated");
    }

    private synchronized Map<String, Object> changeProduct(Request request, User user) {
        Change change = openChange(request, user);
        if (change == null || !change.priced) {
            return BackOffice.result("1", "No change of the subscription " + value(request, "subId") + " was calculated");
        }
        String other = otherLine(change, request);
        if (other != null) {
            return BackOffice.result("1", other);
        }
        if (!change.plan.code.equals(value(request, "newOfferId")) || !change.reason.reasonId.equals(value(request, "reasonId"))
                || change.bPoint != bPoint(request)
                || (change.handset != null && !change.handset.imei.equals(value(request, "deviceSerial")))) {
            return BackOffice.result("2", "The plan, reason, device and bonus points are not the ones the payment was calculated for");
        }
        Line line = change.line;
        // the step-by-step change (PostNewStep10) signs with the owner's finger through pos2_validateReniec
        if (!CHANGE_DEVICE.equals(change.changeType) && !change.validated
                && !backOffice.fingerprints.identified(user.userName, line.dni)) {
            return BackOffice.result("3", "The customer " + line.dni + " has not signed the change of the line " + line.isdn);
        }
        if (change.bPoint > line.bPoint) {
            return BackOffice.result("3", "The customer has only " + line.bPoint + " bonus points");
        }
        // the step-by-step and update flows (PostNewStep10 sends their changeProductRequest) pay the
        // total from the Anypay balance
        boolean paid = !request.list("changeProductRequest").isEmpty();
        BigDecimal total = new BigDecimal(money(change.total));
        String balance = backOffice.simRegistration.anypayBalance(user.userName);
        if (paid && balance == null) {
            return BackOffice.result("5", "The staff member has no Anypay account");
        }
        if (paid && new BigDecimal(balance).compareTo(total) < 0) {
            return BackOffice.result("5", "The Anypay balance (" + balance + ") is less than the total (" + total + ")");
        }
        if (change.handset != null) {
            if (change.handset.sold) {
                return BackOffice.result("4", "The device " + change.handset.imei + " was already sold");
            }
            change.handset.sold = true;
            line.deviceImei = change.handset.imei;
        }
        if (paid) {
            backOffice.simRegistration.setAnypayBalance(user.userName, new BigDecimal(balance).subtract(total).toPlainString());
        }
        line.bPoint -= change.bPoint;
        if (!CHANGE_DEVICE.equals(change.changeType)) {
            if ("2".equals(change.changeProductType)) {
                line.nextProductCode = change.plan.code;
                line.nextProductFrom = change.changeDate;
            } else {
                line.productCode = change.plan.code;
                line.nextProductCode = null;
                line.nextProductFrom = null;
                line.debt -= change.previousDebt;
            }
        }
        change.done = true;
        Map<String, Object> answer = BackOffice.result("0", CHANGE_DEVICE.equals(change.changeType)
                ? "The line " + line.isdn + " was sold the device " + change.handset.model
                : "The plan of the line " + line.isdn + " changes to " + change.plan.name + " on " + change.changeDate.format(DAY));
        answer.put("traceCode", change.traceCode);
        amounts(answer, change);
        return answer;
    }

    // ---- the contract -----------------------------------------------------------------------

    /** The contract PDF of the change (traceCode=…); 404 for an unknown one. */
    public void contract(HttpExchange exchange) throws IOException {
        String traceCode = null;
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String parameter : raw.split("&")) {
                if (parameter.startsWith("traceCode=")) {
                    traceCode = URLDecoder.decode(parameter.substring("traceCode=".length()), "UTF-8");
                }
            }
        }
        List<String> text = null;
        synchronized (this) {
            Change change = traceCode == null ? null : changes.get(traceCode);
            if (change != null && change.priced) {
                text = new ArrayList<>();
                text.add("Change of a postpaid line - " + change.traceCode);
                text.add("Customer: " + change.line.fullName + ", document " + change.line.dni);
                text.add("Line " + change.line.isdn + ", plan " + change.oldProductCode);
                if (!CHANGE_DEVICE.equals(change.changeType)) {
                    text.add("New plan: " + change.plan.name + " (" + change.plan.code + "), S/ " + money(change.plan.fee)
                            + " a month, from " + change.changeDate.format(DAY));
                }
                if (change.handset != null) {
                    text.add("Device " + change.handset.model + ", IMEI " + change.handset.imei + ", S/ " + money(change.devicePrice));
                }
                text.add("Reason: " + change.reason.name);
                text.add("Bonus points: " + change.bPoint + " (S/ " + money(change.discountBpoint) + ")");
                text.add("To pay: S/ " + money(change.total));
                text.add(change.validated ? "Signed by the customer with his finger" : "The customer signs this contract with his finger");
            }
        }
        byte[] body = text == null ? ("No contract for " + raw).getBytes(StandardCharsets.UTF_8) : BackOffice.pdf(text);
        exchange.getResponseHeaders().set("Content-Type", text == null ? "text/plain; charset=utf-8" : "application/pdf");
        exchange.sendResponseHeaders(text == null ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
