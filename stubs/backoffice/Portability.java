// Part of the back office stand-in (see BackOffice): the port-in of numbers from other operators
// (number portability). It keeps the port-in requests: the consultation (the mnp stand-in class)
// creates them with create(...) after notPortable(...) let the number through, finds them (find,
// requests, requestsOf), renders them in the app's element names (item) and validates their
// customer for its own operation (validatePorting). Its own operations answer what the back office
// knows of a customer (pos2_getCustInformation), the validation of a request's customer with the
// finger (pos2_validatePortingRequest), the plans a number ported in may take
// (pos2_getListProductMnp), the price of the postpaid line and of the handset its reason sells
// (pos2_getProductPrice: a handset of the user's stock as DigitalPorting finds it, at Sales' price),
// the contract of the request (pos2_viewContract, pos2_updateContract: a PDF at
// CONTRACT_PATH?portingRequestId=),
// the connection of the prepaid line (pos2_connectPrepaidPortability) and of the postpaid line the
// customer signed (pos2_connectPostpaidPortability), and the contracts of a customer
// (pos2_getListContract). The numbers other operators have and that may come over, and the reasons
// a port-in line is sold for, come from what a test or the start sets up (addForeignNumber,
// addReason); the SIMs and plans are SimRegistration's (prepaid) and Postpaid's (postpaid), the
// finger is the identity registry's (Fingerprints). A connected request then waits for the donor
// operator (finishPort, reject).
// BackOffice's constructor creates it as `portability` and serves CONTRACT_PATH with contract().
package backoffice;

import static backoffice.BackOffice.value;
import static backoffice.BackOffice.money;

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

public class Portability {
    /** Where the app downloads the contract of a port-in request (…?portingRequestId=…). */
    public static final String CONTRACT_PATH = "/SmartphoneV2WS/webresources/contractPortability";

    /** The portability types of a request: the line the number comes to. */
    public static final String PREPAID = "01";
    public static final String POSTPAID = "02";

    /** A number of another operator (the portability register): who has it, on what line, since when. */
    public static class ForeignNumber {
        public final String isdn;
        public final String operatorCode;
        public final String operatorName;
        /** "01" prepaid, "02" postpaid at the donor operator. */
        public final String paymentType;
        public final int daysInUse;

        ForeignNumber(String isdn, String operatorCode, String operatorName, String paymentType, int daysInUse) {
            this.isdn = isdn;
            this.operatorCode = operatorCode;
            this.operatorName = operatorName;
            this.paymentType = paymentType;
            this.daysInUse = daysInUse;
        }
    }

    /** A reason a line ported in is sold for, with a handset or not. */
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

    /** A port-in request: the customer, the number and its donor, where it stands, what was connected. */
    public static class PortRequest {
        public final String portingRequestId;
        public final String requestId;
        public final String userName;
        public final String dni;
        public String custName;
        public String contactPhone;
        public String email;
        public final String portNumber;
        /** PREPAID or POSTPAID: the line the number comes to (the digital port-in chooses it after its OTP). */
        public String portabilityType;
        /** How the customer pays at the donor operator. */
        public String serviceType;
        public String sourceOperator;
        public String operatorName;
        public final String createDate;
        /** "01_ACCEPTED" once created, "02_PROCESSING" once connected, "02_FINISHED" or "0x_REJECTED". */
        public String status;
        public String statusDescription;
        /** The state of the request at the portability register: "05A03" approved, "-1" failed. */
        public String stateCode;
        public String errorMessage = "";
        /** The trace code of the customer's validation; the later steps send it back. */
        public String traceCode;
        /** Whose finger validated the request (the customer, or a company's representative). */
        public String fingerDni;
        /** The OTP of the number is still to be checked (a digital consultation asks it afterwards: DigitalPorting). */
        public boolean otpPending;
        public String productCode = "";
        public String nameReason = "";
        public String namePromotion = "";
        public String reasonId;
        public String serialSim;
        public String serialHandset;
        public boolean priced;
        public boolean contractShown;
        public boolean connected;
        /** The transaction of the postpaid line connected (its billing), or null. */
        public String transId;
        /** Every field the price, contract and connection requests sent, as the app sent them. */
        public final Map<String, String> data = new LinkedHashMap<>();

