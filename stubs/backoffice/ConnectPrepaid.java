// Part of the back office stand-in (see BackOffice): a prepaid line connected by the customer's DNI
// (the app's connectprepaid screens). It answers the check of the DNI before the customer's
// fingerprint (pos2_validateDniToConnectPrepaid), the texts of the customer's two consents
// (pos2_getPolicyInforDetail), of the advertising consents (pos2_getAdsInforDetail) and of the web
// protection (pos2_getAdvertisingFilterWeb), the plans with the reasons they are sold for
// (pos2_getProductListPrepaid), a plan's conditions (pos2_getConditionProduct) and explanation
// (pos2_getExplainByProduct), the check of the SIM before the connection (pos2_checkValidResource)
// and the connection (pos2_connectPrepaid). The SIMs, the plans and the people of the identity
// registry are SimRegistration's (a SIM given with giveSim is the one connected, and the line
// connected is its subscriber there); the finger is Fingerprints' (the identity validated with
// pos2_validateReniec). What is its own comes from what a test or the start sets up (reasons,
// texts) and from what earlier calls stored (the lines connected).
package backoffice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectPrepaid {
    /** A reason a plan is sold for: its id, the sale service it is charged under, with a handset or not. */
    public static class Reason {
        public final String reasonId;
        public final String code;
        public final String name;
        public final String saleServiceCode;
        public final boolean hasDevice;

        Reason(String reasonId, String code, String name, String saleServiceCode, boolean hasDevice) {
            this.reasonId = reasonId;
            this.code = code;
            this.name = name;
            this.saleServiceCode = saleServiceCode;
            this.hasDevice = hasDevice;
        }
    }

    /** A prepaid line connected: its SIM, its owner, its plan and the fields the connection sent. */
    public static class Line {
        public final String isdn;
        public final String serial;
        public final String dni;
        public final String custName;
        public final String productCode;
        public final String reasonId;
        public final String connectedBy;
        public final String activeDate;
        /** Every field of the connection as the app sent it (province, address, cellId, LAC, ads, ...). */
        public final Map<String, String> data = new LinkedHashMap<>();

        Line(String isdn, String serial, String dni, String custName, String productCode, String reasonId,
             String connectedBy, String activeDate) {
            this.isdn = isdn;
            this.serial = serial;
            this.dni = dni;
            this.custName = custName;
            this.productCode = productCode;
            this.reasonId = reasonId;
            this.connectedBy = connectedBy;
            this.activeDate = activeDate;
        }
    }

    private static final String[] CONNECTION_FIELDS = {"idType", "ads", "partnerAds", "province", "district",
            "precinct", "planId", "saleServiceCode", "address", "cellId", "LAC", "lat", "lng",
            "allowReceiveWebProtection", "typeNetwork", "inputCellNewFollowNetwork", "imsi", "traceCode"};

    private final BackOffice backOffice;
    private final Map<String, List<Reason>> reasons = new ConcurrentHashMap<>();
    private final Map<String, String[]> planTexts = new ConcurrentHashMap<>();
    private final Map<String, String> texts = new ConcurrentHashMap<>();
    private final List<Line> lines = new CopyOnWriteArrayList<>();

    ConnectPrepaid(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.userOperation("pos2_validateDniToConnectPrepaid", this::validateDniToConnectPrepaid);
        backOffice.userOperation("pos2_getPolicyInforDetail", this::getPolicyInforDetail);
        backOffice.userOperation("pos2_getAdsInforDetail", this::getAdsInforDetail);
        backOffice.userOperation("pos2_getAdvertisingFilterWeb", this::getAdvertisingFilterWeb);
        backOffice.userOperation("pos2_getProductListPrepaid", this::getProductListPrepaid);
        backOffice.userOperation("pos2_getConditionProduct", this::getConditionProduct);
        backOffice.userOperation("pos2_getExplainByProduct", this::getExplainByProduct);
        backOffice.userOperation("pos2_checkValidResource", this::checkValidResource);
        backOffice.userOperation("pos2_connectPrepaid", this::connectPrepaid);
    }

    // ---- what a test or the start sets up, and reads back ------------------------------

    /** A reason the plan (a product code of SimRegistration's plans) is sold for. */
    public void addReason(String productCode, String reasonId, String code, String name, String saleServiceCode,
                          boolean hasDevice) {
        reasons.computeIfAbsent(productCode, k -> new CopyOnWriteArrayList<Reason>())
                .add(new Reason(reasonId, code, name, saleServiceCode, hasDevice));
    }

    /** What the plan is (pos2_getExplainByProduct) and its conditions (pos2_getConditionProduct). */
    public void describePlan(String productCode, String explanation, String conditions) {
        planTexts.put(productCode, new String[]{explanation, conditions});
    }

    /** The texts of the customer's two consents: sensitive data, personal data. */
    public void publishPolicies(String sensitiveData, String personalData) {
        texts.put("policyCheck1", sensitiveData);
        texts.put("policyCheck2", personalData);
    }

    /** The texts of the advertising consents: Seltevo's advertising, its partners'. */
    public void publishAds(String seltevo, String partners) {
        texts.put("adsDetail1", seltevo);
        texts.put("adsDetail2", partners);
    }

    /** The text of the web protection the customer is offered. */
    public void publishWebProtection(String text) {
        texts.put("webProtection", text);
    }

    /** The line connected with that SIM serial or number, or null. */
    public Line line(String serialOrIsdn) {
        for (Line line : lines) {
            if (line.serial.equals(serialOrIsdn) || line.isdn.equals(serialOrIsdn)) {
                return line;
            }
        }
        return null;
    }

    public List<Line> lines() {
        return new ArrayList<>(lines);
    }

    // ---- operations ----------------------------------------------------------------------

    /** The field's value, trimmed; "" when it is missing or the app sent an unset value ("null"). */
    private static String value(BackOffice.Request request, String field) {
        String value = request.getOrDefault(field, "").trim();
        return "null".equals(value) ? "" : value;
    }

    /** Why the document may not have a line connected (null: it may). */
    private String personRefusal(String dni) {
        if (dni.isEmpty()) {
            return "The document number is missing";
        }
        if (backOffice.simRegistration.person(dni) == null || !backOffice.fingerprints.registered(dni)) {
            return "The document " + dni + " is not in the identity registry";
        }
        return null;
    }

    /** The plan's offer id as the plan list tells it (its place among the plans), or null when not on sale. */
    private String offerId(String productCode) {
        int id = 1;
        for (String code : backOffice.simRegistration.plans().keySet()) {
            if (code.equals(productCode)) {
                return String.valueOf(id);
            }
            id++;
        }
        return null;
    }

    /** The product code of the plan's offer id, or null. */
    private String productCode(String offerId) {
        for (String code : backOffice.simRegistration.plans().keySet()) {
            if (offerId.equals(offerId(code))) {
                return code;
            }
        }
        return null;
    }

    /**
     * Why the SIM may not be connected with the plan and reason for the document by the user (null:
     * it may): the checks the SIM check and the connection share.
     */
    private String resourceRefusal(BackOffice.Request request, BackOffice.User user) {
        String refusal = personRefusal(value(request, "idNo"));
        if (refusal != null) {
            return refusal;
        }
        String serial = value(request, "serialSim");
        if (serial.isEmpty()) {
            return "The SIM serial is missing";
        }
        SimRegistration.Sim sim = backOffice.simRegistration.findSim(serial);
        if (sim == null || !sim.serial.equals(serial)) {
            return "The serial " + serial + " is not known by the back office";
        }
        if (!sim.holder.equals(user.userName)) {
            return "The SIM " + serial + " is not in the stock of " + user.userName;
        }
        if (sim.registered || backOffice.simRegistration.subscriber(sim.isdn) != null) {
            return "The SIM " + serial + " is already connected";
        }
        String productCode = value(request, "productCode");
        if (productCode.isEmpty()) {
            return "The plan is missing";
        }
        if (offerId(productCode) == null) {
            return "The plan " + productCode + " is not on sale";
        }
        String reasonId = value(request, "reasonId");
        Reason reason = null;
        for (Reason candidate : reasons.getOrDefault(productCode, new ArrayList<Reason>())) {
            if (candidate.reasonId.equals(reasonId)) {
                reason = candidate;
            }
        }
        if (reason == null) {
            return reasonId.isEmpty() ? "The reason of the sale is missing"
                    : "The reason " + reasonId + " is not one of the plan " + productCode;
        }
        for (String saleServiceCode : request.all("saleServiceCode")) {
            if (!reason.saleServiceCode.equals(saleServiceCode.trim())) {
                return "The sale service " + saleServiceCode.trim() + " is not the one of the reason " + reasonId;
            }
        }
        if (value(request, "cellId").isEmpty() || value(request, "LAC").isEmpty()) {
            return "The cell the line is connected in (cell id and LAC) is not known";
        }
        return null;
    }

    private Map<String, Object> validateDniToConnectPrepaid(BackOffice.Request request, BackOffice.User user) {
        if (!"1".equals(value(request, "idType"))) {
            return BackOffice.result("1", "Only a DNI may have a prepaid line connected here");
        }
        String refusal = personRefusal(value(request, "idNo"));
        if (refusal != null) {
            return BackOffice.result("2", refusal);
        }
        return BackOffice.result("0", "The DNI may have a prepaid line connected");
    }

    private Map<String, Object> getPolicyInforDetail(BackOffice.Request request, BackOffice.User user) {
        if (!texts.containsKey("policyCheck1")) {
            return BackOffice.result("1", "No policy text is published");
        }
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("policyCheck1", texts.get("policyCheck1"));
        answer.put("policyCheck2", texts.get("policyCheck2"));
        return answer;
    }

    private Map<String, Object> getAdsInforDetail(BackOffice.Request request, BackOffice.User user) {
        if (!texts.containsKey("adsDetail1")) {
            return BackOffice.result("1", "No advertising text is published");
        }
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("adsDetail1", texts.get("adsDetail1"));
        answer.put("adsDetail2", texts.get("adsDetail2"));
        return answer;
    }

    private Map<String, Object> getAdvertisingFilterWeb(BackOffice.Request request, BackOffice.User user) {
        if (!texts.containsKey("webProtection")) {
            return BackOffice.result("1", "No web protection text is published");
        }
        return BackOffice.success("name", texts.get("webProtection"));
    }

    private Map<String, Object> getProductListPrepaid(BackOffice.Request request, BackOffice.User user) {
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, String> plan : backOffice.simRegistration.plans().entrySet()) {
            List<Object> planReasons = new ArrayList<>();
            for (Reason reason : reasons.getOrDefault(plan.getKey(), new ArrayList<Reason>())) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("code", reason.code);
                item.put("name", reason.name);
                item.put("reasonId", reason.reasonId);
                item.put("status", "1");
                item.put("type", "1");
                item.put("isHasDevice", String.valueOf(reason.hasDevice));
                item.put("saleServiceCode", reason.saleServiceCode);
                planReasons.add(item);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("groupProduct", "PREPAID");
            item.put("offerId", offerId(plan.getKey()));
            item.put("offerName", plan.getValue());
            item.put("productCode", plan.getKey());
            item.put("lstReason", planReasons);
            items.add(item);
        }
        return BackOffice.success(request, "lstProductReason", items);
    }

    /** The plan's text (0 explanation, 1 conditions), or the refusal when the plan or its text is not known. */
    private Map<String, Object> planText(String productCode, String plan, int which) {
        if (productCode == null) {
            return BackOffice.result("1", "The plan " + plan + " is not on sale");
        }
        String[] text = planTexts.get(productCode);
        if (text == null || text[which] == null) {
            return BackOffice.result("2", "Nothing is published about the plan " + productCode);
        }
        return BackOffice.success("planInformation", text[which]);
    }

    private Map<String, Object> getConditionProduct(BackOffice.Request request, BackOffice.User user) {
        String plan = value(request, "plan");
        return planText(productCode(plan), plan, 1);
    }

    private Map<String, Object> getExplainByProduct(BackOffice.Request request, BackOffice.User user) {
        String plan = value(request, "plan");
        return planText(offerId(plan) == null ? null : plan, plan, 0);
    }

    private Map<String, Object> checkValidResource(BackOffice.Request request, BackOffice.User user) {
        String refusal = resourceRefusal(request, user);
        if (refusal != null) {
            return BackOffice.result("1", refusal);
        }
        return BackOffice.result("0", "The SIM may be connected");
    }

    private Map<String, Object> connectPrepaid(BackOffice.Request request, BackOffice.User user) {
        String dni = value(request, "idNo");
        String productCode = value(request, "productCode");
        Line line;
        synchronized (backOffice.simRegistration) {
            String refusal = resourceRefusal(request, user);
            if (refusal == null && !"1".equals(value(request, "idType"))) {
                refusal = "Only a DNI may have a prepaid line connected here";
            }
            if (refusal == null && !backOffice.fingerprints.identified(user.userName, dni)) {
                refusal = "The identity of the document " + dni + " was not validated by the customer's finger";
            }
            if (refusal == null && !value(request, "planId").equals(offerId(productCode))) {
                refusal = "The plan " + value(request, "planId") + " is not the plan " + productCode;
            }
            if (refusal == null && (value(request, "province").isEmpty() || value(request, "district").isEmpty()
                    || value(request, "precinct").isEmpty())) {
                refusal = "The customer's area (province, district and precinct) is missing";
            }
            if (refusal == null && (!value(request, "ads").matches("[01]") || !value(request, "partnerAds").matches("[01]"))) {
                refusal = "The customer's answer on advertising is missing";
            }
            if (refusal == null && !value(request, "allowReceiveWebProtection").matches("[01]")) {
                refusal = "The customer's answer on web protection is missing";
            }
            if (refusal != null) {
                return BackOffice.result("1", refusal);
            }
            SimRegistration.Sim sim = backOffice.simRegistration.findSim(value(request, "serialSim"));
            SimRegistration.Person person = backOffice.simRegistration.person(dni);
            String activeDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
            line = new Line(sim.isdn, sim.serial, dni, person.fullName, productCode, value(request, "reasonId"),
                    user.userName, activeDate);
            for (String field : CONNECTION_FIELDS) {
                line.data.put(field, value(request, field));
            }
            SimRegistration.Subscriber subscriber = backOffice.simRegistration.addSubscriber(sim.isdn, sim.serial,
                    dni, person.fullName, productCode);
            subscriber.registeredBy = user.userName;
            subscriber.data.putAll(line.data);
            sim.registered = true;
            lines.add(line);
        }
        Map<String, Object> answer = BackOffice.result("0", "The prepaid line was connected");
        answer.put("isdn", line.isdn);
        answer.put("activeDate", line.activeDate);
        answer.put("custName", line.custName);
        return answer;
    }
}
