// Part of the back office stand-in (see BackOffice): the migration of a prepaid line to postpaid.
// It answers the prepaid line of a number behind the captcha of the search
// (pos2_getPrepaidSubscriberInformationByIsdn: the line and its owner, and the trace code of the
// migration it starts; a number already postpaid is refused), the postpaid plans the line may
// move to with their reasons (pos2_getListProductForTransfer), what the customer pays
// (pos2_getPaymentDetail), the locking of the SIM, number and plan in a transaction with the link
// of its contract (pos2_lockResourceTransfer), the agreement of a handset sold with the line
// (pos2_previewAgreementHandset), and the move itself: in one step with the customer's finger
// (pos2_transferToPostPaiSubscriber), or once the customer signed the contract with his finger
// (pos2_viewContractMigration, which the app sends with no session: the line is known by its
// subscriber id, SIM and owner) by pos2_migratePrepaidToPostPaid. A line moved leaves the prepaid
// subscribers (SimRegistration) and becomes a postpaid line of Postpaid's, connected in the
// transaction locked, so that its billing cycle (pos2_getBillingCycle) and the recharge search
// know it as postpaid. The plans are Postpaid's, the finger the identity registry's
// (Fingerprints), the captcha Recharges'; the reasons and the handsets a staff member may sell
// come from what a test or the start sets up (addReason, addHandset). Outside the gateway it hands
// out the contract PDF of a transaction and the agreement of a handset (CONTRACT_PATH, an HTTP
// context of its own: contract(exchange)).
// BackOffice's constructor is to create it as `prepaidToPostpaid` and serve CONTRACT_PATH with
// contract().
package backoffice;

import static backoffice.BackOffice.value;
import static backoffice.BackOffice.money;