        PortRequest(String portingRequestId, String requestId, String userName, String dni, String portNumber,
                    String portabilityType, String createDate) {
            this.portingRequestId = portingRequestId;
            this.requestId = requestId;
            this.userName = userName;
            this.dni = dni;
            this.portNumber = portNumber;
            this.portabilityType = portabilityType;
            this.createDate = createDate;
        }
    }

    /** The fields of the price and connection requests the stand-in keeps with a request. */
    private static final String[] LINE_FIELDS = {"productCode", "reason", "promotion", "promotionId", "couponCode",
            "serialSim", "serialHandset", "imei", "address", "department", "province", "district", "receiveByEmail",
            "contactPhone", "ccpp", "coverage", "coveragreAgreement1", "coveragreAgreement2", "allowProtectData",
            "allowReceiveAdvertisingSeltevo", "allowReceiveAdvertising", "allowReceiveInformation",
            "allowReceiveWebProtection", "vasCode", "latitude", "longitude", "cellId", "LAC", "cellIdNew"};

    private final BackOffice backOffice;
    private final Map<String, ForeignNumber> foreignNumbers = new LinkedHashMap<>();
    private final Map<String, Reason> reasons = new LinkedHashMap<>();
    private final Map<String, PortRequest> requests = new LinkedHashMap<>();
    private long lastRequest;
    private long lastTrace;

    Portability(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.userOperation("pos2_getCustInformation", this::getCustInformation);
        backOffice.userOperation("pos2_validatePortingRequest", this::validatePorting);
        backOffice.userOperation("pos2_getListProductMnp", this::getListProductMnp);
        backOffice.userOperation("pos2_getProductPrice", this::getProductPrice);
        backOffice.userOperation("pos2_viewContract", this::viewContract);
        backOffice.userOperation("pos2_updateContract", this::updateContract);
        backOffice.userOperation("pos2_connectPrepaidPortability", this::connectPrepaidPortability);
        backOffice.userOperation("pos2_connectPostpaidPortability", this::connectPostpaidPortability);
        backOffice.userOperation("pos2_getListContract", this::getListContract);
    }

    // ---- what a test or the start sets up, and reads back ------------------------------

    /** A number another operator has, which may be ported in (paymentType "01" prepaid, "02" postpaid there). */
    public synchronized ForeignNumber addForeignNumber(String isdn, String operatorCode, String operatorName,
                                                       String paymentType, int daysInUse) {
        ForeignNumber number = new ForeignNumber(isdn, operatorCode, operatorName, paymentType, daysInUse);
        foreignNumbers.put(isdn, number);
        return number;
    }

    /** A reason a line ported in is sold for (offered with every plan). */
    public synchronized Reason addReason(String reasonId, String code, String name, boolean hasDevice) {
        Reason reason = new Reason(reasonId, code, name, hasDevice);
        reasons.put(reasonId, reason);
        return reason;
    }

    /** The request of that id, or null. */
    public synchronized PortRequest find(String portingRequestId) {
        return portingRequestId == null ? null : requests.get(portingRequestId.trim());
    }

    /** Every request, in the order they were created. */
    public synchronized List<PortRequest> requests() {
        return new ArrayList<>(requests.values());
    }

    /** The requests of the customer's document, in the order they were created. */
    public synchronized List<PortRequest> requestsOf(String dni) {
        List<PortRequest> found = new ArrayList<>();
        for (PortRequest request : requests.values()) {
            if (request.dni.equals(dni == null ? "" : dni.trim())) {
                found.add(request);
            }
        }
        return found;
    }

    /** The donor operator gave the number over: the port is finished. */
    public synchronized void finishPort(String portingRequestId) {
        PortRequest request = requests.get(portingRequestId);
        request.status = "02_FINISHED";
        request.statusDescription = "The number " + request.portNumber + " was ported in";
    }

    /** The donor operator refused the port (in consultation: 01_REJECTED; once connected: 02_REJECTED). */
    public synchronized void reject(String portingRequestId, String message) {
        PortRequest request = requests.get(portingRequestId);
        request.status = request.connected ? "02_REJECTED" : "01_REJECTED";
        request.statusDescription = "Rejected by " + request.operatorName;
        request.stateCode = "-1";
        request.errorMessage = message;
    }

