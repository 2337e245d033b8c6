// Part of the back office stand-in (see BackOffice): the digital port-in (PortabilityActivity and
// the screens after it). Its requests are Portability's: PortingUpdates' consultation opens them
// (a digital consultation names no customer yet; its OTP is checked afterwards, here) and
// Portability prices, validates and connects them. It answers whether the signed-in staff member
// may connect lines now (pos2_checkValidStaffToConnect: validated by finger since a connection
// last used it up, Fingerprints' record), the conditions of a request after its OTP and after its
// line was chosen (pos2_checkPortingRequestCondition: the customer's request, the kind of line it
// comes to, the plan on sale for it, the OTP of the number checked by pos2_validateOtp unless the
// user may go without it), the app's parameters of a type (pos2_getAppParam, the ap_param rows
// the synchronisation copies), the declaration of knowledge the customer accepts
// (pos2_getKnowledge, what a test or the start sets up with addKnowledge), the model of a handset
// in the staff member's stock (pos2_getStockModelByIMEI, tables stock_handset and stock_model),
// the portability request document (pos2_previewDocumentMnpV2: PortingUpdates' MNP document of
// the request) and the agreement of the handset sold with a postpaid line
// (pos2_previewDocumentMnp); outside the gateway, the handset agreement and the prepaid contract
// of a plan (Portability's pos2_viewContract links it, prepaidContractLink) as PDFs at DOCUMENT_PATH (document()).
// BackOffice's constructor creates it (`new DigitalPorting(this)`, after Portability,
// PortingUpdates, Postpaid, SimRegistration, Fingerprints and Recharges) and serves DOCUMENT_PATH
// with document().
package backoffice;

import static backoffice.BackOffice.value;

import backoffice.BackOffice.GatewayError;
import backoffice.BackOffice.Request;
import backoffice.BackOffice.User;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Each gateway operation registered in the constructor reads a Portability request under
 * Portability's lock, checks it with openRefusal, and answers with BackOffice.result codes. Stock
 * and ap_param rows are read under BackOffice's lock. The knowledge list, the agreements map and
 * the prepaid contracts list are guarded by this instance's lock. A handset agreement can be
 * downloaded through document() only after pos2_previewDocumentMnp has stored its model, and a
 * prepaid contract number is its one-based position in the list. previewDocumentMnp holds
 * Portability's lock while it takes BackOffice's lock and then this instance's.
 */
public class DigitalPorting {
    /** Where the app downloads the handset agreement (…?portingRequestId=…) and a plan's prepaid contract (…?prepaidContract=…). */
    public static final String DOCUMENT_PATH = "/SmartphoneV2WS/webresources/digitalPortingDocument";
    private static final AtomicLong lastTrace = new AtomicLong();

    private final BackOffice backOffice;
    /** The statements of the declaration of knowledge, in order. */
    private final List<String> knowledge = new ArrayList<>();
    /** The handset agreements shown: porting request id to the handset's model. */
    private final Map<String, String> agreements = new LinkedHashMap<>();
    /** The prepaid contracts shown, numbered from 1: the plan, the consents to the operator's and partners' advertising. */
    private final List<String[]> prepaidContracts = new ArrayList<>();

    DigitalPorting(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.userOperation("pos2_checkValidStaffToConnect", this::checkValidStaffToConnect);
        backOffice.userOperation("pos2_checkPortingRequestCondition", this::checkPortingRequestCondition);
        backOffice.userOperation("pos2_getAppParam", this::getAppParam);
        backOffice.userOperation("pos2_getKnowledge", this::getKnowledge);
        backOffice.userOperation("pos2_getStockModelByIMEI", this::getStockModelByImei);
        backOffice.userOperation("pos2_previewDocumentMnpV2", this::previewDocumentMnpV2);
        backOffice.userOperation("pos2_previewDocumentMnp", this::previewDocumentMnp);
    }

    // ---- what a test or the start sets up, and reads back ------------------------------

    /** A statement of the declaration of knowledge the customer of a port-in accepts. */
    public synchronized void addKnowledge(String content) {
        knowledge.add(content);
    }