import backoffice.BackOffice.Request;
import backoffice.BackOffice.User;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PrepaidToPostpaid {
    /** Where the app downloads the contract of a transaction (…?transId=…) or a handset's agreement (…?imei=…). */
    public static final String CONTRACT_PATH = "/SmartphoneV2WS/webresources/contractMigration";
    /** The code of the reason whose line keeps the SIM it has. */
    public static final String KEEP_SIM = "090285";
    /** The seller's commission: this part of the plan's monthly rent. */
    private static final double COMMISSION = 0.10;

    /** A reason a line is moved to postpaid for, with a handset or not. */
    public static class Reason {
        public final String reasonId;
        public final String code;
        public final String name;
        public final boolean hasDevice;

        Reason(String reasonId, String code, String name, boolean hasDevice) {
            this.reasonId = reasonId;
            this.code = code;
            this.name = name;
            this.hasDevice = hasDevice;
        }
    }

    /** A handset in a staff member's stock, which a reason with a device sells with the line. */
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

    /** The migration of a line a search started: what was chosen, locked, signed and done. */
    public static class Migration {
        public final String traceCode;
        public final String userName;
        public final String isdn;
        public final String subId;
        public final String dni;
        public final String fullName;
        /** The prepaid plan the line had. */
        public final String prepaidPlan;
        public Postpaid.Plan plan;
        public Reason reason;
        public Handset handset;
        public boolean priced;
        public String simSerial;
        /** The transaction its resources are locked in (and the postpaid line connected in). */
        public String transId;
        public boolean signed;
        public boolean done;
        /** The postpaid line it became. */
        public Postpaid.Line line;
        /** Every field of the lock, as the app sent them. */
        public final Map<String, String> data = new LinkedHashMap<>();

        Migration(String traceCode, String userName, String isdn, String subId, String dni, String fullName,
                  String prepaidPlan) {
            this.traceCode = traceCode;
            this.userName = userName;
            this.isdn = isdn;
            this.subId = subId;
            this.dni = dni;
            this.fullName = fullName;
            this.prepaidPlan = prepaidPlan;
        }
    }

    /** The fields of the lock the stand-in keeps with a migration. */
    private static final String[] LOCK_FIELDS = {"productCode", "reasonId", "simSerial", "simImsi", "deviceSerial",
            "allowProtectData", "allowReceiveAdvertisingSeltevo", "allowReceiveAdvertising", "allowReceiveInformation",
            "allowReceiveWebProtection", "contactEmail", "contactPhone", "coverage", "coveragreAgreement1",
            "coveragreAgreement2", "promotionId", "couponCode", "lat", "lng"};

    private final BackOffice backOffice;
    private final Map<String, Reason> reasons = new LinkedHashMap<>();
    private final Map<String, Handset> handsets = new LinkedHashMap<>();
    private final Map<String, Migration> migrations = new LinkedHashMap<>();
    private long lastTrace;

    PrepaidToPostpaid(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.userOperation("pos2_getPrepaidSubscriberInformationByIsdn", this::getPrepaidSubscriberInformation);
        backOffice.userOperation("pos2_getListProductForTransfer", this::getListProductForTransfer);
        backOffice.userOperation("pos2_getPaymentDetail", this::getPaymentDetail);
        backOffice.userOperation("pos2_lockResourceTransfer", this::lockResourceTransfer);
        backOffice.userOperation("pos2_previewAgreementHandset", this::previewAgreementHandset);
        backOffice.userOperation("pos2_transferToPostPaiSubscriber", this::transferToPostPaiSubscriber);
        backOffice.operation("pos2_viewContractMigration", this::viewContractMigration);
        backOffice.userOperation("pos2_migratePrepaidToPostPaid", this::migratePrepaidToPostPaid);
    }

    // ---- what a test or the start sets up, and reads back ------------------------------

    /** A reason a line is moved to postpaid for (offered with every plan); code KEEP_SIM keeps the line's SIM. */
    public synchronized Reason addReason(String reasonId, String code, String name, boolean hasDevice) {
        Reason reason = new Reason(reasonId, code, name, hasDevice);
        reasons.put(reasonId, reason);
        return reason;
    }

    /** Puts a handset (its IMEI, model and price) into the staff member's stock. */
    public synchronized Handset addHandset(String userName, String imei, String model, double price) {
        Handset handset = new Handset(imei, model, price, userName);
        handsets.put(imei, handset);
        return handset;
    }

    /** The last migration of the number, or null. */
    public synchronized Migration migration(String isdn) {
        Migration found = null;
        for (Migration migration : migrations.values()) {
            if (migration.isdn.equals(isdn)) {
                found = migration;
            }
        }
        return found;
    }

    public synchronized List<Migration> migrations() {
        return new ArrayList<>(migrations.values());
    }

    // ---- operations ----------------------------------------------------------------------

    /** Why the number can't be looked up as a prepaid line to move (null: it can). */
    private String alreadyPostpaid(String isdn) {
        for (Postpaid.Line line : backOffice.postpaid.connectedLines()) {
            if (line.sim != null && isdn.equals(line.sim.isdn)) {
                return "The number " + isdn + " is already a postpaid line";
            }
        }
        Recharges.Line line = backOffice.recharges.line(isdn);
        if (line != null && "postpaid".equalsIgnoreCase(line.serviceType)) {
            return "The number " + isdn + " is already a postpaid line";
        }
        return null;
    }

    /** The prepaid subscriber of the number, or null. */
    private SimRegistration.Subscriber subscriber(String isdn) {
        SimRegistration.Subscriber subscriber = backOffice.simRegistration.subscriber(isdn);
        return subscriber != null && subscriber.isdn.equals(isdn) ? subscriber : null;
    }

    private synchronized Map<String, Object> getPrepaidSubscriberInformation(Request request, User user) {
        String isdn = value(request, "isdn");
        if (isdn.isEmpty()) {
            return BackOffice.result("1", "The number is missing");
        }
        if (!backOffice.recharges.checkCaptcha(request)) {
            return BackOffice.result("2", "The captcha is wrong");
        }
        String postpaid = alreadyPostpaid(isdn);
        if (postpaid != null) {
            return BackOffice.result("3", postpaid);
        }
        SimRegistration.Subscriber subscriber = subscriber(isdn);
        if (subscriber == null) {
            return BackOffice.result("1", "The number " + isdn + " is not a prepaid line of the operator");
        }
        Recharges.Line rechargeLine = backOffice.recharges.line(isdn);
        Migration migration = new Migration(String.format(Locale.US, "PTP%08d", ++lastTrace), user.userName, isdn,
                String.valueOf(rechargeLine.subId), subscriber.idNo, subscriber.fullName, subscriber.productCode);
        migrations.put(migration.traceCode, migration);

        SimRegistration.Person person = backOffice.simRegistration.person(subscriber.idNo);
        Postpaid.Customer known = backOffice.postpaid.customer(subscriber.idNo);
        Map<String, Object> customer = new LinkedHashMap<>();
        customer.put("custId", known == null ? "" : known.custId);
        customer.put("idNo", subscriber.idNo);
        customer.put("idType", subscriber.data.getOrDefault("idType", "1"));
        customer.put("name", subscriber.fullName);
        customer.put("fullName", subscriber.fullName);
        customer.put("birthDate", person == null || person.birthday == null ? "" : person.birthday);
        customer.put("address", known == null || known.address == null ? "" : known.address);
        customer.put("email", known == null || known.email == null ? "" : known.email);
        customer.put("province", area(subscriber, known, "province"));
        customer.put("district", area(subscriber, known, "district"));
        customer.put("precinct", area(subscriber, known, "precinct"));
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("subId", migration.subId);
        line.put("isdn", subscriber.isdn);
        line.put("serial", subscriber.serial);
        line.put("serviceType", "2");
        line.put("productCode", subscriber.productCode);
        line.put("startDatetime", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(subscriber.activeTime)));
        line.put("actStatus", "Active");
        line.put("actStatusBit", "000");
        line.put("connectionType", "Prepaid");
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("traceCode", migration.traceCode);
        answer.put("customer", customer);
        answer.put("wsSubscriber", line);
        return answer;
    }

    /** The code of the owner's area: the registration's, else the customer's the operator knows. */
    private static String area(SimRegistration.Subscriber subscriber, Postpaid.Customer known, String level) {
        String code = subscriber.data.get(level);
        if (code != null && !code.isEmpty()) {
            return code;
        }
        if (known == null) {
            return "";
        }
        String knownCode = "province".equals(level) ? known.province : "district".equals(level) ? known.district : known.precinct;
        return knownCode == null ? "" : knownCode;
    }

    /**
     * The user's migration of the request's trace code, not done yet; else the refusal as an
     * answer (in refusal[0]).
     */
    private Migration openMigration(Request request, User user, Map<String, Object>[] refusal) {
        String traceCode = value(request, "traceCode");
        Migration migration = migrations.get(traceCode);
        if (migration == null || !migration.userName.equals(user.userName)) {
            refusal[0] = BackOffice.result("1", "No line was looked up for migration under the trace code " + traceCode);
            return null;
        }
        if (migration.done) {
            refusal[0] = BackOffice.result("1", "The line " + migration.isdn + " was already moved to postpaid");
            return null;
        }
        return migration;
    }

    private Postpaid.Plan plan(String productCode) {
        for (Postpaid.Plan plan : backOffice.postpaid.plans()) {
            if (plan.code.equals(productCode)) {
                return plan;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private synchronized Map<String, Object> getListProductForTransfer(Request request, User user) {
        Map<String, Object>[] refusal = new Map[1];
        Migration migration = openMigration(request, user, refusal);
        if (migration == null) {
            return refusal[0];
        }
        List<Object> products = new ArrayList<>();
        for (Postpaid.Plan plan : backOffice.postpaid.plans()) {
            Map<String, Object> product = new LinkedHashMap<>();
            product.put("nodeId", plan.code);
            product.put("nodeName", plan.name);
            List<Object> lstReason = new ArrayList<>();
            for (Reason reason : reasons.values()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("reasonId", reason.reasonId);
                item.put("code", reason.code);
                item.put("name", reason.name);
                item.put("hasDevice", String.valueOf(reason.hasDevice));
                lstReason.add(item);
            }
            product.put("lstReason", lstReason);
            products.add(product);
        }
        if (products.isEmpty()) {
            return BackOffice.result("2", "No postpaid plan is on sale");
        }
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("traceCode", migration.traceCode);
        answer.put("lstProduct", products);
        return answer;
    }

    @SuppressWarnings("unchecked")
    private synchronized Map<String, Object> getPaymentDetail(Request request, User user) {
        Map<String, Object>[] refusal = new Map[1];
        Migration migration = openMigration(request, user, refusal);
        if (migration == null) {
            return refusal[0];
        }
        String productCode = value(request, "productCode");
        Postpaid.Plan plan = plan(productCode);
        if (plan == null) {
            return BackOffice.result("2", productCode.isEmpty() ? "The plan is missing" : "The plan " + productCode + " is not on sale");
        }
        Reason reason = reasons.get(value(request, "reasonId"));
        if (reason == null) {
            return BackOffice.result("2", "The reason " + value(request, "reasonId") + " is not one of the plan " + productCode);
        }
        if (!migration.dni.equals(value(request, "idNo"))) {
            return BackOffice.result("3", "The document " + value(request, "idNo") + " is not the owner's of the line " + migration.isdn);
        }
        Handset handset = null;
        if (reason.hasDevice) {
            String imei = value(request, "deviceSerial");
            handset = handsets.get(imei);
            if (imei.isEmpty()) {
                return BackOffice.result("4", "The reason " + reason.name + " sells a handset: its serial is missing");
            }
            if (handset == null || !handset.userName.equals(user.userName) || handset.sold) {
                return BackOffice.result("4", "The handset " + imei + " is not in the stock of " + user.userName);
            }
        }
        migration.plan = plan;
        migration.reason = reason;
        migration.handset = handset;
        migration.priced = true;
        // a new price asks for a new lock, and a new signature
        migration.transId = null;
        migration.signed = false;
        double advance = plan.fee * plan.advanceRents;
        double equipment = handset == null ? 0 : handset.price;
        Map<String, Object> service = new LinkedHashMap<>();
        service.put("label", "Monthly rent of the plan " + plan.name);
        service.put("total", money(plan.fee));
        Map<String, Object> prepaid = new LinkedHashMap<>();
        prepaid.put("label", "Advance payment of " + plan.advanceRents + " monthly rents");
        prepaid.put("total", money(advance));
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("service", service);
        detail.put("prepaid", prepaid);
        detail.put("prepaidFee", money(advance));
        detail.put("equipment", money(equipment));
        detail.put("model", handset == null ? "" : handset.model);
        detail.put("total", money(advance + equipment));
        detail.put("bonus", money(plan.fee * COMMISSION));
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("traceCode", migration.traceCode);
        answer.put("paymentDetail", detail);
        return answer;
    }

    /** The contract the app downloads for the transaction. */
    private String link(String query) {
        return backOffice.url() + CONTRACT_PATH + "?" + query;
    }

    @SuppressWarnings("unchecked")
    private synchronized Map<String, Object> lockResourceTransfer(Request request, User user) {
        Map<String, Object>[] refusal = new Map[1];
        Migration migration = openMigration(request, user, refusal);
        if (migration == null) {
            return refusal[0];
        }
        if (!migration.priced) {
            return BackOffice.result("2", "Calculate the payment of the line " + migration.isdn + " first");
        }
        if (!migration.plan.code.equals(value(request, "productCode"))
                || !migration.reason.reasonId.equals(value(request, "reasonId"))) {
            return BackOffice.result("2", "The plan and reason are not the ones the payment was calculated for");
        }
        if (!migration.isdn.equals(value(request, "isdn")) || !migration.dni.equals(value(request, "idNo"))) {
            return BackOffice.result("3", "The line and its owner are not the ones looked up");
        }
        SimRegistration.Subscriber subscriber = subscriber(migration.isdn);
        if (subscriber == null) {
            return BackOffice.result("3", "The line " + migration.isdn + " is no longer a prepaid line");
        }
        String serial = value(request, "simSerial");
        if (KEEP_SIM.equals(migration.reason.code)) {
            if (!serial.equals(subscriber.serial)) {
                return BackOffice.result("4", "The reason " + migration.reason.name + " keeps the SIM of the line: its serial is "
                        + subscriber.serial);
            }
        } else {
            Postpaid.Sim sim = backOffice.postpaid.sim(serial);
            if (serial.isEmpty() || sim == null || sim.used || !sim.userName.equals(user.userName)) {
                return BackOffice.result("4", "The SIM serial " + serial + " is not free in the stock of " + user.userName);
            }
        }
        if (migration.handset != null && !migration.handset.imei.equals(value(request, "deviceSerial"))) {
            return BackOffice.result("4", "The handset " + value(request, "deviceSerial") + " is not the one the payment was calculated for");
        }
        migration.data.clear();
        for (String field : LOCK_FIELDS) {
            if (request.get(field) != null) {
                migration.data.put(field, value(request, field));
            }
        }
        migration.simSerial = serial;
        migration.transId = backOffice.postpaid.newTransId();
        migration.signed = false;
        Map<String, Object> answer = BackOffice.result("0", "The SIM, the number and the plan are locked for the migration");
        answer.put("traceCode", migration.traceCode);
        answer.put("transId", migration.transId);
        answer.put("link", link("transId=" + migration.transId));
        return answer;
    }

    private synchronized Map<String, Object> previewAgreementHandset(Request request, User user) {
        String imei = value(request, "handsetImei");
        Handset handset = handsets.get(imei);
        if (handset == null || !handset.userName.equals(user.userName) || handset.sold) {
            return BackOffice.result("1", "The handset " + imei + " is not in the stock of " + user.userName);
        }
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("link", link("imei=" + handset.imei));
        return answer;
    }

    /** The user's migration locked in the transaction, not done yet; null when there is none. */
    private Migration locked(String transId, String userName) {
        for (Migration migration : migrations.values()) {
            if (migration.transId != null && migration.transId.equals(transId) && !migration.done
                    && (userName == null || migration.userName.equals(userName))) {
                return migration;
            }
        }
        return null;
    }

    private synchronized Map<String, Object> transferToPostPaiSubscriber(Request request, User user) {
        Migration migration = locked(value(request, "transId"), user.userName);
        if (migration == null) {
            return BackOffice.result("1", "No line is locked for migration in the transaction " + value(request, "transId"));
        }
        if (!migration.traceCode.equals(value(request, "traceCode"))) {
            return BackOffice.result("1", "The transaction " + migration.transId + " is not of the line looked up");
        }
        String dni = value(request, "dni");
        if (!migration.dni.equals(dni)) {
            return BackOffice.result("2", "The document " + dni + " is not the owner's of the line " + migration.isdn);
        }
        if (!backOffice.fingerprints.recognises(dni, value(request, "wsqLeft"))) {
            return BackOffice.result("3", "The identity registry does not recognise the finger of the document " + dni);
        }
        return migrate(migration, user, value(request, "latitude"), value(request, "longitude"));
    }

    /** The customer signs the contract of the migration with his finger (no session: the line is known by its subscriber). */
    private synchronized Map<String, Object> viewContractMigration(Request request) {
        String subId = value(request, "subId");
        Migration migration = null;
        for (Migration candidate : migrations.values()) {
            if (candidate.subId.equals(subId) && candidate.transId != null && !candidate.done) {
                migration = candidate;
            }
        }
        if (migration == null) {
            return BackOffice.result("1", "No migration of the subscriber " + subId + " waits for its contract");
        }
        if (!migration.simSerial.equals(value(request, "serialSim"))) {
            return BackOffice.result("2", "The SIM " + value(request, "serialSim") + " is not the one locked for the migration");
        }
        String dni = value(request, "dni");
        if (!migration.dni.equals(dni)) {
            return BackOffice.result("2", "The document " + dni + " is not the owner's of the line " + migration.isdn);
        }
        if (!backOffice.fingerprints.recognises(dni, value(request, "wsqLeft"))) {
            return BackOffice.result("3", "The identity registry does not recognise the finger of the document " + dni);
        }
        migration.signed = true;
        Map<String, Object> answer = BackOffice.result("0", "The customer signed the contract");
        answer.put("transId", migration.transId);
        answer.put("link", link("transId=" + migration.transId));
        return answer;
    }

    private synchronized Map<String, Object> migratePrepaidToPostPaid(Request request, User user) {
        Migration migration = locked(value(request, "transId"), user.userName);
        if (migration == null) {
            return BackOffice.result("1", "No line is locked for migration in the transaction " + value(request, "transId"));
        }
        if (!migration.traceCode.equals(value(request, "traceCode")) || !migration.subId.equals(value(request, "subId"))) {
            return BackOffice.result("1", "The transaction " + migration.transId + " is not of the line looked up");
        }
        if (!migration.signed) {
            return BackOffice.result("2", "The customer has not signed the contract of the line " + migration.isdn);
        }
        return migrate(migration, user, value(request, "latitude"), value(request, "longitude"));
    }

    /** Moves the line to postpaid: a postpaid line of Postpaid's in the transaction locked, no longer a prepaid subscriber. */
    private Map<String, Object> migrate(Migration migration, User user, String latitude, String longitude) {
        if (latitude.isEmpty() || longitude.isEmpty()) {
            return BackOffice.result("4", "The location of the sale is missing");
        }
        SimRegistration.Subscriber subscriber = subscriber(migration.isdn);
        if (subscriber == null) {
            return BackOffice.result("5", "The line " + migration.isdn + " is no longer a prepaid line");
        }
        Recharges.Line rechargeLine = backOffice.recharges.line(migration.isdn);
        if (KEEP_SIM.equals(migration.reason.code)) {
            // the line's own SIM goes on: the postpaid register takes it over
            backOffice.postpaid.giveSim(user.userName, migration.simSerial, migration.isdn);
        }
        Postpaid.Customer known = backOffice.postpaid.customer(migration.dni);
        Postpaid.Line line = backOffice.postpaid.connectLine(migration.transId, user, migration.dni, migration.fullName,
                known == null || known.address == null ? "" : known.address, area(subscriber, known, "province"),
                area(subscriber, known, "district"), area(subscriber, known, "precinct"),
                migration.data.getOrDefault("contactEmail", ""), migration.data.getOrDefault("contactPhone", ""),
                migration.plan.code, migration.simSerial, migration.isdn, latitude, longitude);
        if (line == null) {
            return BackOffice.result("2", "The plan " + migration.plan.code + " is no longer on sale");
        }
        backOffice.simRegistration.removeSubscriber(subscriber);
        if (rechargeLine != null) {
            rechargeLine.serviceType = "postpaid";
            rechargeLine.productCode = migration.plan.code;
        }
        if (migration.handset != null) {
            migration.handset.sold = true;
        }
        migration.line = line;
        migration.done = true;
        Map<String, Object> answer = BackOffice.result("0", "The line " + migration.isdn + " is now postpaid with the plan "
                + migration.plan.name);
        answer.put("traceCode", migration.traceCode);
        answer.put("transId", migration.transId);
        return answer;
    }

    // ---- the contract -----------------------------------------------------------------------

    /** The contract PDF of the transaction (transId=…) or the agreement of the handset (imei=…); 404 for an unknown one. */
    public void contract(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String parameter : raw.split("&")) {
                int equals = parameter.indexOf('=');
                if (equals > 0) {
                    query.put(parameter.substring(0, equals), URLDecoder.decode(parameter.substring(equals + 1), "UTF-8"));
                }
            }
        }
        List<String> text = null;
        synchronized (this) {
            if (query.containsKey("transId")) {
                Migration migration = null;
                for (Migration candidate : migrations.values()) {
                    if (query.get("transId").equals(candidate.transId)) {
                        migration = candidate;
                    }
                }
                if (migration != null) {
                    text = new ArrayList<>();
                    text.add("Contract of a postpaid line - transaction " + migration.transId);
                    text.add("Customer: " + migration.fullName + ", document " + migration.dni);
                    text.add("The prepaid line " + migration.isdn + " (plan " + migration.prepaidPlan + ") moves to postpaid");
                    text.add("Plan: " + migration.plan.name + " (" + migration.plan.code + "), S/ " + money(migration.plan.fee) + " a month");
                    text.add("Reason: " + migration.reason.name + ", SIM serial " + migration.simSerial);
                    text.add("Advance payment: " + migration.plan.advanceRents + " monthly rents");
                    if (migration.handset != null) {
                        text.add("Handset " + migration.handset.model + ", IMEI " + migration.handset.imei + ", S/ " + money(migration.handset.price));
                    }
                    text.add(migration.signed ? "Signed by the customer with his finger" : "The customer signs this contract with his finger");
                }
            } else if (query.containsKey("imei")) {
                Handset handset = handsets.get(query.get("imei"));
                if (handset != null) {
                    text = new ArrayList<>();
                    text.add("Agreement of the handset " + handset.model);
                    text.add("IMEI " + handset.imei + ", price S/ " + money(handset.price));
                    text.add("The handset is sold with the postpaid line of the customer");
                }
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