    // ---- for the other parts of the stand-in (the consultation and tracking) ----------------

    /** The number in the portability register, or null. */
    synchronized ForeignNumber foreignNumber(String isdn) {
        return isdn == null ? null : foreignNumbers.get(isdn.trim());
    }

    /**
     * Why the number can't be ported in from the operator (null: it can): not a number of another
     * operator, of another operator than the one given (operatorCode null: any), or already asked for.
     */
    synchronized String notPortable(String isdn, String operatorCode) {
        String number = isdn == null ? "" : isdn.trim();
        if (!number.matches("\\d{9}")) {
            return "The number " + number + " is not a mobile number";
        }
        ForeignNumber foreign = foreignNumbers.get(number);
        if (foreign == null) {
            return "The number " + number + " is not of another operator and can't be ported";
        }
        if (operatorCode != null && !operatorCode.trim().isEmpty() && !foreign.operatorCode.equals(operatorCode.trim())) {
            return "The number " + number + " is not of the operator " + operatorCode.trim();
        }
        for (PortRequest request : requests.values()) {
            if (request.portNumber.equals(number) && !request.status.endsWith("_REJECTED")) {
                return "The number " + number + " already has the porting request " + request.portingRequestId;
            }
        }
        return null;
    }

    /**
     * A new port-in request of the user for the customer's number (accepted in consultation: it
     * waits for the customer's validation). The donor operator is the number's in the register.
     * The consultation creates it; a test may too, as the consultation would.
     */
    public synchronized PortRequest create(BackOffice.User user, String dni, String custName, String contactPhone, String email,
                                    String portNumber, String portabilityType, String serviceType) {
        long n = ++lastRequest;
        // the digital port-in reads the porting request's id as a number
        PortRequest request = new PortRequest(String.valueOf(100000 + n), String.format(Locale.US, "RQ%06d", n),
                user.userName, dni.trim(), portNumber.trim(), portabilityType,
                new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date()));
        request.custName = custName;
        request.contactPhone = contactPhone;
        request.email = email;
        request.serviceType = serviceType;
        ForeignNumber foreign = foreignNumbers.get(request.portNumber);
        if (foreign != null) {
            request.sourceOperator = foreign.operatorCode;
            request.operatorName = foreign.operatorName;
        }
        request.status = "01_ACCEPTED";
        request.statusDescription = "Accepted, waiting for the customer's validation";
        request.stateCode = "05A03";
        requests.put(request.portingRequestId, request);
        return request;
    }

    /** The request in the element names of the app's PortingRequest. */
    synchronized Map<String, Object> item(PortRequest request) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("portingRequestId", request.portingRequestId);
        item.put("requestId", request.requestId);
        item.put("dni", request.dni);
        item.put("custName", request.custName);
        item.put("contactPhone", request.contactPhone);
        item.put("email", request.email);
        item.put("portNumber", request.portNumber);
        item.put("portabilityType", request.portabilityType);
        item.put("serviceType", request.serviceType);
        item.put("transferorServiceType", foreignNumbers.containsKey(request.portNumber)
                ? foreignNumbers.get(request.portNumber).paymentType : "");
        item.put("sourceOperator", request.sourceOperator);
        item.put("operatorName", request.operatorName);
        item.put("productCode", request.productCode);
        item.put("nameReason", request.nameReason);
        item.put("namePromotion", request.namePromotion);
        item.put("createDate", request.createDate);
        item.put("status", request.status);
        item.put("statusDescription", request.statusDescription);
        item.put("stateCode", request.stateCode);
        item.put("errorMessage", request.errorMessage);
        return item;
    }

    /**
     * The validation of a request's customer with the finger (pos2_validatePortingRequest, and the
     * update flow's pos2_validatePortingRequestNew): the request's DNI or RUC (a company's
     * representative gives the finger), the kind of line, the finger the identity registry knows.
     * The answer carries the new trace code and the fields of the app's ValidatePorting only.
     */
    synchronized Map<String, Object> validatePorting(BackOffice.Request request, BackOffice.User user) {
        String id = value(request, "portingRequestId");
        PortRequest portRequest = requests.get(id);
        if (portRequest == null) {
            return BackOffice.result("1", id.isEmpty() ? "The porting request is missing" : "The porting request " + id + " does not exist");
        }
        String dni = value(request, "dniOrRuc");
        if (!validDocument(dni)) {
            return BackOffice.result("2", "The document number " + dni + " is not a valid DNI or RUC");
        }
        if (!dni.equals(portRequest.dni)) {
            return BackOffice.result("3", "The document " + dni + " is not the customer's of the porting request " + id);
        }
        String fingerDni = dni;
        if (dni.length() == 11) {
            fingerDni = value(request, "repreDni");
            if (!fingerDni.matches("\\d{8}")) {
                return BackOffice.result("2", "The DNI " + fingerDni + " of the company's representative is not valid");
            }
        }
        String refusal = stateRefusal(portRequest);
        if (refusal != null) {
            return BackOffice.result("4", refusal);
        }
        if (portRequest.otpPending) {
            return BackOffice.result("4", "The OTP sent to " + portRequest.portNumber + " was not checked");
        }
        String type = paymentType(value(request, "destPaymentType"));
        if (!portRequest.portabilityType.equals(type)) {
            return BackOffice.result("5", "The porting request " + id + " is for a "
                    + (PREPAID.equals(portRequest.portabilityType) ? "prepaid" : "postpaid") + " line");
        }
        if (!backOffice.fingerprints.recognises(fingerDni, value(request, "wsqLeft"))) {
            return BackOffice.result("6", "The identity registry does not recognise the finger of the document " + fingerDni);
        }
        // a trace code the request already has (the digital consultation's) goes on to the connection
        if (portRequest.traceCode == null) {
            portRequest.traceCode = newTraceCode();
        }
        portRequest.fingerDni = fingerDni;
        Map<String, Object> answer = BackOffice.result("0", "The customer of the porting request is validated");
        answer.put("traceCode", portRequest.traceCode);
        answer.put("portingRequestId", portRequest.portingRequestId);
        answer.put("portabilityType", portRequest.portabilityType);
        answer.put("dni", portRequest.dni);
        answer.put("custName", portRequest.custName);
        answer.put("requestEmail", portRequest.email);
        answer.put("requestPhone", portRequest.contactPhone);
        return answer;
    }

    // ---- operations ----------------------------------------------------------------------

    /** A DNI (8 digits) or a RUC (11 digits). */
    private static boolean validDocument(String document) {
        return document.matches("\\d{8}") || document.matches("\\d{11}");
    }

    /** "01" for a prepaid line, "02" for a postpaid one, as the screens name them; else the value. */
    private static String paymentType(String value) {
        if (value.equalsIgnoreCase("PrePaid") || value.equalsIgnoreCase("Prepago") || value.equals(PREPAID)) {
            return PREPAID;
        }
        if (value.equalsIgnoreCase("PostPaid") || value.equalsIgnoreCase("Postpago") || value.equals(POSTPAID)) {
            return POSTPAID;
        }
        return value;
    }

    private String newTraceCode() {
        return String.format(Locale.US, "MNP%08d", ++lastTrace);
    }

    /** Why the request can't go on (null: it can): refused, or its line already connected. */
    private static String stateRefusal(PortRequest request) {
        if (request.status.endsWith("_REJECTED") || request.status.endsWith("_CANCELLED")) {
            return "The porting request " + request.portingRequestId + " was rejected: " + request.errorMessage;
        }
        if (request.connected) {
            return "The line of the porting request " + request.portingRequestId + " is already connected";
        }
        return null;
    }

    /**
     * The request of the field, validated (its trace code sent back) and still open, of the kind of
     * line; else the refusal as an answer (in refusal[0]).
     */
    private PortRequest openRequest(BackOffice.Request request, String idField, String type, Map<String, Object>[] refusal) {
        String id = value(request, idField);
        PortRequest portRequest = requests.get(id);
        String message = null;
        if (portRequest == null) {
            message = id.isEmpty() ? "The porting request is missing" : "The porting request " + id + " does not exist";
        } else if (portRequest.traceCode == null || !portRequest.traceCode.equals(value(request, "traceCode"))) {
            message = "The customer of the porting request " + id + " was not validated";
        } else if (stateRefusal(portRequest) != null) {
            message = stateRefusal(portRequest);
        } else if (!portRequest.portabilityType.equals(type)) {
            message = "The porting request " + id + " is not for a " + (PREPAID.equals(type) ? "prepaid" : "postpaid") + " line";
        }
        if (message != null) {
            refusal[0] = BackOffice.result("1", message);
            return null;
        }
        return portRequest;
    }

    /** The reason of the id; null when there is none. */
    private Reason reason(String reasonId) {
        return reasons.get(reasonId);
    }

    private void keep(PortRequest portRequest, BackOffice.Request request) {
        for (String field : LINE_FIELDS) {
            if (request.get(field) != null) {
                portRequest.data.put(field, value(request, field));
            }
        }
    }

    private synchronized Map<String, Object> getCustInformation(BackOffice.Request request, BackOffice.User user) {
        String dni = value(request, "dni");
        if (!validDocument(dni)) {
            return BackOffice.result("2", "The document number " + dni + " is not a valid DNI or RUC");
        }
        String fullName = null;
        for (PortRequest portRequest : requests.values()) {
            if (portRequest.dni.equals(dni)) {
                fullName = portRequest.custName;
            }
        }
        Postpaid.Customer customer = backOffice.postpaid.customer(dni);
        if (customer != null && customer.fullName != null && !customer.fullName.isEmpty()) {
            fullName = customer.fullName;
        }
        if ((fullName == null || fullName.isEmpty()) && backOffice.simRegistration.person(dni) != null) {
            fullName = backOffice.simRegistration.person(dni).fullName;
        }
        if (fullName == null) {
            return BackOffice.result("1", "The back office does not know the customer of the document " + dni);
        }
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("fullName", fullName);
        // the app's department, province and district are the area table's province, district and precinct
        answer.put("department", customer == null || customer.province == null ? "" : customer.province);
        answer.put("province", customer == null || customer.district == null ? "" : customer.district);
        answer.put("district", customer == null || customer.precinct == null ? "" : customer.precinct);
        return answer;
    }

    private synchronized Map<String, Object> getListProductMnp(BackOffice.Request request, BackOffice.User user) {
        String type = paymentType(value(request, "serviceType"));
        if (!PREPAID.equals(type) && !POSTPAID.equals(type)) {
            return BackOffice.result("1", "The kind of line " + value(request, "serviceType") + " is not known");
        }
        String id = value(request, "portingRequestSmId");
        PortRequest portRequest = requests.get(id);
        if (portRequest == null && value(request, "orderId").isEmpty()) {
            return BackOffice.result("1", id.isEmpty() ? "The porting request is missing" : "The porting request " + id + " does not exist");
        }
        List<String[]> plans = new ArrayList<>();
        if (PREPAID.equals(type)) {
            for (Map.Entry<String, String> plan : backOffice.simRegistration.plans().entrySet()) {
                plans.add(new String[]{plan.getKey(), plan.getValue()});
            }
        } else {
            for (Postpaid.Plan plan : backOffice.postpaid.plans()) {
                plans.add(new String[]{plan.code, plan.name});
            }
        }
        List<Object> results = new ArrayList<>();
        int offerId = 1;
        for (String[] plan : plans) {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("groupProduct", PREPAID.equals(type) ? "Prepaid" : "Postpaid");
            result.put("offerId", String.valueOf(offerId++));
            result.put("offerName", plan[1]);
            result.put("productCode", plan[0]);
            List<Object> lstReason = new ArrayList<>();
            for (Reason reason : reasons.values()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("code", reason.code);
                item.put("name", reason.name);
                item.put("reasonId", reason.reasonId);
                item.put("status", "1");
                item.put("type", type);
                item.put("isHasDevice", String.valueOf(reason.hasDevice));
                lstReason.add(item);
            }
            result.put("lstReason", lstReason);
            results.add(result);
        }
        ForeignNumber foreign = portRequest == null ? null : foreignNumbers.get(portRequest.portNumber);
        Map<String, Object> products = new LinkedHashMap<>();
        products.put("totalTimeUse", String.valueOf(foreign == null ? 0 : foreign.daysInUse));
        products.put("result", results);
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("traceCode", value(request, "traceCode"));
        answer.put("productResults", products);
        return answer;
    }

    @SuppressWarnings("unchecked")
    private synchronized Map<String, Object> getProductPrice(BackOffice.Request request, BackOffice.User user) {
        Map<String, Object>[] refusal = new Map[1];
        PortRequest portRequest = openRequest(request, "portingRequestId", POSTPAID, refusal);
        if (portRequest == null) {
            return refusal[0];
        }
        String productCode = value(request, "productCode");
        Postpaid.Plan plan = null;
        for (Postpaid.Plan candidate : backOffice.postpaid.plans()) {
            if (candidate.code.equals(productCode)) {
                plan = candidate;
            }
        }
        if (plan == null) {
            return BackOffice.result("2", productCode.isEmpty() ? "The plan is missing" : "The plan " + productCode + " is not on sale");
        }
        Reason reason = reason(value(request, "reason"));
        if (reason == null) {
            return BackOffice.result("2", "The reason " + value(request, "reason") + " is not one of the plan " + productCode);
        }
        String serial = value(request, "serialSim");
        Postpaid.Sim sim = backOffice.postpaid.sim(serial);
        if (sim == null || !sim.userName.equals(user.userName)) {
            return BackOffice.result("3", "The SIM " + serial + " is not in the stock of " + user.userName);
        }
        if (sim.used) {
            return BackOffice.result("3", "The SIM " + serial + " is already connected");
        }
        if (reason.hasDevice && value(request, "imei").isEmpty()) {
            return BackOffice.result("4", "The reason " + reason.name + " sells a handset: its serial is missing");
        }
        // the handset of a reason with a device: the user's (found as the digital port-in finds its model), at its sale price
        double equipment = 0;
        if (reason.hasDevice) {
            Map<String, Object> model = backOffice.digitalPorting.handsetModel(value(request, "imei"), user);
            if (model == null) {
                return BackOffice.result("4", "The handset " + value(request, "imei") + " is not in the stock of " + user.userName);
            }
            synchronized (backOffice) {
                Double price = backOffice.sales.price(Sales.number(model.get("stock_model_id")), Sales.PRICE_SALE, null);
                equipment = price == null ? 0 : price;
            }
        }
        keep(portRequest, request);
        portRequest.productCode = plan.code;
        portRequest.reasonId = reason.reasonId;
        portRequest.nameReason = reason.name;
        portRequest.namePromotion = value(request, "promotion");
        portRequest.serialSim = serial;
        portRequest.serialHandset = value(request, "imei");
        portRequest.priced = true;
        portRequest.contractShown = false;
        double advance = plan.fee * plan.advanceRents;
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("traceCode", portRequest.traceCode);
        answer.put("serviceChargeLabel", "Monthly rent of the plan " + plan.name);
        answer.put("serviceChargeFee", money(plan.fee));
        answer.put("prepaidChargeLabel", "Advance payment of " + plan.advanceRents + " monthly rents");
        answer.put("prepaidChargeFee", money(advance));
        answer.put("equimentPrice", money(equipment));
        answer.put("advancePayment", money(advance));
        answer.put("total", money(advance + equipment));
        return answer;
    }

    /** The contract of the request as the app downloads it. */
    private String link(PortRequest portRequest) {
        return backOffice.url() + CONTRACT_PATH + "?portingRequestId=" + portRequest.portingRequestId;
    }

    @SuppressWarnings("unchecked")
    private synchronized Map<String, Object> viewContract(BackOffice.Request request, BackOffice.User user) {
        if ("true".equals(value(request, "mnpPrepaid"))) {
            // the digital port-in's prepaid contract: the plan's, with the customer's consents
            String productCode = value(request, "productCode");
            if (!backOffice.simRegistration.onSale(productCode)) {
                return BackOffice.result("2", productCode.isEmpty() ? "The plan is missing" : "The plan " + productCode + " is not on sale");
            }
            Map<String, Object> answer = BackOffice.result("0", "Success");
            answer.put("traceCode", value(request, "traceCode"));
            answer.put("link", DigitalPorting.prepaidContractLink(backOffice, productCode,
                    value(request, "receiveAdsSeltevo"), value(request, "receiveAdsOther")));
            return answer;
        }
        Map<String, Object>[] refusal = new Map[1];
        PortRequest portRequest = openRequest(request, "PortingRequestId", POSTPAID, refusal);
        if (portRequest == null) {
            return refusal[0];
        }
        if (!portRequest.priced) {
            return BackOffice.result("2", "The line of the porting request " + portRequest.portingRequestId
                    + " has no price yet: calculate it first");
        }
        keep(portRequest, request);
        portRequest.contractShown = true;
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("traceCode", portRequest.traceCode);
        answer.put("link", link(portRequest));
        return answer;
    }

    @SuppressWarnings("unchecked")
    private synchronized Map<String, Object> updateContract(BackOffice.Request request, BackOffice.User user) {
        Map<String, Object>[] refusal = new Map[1];
        PortRequest portRequest = openRequest(request, "portingRequestId", POSTPAID, refusal);
        if (portRequest == null) {
            return refusal[0];
        }
        if (!portRequest.priced) {
            return BackOffice.result("2", "The line of the porting request " + portRequest.portingRequestId
                    + " has no price yet: calculate it first");
        }
        keep(portRequest, request);
        Map<String, Object> answer = BackOffice.result("0", "The contract was updated");
        answer.put("traceCode", portRequest.traceCode);
        answer.put("link", link(portRequest));
        return answer;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> connectPrepaidPortability(BackOffice.Request request, BackOffice.User user) {
        synchronized (backOffice.simRegistration) {
            synchronized (this) {
                Map<String, Object>[] refusal = new Map[1];
                PortRequest portRequest = openRequest(request, "portingRequestId", PREPAID, refusal);
                if (portRequest == null) {
                    return refusal[0];
                }
                String productCode = value(request, "productCode");
                if (!backOffice.simRegistration.onSale(productCode)) {
                    return BackOffice.result("2", productCode.isEmpty() ? "The plan is missing" : "The plan " + productCode + " is not on sale");
                }
                Reason reason = reason(value(request, "reason"));
                if (reason == null) {
                    return BackOffice.result("2", "The reason " + value(request, "reason") + " is not one of the plan " + productCode);
                }
                String serial = value(request, "serialSim");
                SimRegistration.Sim sim = backOffice.simRegistration.findSim(serial);
                if (sim == null || !sim.serial.equals(serial)) {
                    return BackOffice.result("3", "The serial " + serial + " is not known by the back office");
                }
                if (!sim.holder.equals(user.userName)) {
                    return BackOffice.result("3", "The SIM " + serial + " is not in the stock of " + user.userName);
                }
                if (sim.registered || backOffice.simRegistration.subscriber(sim.isdn) != null) {
                    return BackOffice.result("3", "The SIM " + serial + " is already connected");
                }
                if (reason.hasDevice && value(request, "serialHandset").isEmpty()) {
                    return BackOffice.result("4", "The reason " + reason.name + " sells a handset: its serial is missing");
                }
                if (portRequest.fingerDni == null) {
                    return BackOffice.result("1", "The customer of the porting request " + portRequest.portingRequestId + " was not validated");
                }
                keep(portRequest, request);
                SimRegistration.Subscriber subscriber = backOffice.simRegistration.addSubscriber(portRequest.portNumber,
                        sim.serial, portRequest.dni, portRequest.custName, productCode);
                subscriber.registeredBy = user.userName;
                subscriber.data.putAll(portRequest.data);
                sim.registered = true;
                portRequest.productCode = productCode;
                portRequest.reasonId = reason.reasonId;
                portRequest.nameReason = reason.name;
                portRequest.namePromotion = value(request, "promotion");
                portRequest.serialSim = serial;
                portRequest.serialHandset = value(request, "serialHandset");
                portRequest.connected = true;
                portRequest.status = "02_PROCESSING";
                portRequest.statusDescription = "Connected, the number is being ported from " + portRequest.operatorName;
                Map<String, Object> answer = BackOffice.result("0", "The prepaid line " + portRequest.portNumber
                        + " was connected; the number is being ported");
                answer.put("traceCode", portRequest.traceCode);
                return answer;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized Map<String, Object> connectPostpaidPortability(BackOffice.Request request, BackOffice.User user) {
        Map<String, Object>[] refusal = new Map[1];
        PortRequest portRequest = openRequest(request, "portingRequestId", POSTPAID, refusal);
        if (portRequest == null) {
            return refusal[0];
        }
        if (!portRequest.priced || !portRequest.contractShown) {
            return BackOffice.result("2", "The customer has not read the contract of the porting request "
                    + portRequest.portingRequestId);
        }
        if (!backOffice.fingerprints.recognises(portRequest.fingerDni, value(request, "wsqLeft"))) {
            return BackOffice.result("3", "The identity registry does not recognise the finger of the document " + portRequest.fingerDni);
        }
        if (value(request, "latitude").isEmpty() || value(request, "longitude").isEmpty()) {
            return BackOffice.result("4", "The location of the sale is missing");
        }
        Postpaid.Sim sim = backOffice.postpaid.sim(portRequest.serialSim);
        if (sim == null || sim.used || !sim.userName.equals(user.userName)) {
            return BackOffice.result("5", "The SIM " + portRequest.serialSim + " can't be connected: it is not free in the stock of " + user.userName);
        }
        Postpaid.Line line = backOffice.postpaid.connectLine(user, portRequest.dni, portRequest.custName,
                portRequest.data.getOrDefault("address", ""), portRequest.data.getOrDefault("department", ""),
                portRequest.data.getOrDefault("province", ""), portRequest.data.getOrDefault("district", ""),
                portRequest.data.getOrDefault("receiveByEmail", ""), portRequest.data.getOrDefault("contactPhone", ""),
                portRequest.productCode, portRequest.serialSim, portRequest.portNumber, value(request, "latitude"),
                value(request, "longitude"));
        if (line == null) {
            return BackOffice.result("2", "The plan " + portRequest.productCode + " is no longer on sale");
        }
        portRequest.connected = true;
        portRequest.transId = line.transId;
        portRequest.status = "02_PROCESSING";
        portRequest.statusDescription = "Connected, the number is being ported from " + portRequest.operatorName;
        Map<String, Object> answer = BackOffice.result("0", "The postpaid line " + portRequest.portNumber
                + " was connected; the number is being ported");
        answer.put("traceCode", portRequest.traceCode);
        answer.put("transId", line.transId);
        return answer;
    }

    private synchronized Map<String, Object> getListContract(BackOffice.Request request, BackOffice.User user) {
        String dni = value(request, "dni");
        if (!validDocument(dni)) {
            return BackOffice.result("2", "The document number " + dni + " is not a valid DNI or RUC");
        }
        List<Object> contracts = new ArrayList<>();
        for (Postpaid.Line line : backOffice.postpaid.connectedLines()) {
            if (line.sale.dni.equals(dni)) {
                Map<String, Object> contract = new LinkedHashMap<>();
                contract.put("contractNo", line.transId);
                contract.put("expireDate", line.connectedOn.plusMonths(18).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")));
                contracts.add(contract);
            }
        }
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("contract", contracts);
        return answer;
    }

    // ---- the contract -----------------------------------------------------------------------

    /** The contract PDF of the request in the query (portingRequestId=…); 404 for one with no price. */
    public void contract(HttpExchange exchange) throws IOException {
        String id = "";
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String parameter : query.split("&")) {
                if (parameter.startsWith("portingRequestId=")) {
                    id = URLDecoder.decode(parameter.substring("portingRequestId=".length()), "UTF-8");
                }
            }
        }
        byte[] body;
        int status;
        synchronized (this) {
            PortRequest request = requests.get(id);
            if (request == null || !request.priced) {
                status = 404;
                body = ("No contract for the porting request " + id).getBytes(StandardCharsets.UTF_8);
            } else {
                status = 200;
                List<String> text = new ArrayList<>();
                text.add("Contract of a postpaid line - porting request " + request.portingRequestId);
                text.add("Customer: " + request.custName + ", document " + request.dni);
                text.add("Address: " + request.data.getOrDefault("address", ""));
                text.add("Number ported from " + request.operatorName + ": " + request.portNumber);
                text.add("Plan: " + request.productCode + ", reason: " + request.nameReason);
                text.add("SIM serial " + request.serialSim);
                text.add("The customer signs this contract with the finger");
                body = BackOffice.pdf(text);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/pdf" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