    /** The model of the handset whose agreement was shown for the porting request, or null. */
    public synchronized String handsetAgreement(String portingRequestId) {
        return agreements.get(portingRequestId);
    }

    // ---- for the other parts of the stand-in ------------------------------------------------

    /** A trace code of a digital port-in, which its steps send back. */
    static String newTraceCode() {
        return String.format(Locale.US, "DMNP%08d", lastTrace.incrementAndGet());
    }

    /**
     * Where the prepaid contract of the plan is, with the customer's consents to advertising: one
     * parameter, the contract kept here (the app's parser drops the "&amp;" that would join two).
     */
    static String prepaidContractLink(BackOffice backOffice, String productCode, String adsSeltevo, String adsOther) {
        DigitalPorting digital = backOffice.digitalPorting;
        synchronized (digital) {
            digital.prepaidContracts.add(new String[]{productCode, adsSeltevo, adsOther});
            return backOffice.url() + DOCUMENT_PATH + "?prepaidContract=" + digital.prepaidContracts.size();
        }
    }

    // ---- operations -----------------------------------------------------------------------

    /** status "1" when the user validated the finger and has not connected a line since, else "0". */
    private Map<String, Object> checkValidStaffToConnect(Request request, User user) {
        boolean valid = backOffice.fingerprints.isValidatedToConnect(user.userName);
        Map<String, Object> answer = BackOffice.result("0", valid ? "The staff member may connect lines"
                : "The staff member must validate the finger before connecting lines");
        answer.put("status", valid ? "1" : "0");
        return answer;
    }

    /** Why the user's request can't go on (null: it can): not the user's, another customer's, refused or connected. */
    private static String openRefusal(Portability.PortRequest portRequest, String id, String dni, User user) {
        if (portRequest == null || !portRequest.userName.equals(user.userName)) {
            return id.isEmpty() || "0".equals(id) ? "The porting request is missing" : "The porting request " + id + " does not exist";
        }
        if (!portRequest.dni.equals(dni)) {
            return "The document " + dni + " is not the customer's of the porting request " + id;
        }
        if (portRequest.status.endsWith("_REJECTED") || portRequest.status.endsWith("_CANCELLED")) {
            return "The porting request " + id + " was rejected: " + portRequest.errorMessage;
        }
        if (portRequest.connected) {
            return "The line of the porting request " + id + " is already connected";
        }
        return null;
    }

    private static String kind(String type) {
        return Portability.PREPAID.equals(type) ? "prepaid" : "postpaid";
    }

    /**
     * After the OTP (no plan yet) and once the line is chosen (its plan): the request goes on to
     * the kind of line given, which it takes while no price or validation fixed it; the plan must
     * be on sale for that kind; a request whose OTP is pending needs it checked now.
     */
    private Map<String, Object> checkPortingRequestCondition(Request request, User user) {
        String id = value(request, "portingRequestId");
        String type = value(request, "serviceType");
        String productCode = value(request, "productCode");
        Portability portability = backOffice.portability;
        synchronized (portability) {
            Portability.PortRequest portRequest = portability.find(id);
            String refusal = openRefusal(portRequest, id, value(request, "dniOrRuc"), user);
            if (refusal != null) {
                return BackOffice.result("1", refusal);
            }
            if (!Portability.PREPAID.equals(type) && !Portability.POSTPAID.equals(type)) {
                return BackOffice.result("2", "The kind of line " + type + " is neither prepaid (01) nor postpaid (02)");
            }
            if (!type.equals(portRequest.portabilityType) && (portRequest.priced || portRequest.fingerDni != null)) {
                return BackOffice.result("2", "The porting request " + id + " is for a " + kind(portRequest.portabilityType) + " line");
            }
            if (!productCode.isEmpty() && !onSale(type, productCode)) {
                return BackOffice.result("3", "The plan " + productCode + " is not on sale for a " + kind(type) + " line");
            }
            if (portRequest.otpPending) {
                if (!backOffice.recharges.mayGoWithoutOtp(user.userName, PortingUpdates.OTP_FUNCTION)
                        && !backOffice.recharges.takeValidatedOtp(user.userName, PortingUpdates.OTP_FUNCTION, portRequest.portNumber)) {
                    return BackOffice.result("4", "The OTP sent to " + portRequest.portNumber + " was not checked");
                }
                portRequest.otpPending = false;
            }
            portRequest.portabilityType = type;
            return BackOffice.result("0", "The porting request " + id + " may go on");
        }
    }

