// Part of the back office stand-in (see BackOffice.java): the port-in consultation and the tracking
// of port-in requests (ConsultaActivity, CreateNewPortingRequestActivity, PreviewDocumentMNPActivity,
// ValidateCusActivity, the porting requests list and detail). It answers the operators a number can
// be ported from (pos2_getListOperator), the consultation that opens a port-in request in
// Portability's store (pos2_createConsultantRequest: a DNI or RUC, a number of another operator that
// Portability's register has at that operator and with that payment method, the OTP the number
// received checked by pos2_validateOtp unless the user may go without it), the link to the
// request's MNP document (pos2_previewMnpDocument, a PDF served at DOCUMENT_PATH), the validation of
// the request's customer with the finger in the update flow (pos2_validatePortingRequestNew, the
// same validation as Portability's pos2_validatePortingRequest; the app sends it without the
// session's token, so it is made for the user who opened the request), and the user's requests
// (pos2_getListPortingRequest) and one request's detail (pos2_getDetailPortingRequest). The
// operators come from what a test or the start sets up (addOperator); the requests are
// Portability's.
// BackOffice's constructor creates it (`new PortingUpdates(this)`, after Portability) and serves
// DOCUMENT_PATH with document().
package backoffice;

import static backoffice.BackOffice.value;

import backoffice.BackOffice.Request;
import backoffice.BackOffice.User;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PortingUpdates {
    /** Where the app downloads the MNP document of a consultation (…?portingRequestId=…). */
    public static final String DOCUMENT_PATH = "/SmartphoneV2WS/webresources/mnpDocument";
    /** The function the consultation's OTP is asked and checked for (the screens' operation code). */
    public static final String OTP_FUNCTION = "CREATE_PORTING_CONSULT";

    private final BackOffice backOffice;
    /** The operators a number can be ported from: code (a number, as the app parses it) to name. */
    private final Map<String, String> operators = new LinkedHashMap<>();

    PortingUpdates(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.userOperation("pos2_getListOperator", this::getListOperator);
        backOffice.userOperation("pos2_createConsultantRequest", this::createConsultantRequest);
        backOffice.userOperation("pos2_previewMnpDocument", this::previewMnpDocument);
        // the app sends this request without the session's token: the porting request's own user validates
        backOffice.operation("pos2_validatePortingRequestNew", this::validatePortingRequestNew);
        backOffice.userOperation("pos2_getListPortingRequest", this::getListPortingRequest);
        backOffice.userOperation("pos2_getDetailPortingRequest", this::getDetailPortingRequest);
    }

    // ---- what a test or the start sets up ------------------------------------------------

    /** An operator a number can be ported from; its code is a number without leading zeros. */
    public synchronized void addOperator(String code, String name) {
        operators.put(code, name);
    }

    // ---- operations -----------------------------------------------------------------------

    private synchronized Map<String, Object> getListOperator(Request request, User user) {
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, String> operator : operators.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("operatorCode", operator.getKey());
            item.put("operatorName", operator.getValue());
            items.add(item);
        }
        return BackOffice.success(request, "lstOperator", items);
    }

    /**
     * The consultation: refused for a document that is no DNI or RUC, a plan type other than
     * prepaid ("01") or postpaid ("02"), an operator not in the list, a number Portability can't
     * port from that operator, a payment method the number doesn't have there, or an OTP not
     * checked; else a new port-in request (accepted in consultation).
     */
    private Map<String, Object> createConsultantRequest(Request request, User user) {
        String dni = value(request, "dni");
        String isdn = value(request, "isdn");
        String operatorCode = value(request, "sourceOperatorCode");
        String paymentMethod = value(request, "sourcePaymentMethod");
        String portabilityType = value(request, "portabilityType");
        if (!dni.matches("\\d{8}") && !dni.matches("\\d{11}")) {
            return BackOffice.result("1", "The document number " + dni + " is not a valid DNI or RUC");
        }
        if (!Portability.PREPAID.equals(portabilityType) && !Portability.POSTPAID.equals(portabilityType)) {
            return BackOffice.result("1", "The plan type " + portabilityType + " is neither prepaid (01) nor postpaid (02)");
        }
        synchronized (this) {
            if (!operators.containsKey(operatorCode)) {
                return BackOffice.result("2", "The operator " + operatorCode + " is not one a number can be ported from");
            }
        }
        Portability portability = backOffice.portability;
        synchronized (portability) {
            String refusal = portability.notPortable(isdn, operatorCode);
            if (refusal != null) {
                return BackOffice.result("3", refusal);
            }
            Portability.ForeignNumber foreign = portability.foreignNumber(isdn);
            if (!foreign.paymentType.equals(paymentMethod)) {
                return BackOffice.result("3", "The number " + isdn + " is a " + (Portability.PREPAID.equals(foreign.paymentType)
                        ? "prepaid" : "postpaid") + " line at " + foreign.operatorName);
            }
            String custName = value(request, "custName");
            // the digital consultation (PreviousConsultationActivity) names no customer yet: its OTP
            // comes after it, and DigitalPorting's pos2_checkPortingRequestCondition checks it
            boolean digital = custName.isEmpty() && value(request, "contactName").isEmpty();
            boolean otpChecked = backOffice.recharges.mayGoWithoutOtp(user.userName, OTP_FUNCTION)
                    || (!digital && backOffice.recharges.takeValidatedOtp(user.userName, OTP_FUNCTION, isdn));
            if (!otpChecked && !digital) {
                return BackOffice.result("4", "The OTP sent to " + isdn + " was not checked");
            }
            Portability.PortRequest portRequest = portability.create(user, dni,
                    custName.isEmpty() ? value(request, "contactName") : custName, value(request, "contactPhone"),
                    value(request, "email"), isdn, portabilityType, paymentMethod);
            Map<String, Object> answer = BackOffice.result("0", "The consultation of the number " + isdn + " was accepted");
            if (digital) {
                portRequest.otpPending = !otpChecked;
                // it names no customer: the identity registry's name is the request's, which the connections use
                if (backOffice.simRegistration.person(dni) != null) {
                    portRequest.custName = backOffice.simRegistration.person(dni).fullName;
                }
                // the digital port-in carries this trace code from its consultation to the connection
                portRequest.traceCode = DigitalPorting.newTraceCode();
                answer.put("traceCode", portRequest.traceCode);
            }
            answer.put("consultantRequestId", portRequest.portingRequestId);
            // the app reads the request's id as a number
            answer.put("requestId", String.valueOf(Long.parseLong(portRequest.requestId.replaceAll("\\D", ""))));
            return answer;
        }
    }

    /** The link to the MNP document of the customer's request, of the plan type it was made for. */
    private Map<String, Object> previewMnpDocument(Request request, User user) {
        String id = value(request, "portingRequestId");
        Portability.PortRequest portRequest = backOffice.portability.find(id);
        if (portRequest == null) {
            return BackOffice.result("1", id.isEmpty() ? "The porting request is missing" : "The porting request " + id + " does not exist");
        }
        String dni = value(request, "dni");
        if (!dni.equals(portRequest.dni)) {
            return BackOffice.result("2", "The document " + dni + " is not the customer's of the porting request " + id);
        }
        String serviceType = value(request, "serviceType");
        if (!serviceType.isEmpty() && !serviceType.equals(portRequest.portabilityType)) {
            return BackOffice.result("2", "The porting request " + id + " is for a "
                    + (Portability.PREPAID.equals(portRequest.portabilityType) ? "prepaid" : "postpaid") + " line");
        }
        Map<String, Object> answer = BackOffice.success("token", request.get("token"));
        answer.put("link", backOffice.url() + DOCUMENT_PATH + "?portingRequestId=" + portRequest.portingRequestId);
        return answer;
    }

    /**
     * The update flow's validation of the request's customer with the finger, for the user who
     * opened the request (the app sends no token with it).
     */
    private Map<String, Object> validatePortingRequestNew(Request request) {
        String id = value(request, "portingRequestId");
        Portability.PortRequest portRequest = backOffice.portability.find(id);
        if (portRequest == null) {
            return BackOffice.result("1", id.isEmpty() ? "The porting request is missing" : "The porting request " + id + " does not exist");
        }
        return backOffice.portability.validatePorting(request, backOffice.user(portRequest.userName));
    }

    /** The user's requests, newest first; dni, isdn and status narrow them when given. */
    private Map<String, Object> getListPortingRequest(Request request, User user) {
        String dni = value(request, "dni");
        String isdn = value(request, "isdn");
        String status = value(request, "status");
        Portability portability = backOffice.portability;
        List<Object> items = new ArrayList<>();
        synchronized (portability) {
            for (Portability.PortRequest portRequest : portability.requests()) {
                if (portRequest.userName.equals(user.userName)
                        && (dni.isEmpty() || dni.equals(portRequest.dni))
                        && (isdn.isEmpty() || isdn.equals(portRequest.portNumber))
                        && (status.isEmpty() || status.equals(portRequest.status))) {
                    items.add(0, portability.item(portRequest));
                }
            }
        }
        return BackOffice.success(request, "lstPortingRequest", items);
    }

    /** One request of the user, its fields in the return element. */
    private Map<String, Object> getDetailPortingRequest(Request request, User user) {
        String id = value(request, "portingRequestId");
        Portability.PortRequest portRequest = backOffice.portability.find(id);
        if (portRequest == null || !portRequest.userName.equals(user.userName)) {
            return BackOffice.result("1", id.isEmpty() ? "The porting request is missing" : "The porting request " + id + " does not exist");
        }
        Map<String, Object> answer = BackOffice.success("token", request.get("token"));
        answer.putAll(backOffice.portability.item(portRequest));
        return answer;
    }

    // ---- the MNP document ---------------------------------------------------------------------

    /** The MNP document PDF of the request in the query (portingRequestId=…); 404 for an unknown one. */
    public void document(HttpExchange exchange) throws IOException {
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
        Portability portability = backOffice.portability;
        synchronized (portability) {
            Portability.PortRequest request = portability.find(id);
            if (request == null) {
                status = 404;
                body = ("No porting request " + id).getBytes(StandardCharsets.UTF_8);
            } else {
                status = 200;
                Portability.ForeignNumber foreign = portability.foreignNumber(request.portNumber);
                List<String> text = new ArrayList<>();
                text.add("Request of number portability " + request.portingRequestId + " - " + request.createDate);
                text.add("Customer: " + request.custName + ", document " + request.dni);
                text.add("Number to port: " + request.portNumber);
                text.add("Donor operator: " + request.operatorName + ", "
                        + (foreign != null && Portability.PREPAID.equals(foreign.paymentType) ? "prepaid" : "postpaid") + " line");
                text.add("The number comes to a " + (Portability.PREPAID.equals(request.portabilityType) ? "prepaid" : "postpaid")
                        + " line of Seltevo");
                text.add("Contact: " + request.contactPhone + " " + request.email);
                text.add("The customer asks to keep the number when changing operator");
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