    private boolean onSale(String type, String productCode) {
        if (Portability.PREPAID.equals(type)) {
            return backOffice.simRegistration.onSale(productCode);
        }
        for (Postpaid.Plan plan : backOffice.postpaid.plans()) {
            if (plan.code.equals(productCode)) {
                return true;
            }
        }
        return false;
    }

    /** The ap_param rows of the type (status 1), as the synchronisation copies them to the app. */
    private Map<String, Object> getAppParam(Request request, User user) throws GatewayError {
        String parType = BackOffice.required(request, "parType");
        List<Object> params = new ArrayList<>();
        synchronized (backOffice) {
            for (Map<String, Object> row : backOffice.rows("ap_param")) {
                if (parType.equals(String.valueOf(row.get("par_type"))) && "1".equals(String.valueOf(row.get("status")))) {
                    Map<String, Object> param = new LinkedHashMap<>();
                    param.put("parType", row.get("par_type"));
                    param.put("parName", row.get("par_name"));
                    param.put("parValue", row.get("par_value"));
                    params.add(param);
                }
            }
        }
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("appParam", params);
        return answer;
    }

    private synchronized Map<String, Object> getKnowledge(Request request, User user) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < knowledge.size(); i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", String.valueOf(i + 1));
            item.put("content", knowledge.get(i));
            items.add(item);
        }
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("knowledge", items);
        return answer;
    }

    /** The model (row of stock_model) of the handset of the IMEI in the staff member's stock, or null (Portability prices it). */
    Map<String, Object> handsetModel(String imei, User user) {
        synchronized (backOffice) {
            for (Map<String, Object> handset : backOffice.rows("stock_handset")) {
                if (imei.equals(String.valueOf(handset.get("serial"))) && number(handset.get("owner_type")) == Sales.OWNER_STAFF
                        && number(handset.get("owner_id")) == user.staffId && number(handset.get("status")) == 1L) {
                    for (Map<String, Object> model : backOffice.rows("stock_model")) {
                        if (number(model.get("stock_model_id")) == number(handset.get("stock_model_id"))) {
                            return model;
                        }
                    }
                }
            }
        }
        return null;
    }

    private Map<String, Object> getStockModelByImei(Request request, User user) throws GatewayError {
        String imei = BackOffice.required(request, "imei");
        Map<String, Object> model = handsetModel(imei, user);
        if (model == null) {
            return BackOffice.result("1", "The handset " + imei + " is not in the stock of " + user.userName);
        }
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("modelName", String.valueOf(model.get("name")));
        return answer;
    }

    /** The portability request document of the customer's request (PortingUpdates' MNP document). */
    private Map<String, Object> previewDocumentMnpV2(Request request, User user) {
        String id = value(request, "portingRequestId");
        Portability portability = backOffice.portability;
        synchronized (portability) {
            Portability.PortRequest portRequest = portability.find(id);
            String refusal = openRefusal(portRequest, id, value(request, "dni"), user);
            if (refusal != null) {
                return BackOffice.result("1", refusal);
            }
            if (portRequest.otpPending) {
                return BackOffice.result("2", "The OTP sent to " + portRequest.portNumber + " was not checked");
            }
            Map<String, Object> answer = BackOffice.result("0", "Success");
            answer.put("link", backOffice.url() + PortingUpdates.DOCUMENT_PATH + "?portingRequestId=" + encode(portRequest.portingRequestId));
            return answer;
        }
    }

    /**
     * The agreement of the handset sold with the customer's postpaid line: the request of the
     * number (or of the id the request names), priced with that plan and that handset, which is in
     * the staff member's stock.
     */
    private Map<String, Object> previewDocumentMnp(Request request, User user) {
        String dni = value(request, "dni");
        String id = value(request, "portingRequestId");
        String isdn = value(request, "isdn");
        Portability portability = backOffice.portability;
        synchronized (portability) {
            Portability.PortRequest portRequest = null;
            if (!id.isEmpty()) {
                portRequest = portability.find(id);
            } else {
                for (Portability.PortRequest candidate : portability.requestsOf(dni)) {
                    if (candidate.portNumber.equals(isdn) && candidate.userName.equals(user.userName)) {
                        portRequest = candidate;
                    }
                }
                id = portRequest == null ? isdn : portRequest.portingRequestId;
            }
            String refusal = openRefusal(portRequest, id, dni, user);
            if (refusal != null) {
                return BackOffice.result("1", refusal);
            }
            if (!Portability.POSTPAID.equals(portRequest.portabilityType) || !portRequest.priced) {
                return BackOffice.result("2", "The postpaid line of the porting request " + id + " has no price yet: calculate it first");
            }
            String imei = request.get("imei") == null ? portRequest.serialHandset : value(request, "imei");
            if (imei == null || imei.isEmpty() || !imei.equals(portRequest.serialHandset)) {
                return BackOffice.result("3", "The handset " + imei + " is not the one priced with the porting request " + id);
            }
            String productCode = value(request, "productCode");
            if (!productCode.isEmpty() && !productCode.equals(portRequest.productCode)) {
                return BackOffice.result("3", "The plan " + productCode + " is not the one priced with the porting request " + id);
            }
            Map<String, Object> model = handsetModel(imei, user);
            if (model == null) {
                return BackOffice.result("4", "The handset " + imei + " is not in the stock of " + user.userName);
            }
            synchronized (this) {
                agreements.put(portRequest.portingRequestId, String.valueOf(model.get("name")));
            }
            Map<String, Object> answer = BackOffice.result("0", "Success");
            answer.put("link", backOffice.url() + DOCUMENT_PATH + "?portingRequestId=" + encode(portRequest.portingRequestId));
            return answer;
        }
    }

    // ---- the documents ------------------------------------------------------------------------

    /**
     * The handset agreement of a porting request (portingRequestId=…, once shown by
     * pos2_previewDocumentMnp) or a prepaid contract pos2_viewContract linked (prepaidContract=…); 404 else.
     */
    public void document(HttpExchange exchange) throws IOException {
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
        String id = query.getOrDefault("portingRequestId", "");
        String[] contract = null;
        synchronized (this) {
            int number = (int) number(query.getOrDefault("prepaidContract", ""));
            if (number >= 1 && number <= prepaidContracts.size()) {
                contract = prepaidContracts.get(number - 1);
            }
        }
        if (!id.isEmpty()) {
            Portability.PortRequest request = backOffice.portability.find(id);
            String model = handsetAgreement(id);
            if (request != null && model != null) {
                text = new ArrayList<>();
                text.add("Agreement of a handset sold with a postpaid line - porting request " + request.portingRequestId);
                text.add("Customer: " + request.custName + ", document " + request.dni);
                text.add("Number ported from " + request.operatorName + ": " + request.portNumber);
                text.add("Plan: " + request.productCode + ", reason: " + request.nameReason);
                text.add("Handset " + model + ", IMEI " + request.serialHandset);
                text.add("The customer signs this agreement with the finger");
            }
        } else if (contract != null && backOffice.simRegistration.onSale(contract[0])) {
            String productCode = contract[0];
            text = new ArrayList<>();
            text.add("Contract of a prepaid line ported in");
            text.add("Plan: " + productCode + " " + backOffice.simRegistration.plans().get(productCode));
            text.add("Advertising of the operator: " + ("true".equals(contract[1]) ? "accepted" : "refused"));
            text.add("Advertising of partners: " + ("true".equals(contract[2]) ? "accepted" : "refused"));
            text.add("The customer signs this contract with the finger");
        }
        int status = text == null ? 404 : 200;
        byte[] body = text == null ? "No such document".getBytes(StandardCharsets.UTF_8) : BackOffice.pdf(text);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/pdf" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
