// Part of the back office stand-in (see BackOffice): the step-by-step change of a postpaid line's
// plan (PostNewStep1..11) and the post-to-post update (PostToPostSearchLineActivity ...
// PostToPostDigitalContractActivity), on the lines and changes of PostpaidChanges. It answers the
// postpaid line of a number behind the captcha of the search (pos2_getPostpaidSubscriberInformationByIsdn:
// the line, its plan, subscription and contract, its owner and his bonus points, and the trace code
// the change is opened under; a number that is no postpaid line is refused), the policy of the
// change (pos2_getInformationMigratePost), the request of the change the customer reads
// (pos2_viewRequestChangeProduct by its trace code, pos2_previewMigrationRequest by the number) and
// the contract with the populated center and the customer's consents (pos2_viewContractChangeProduct).
// The plans, the plans' list, the price and the change itself are PostpaidChanges' operations; each
// document's link is the contract PDF of the change PostpaidChanges serves. A change must have been
// priced (pos2_getAdvancePaymentForChangeProduct) for its documents. BackOffice's constructor is to
// create it (after PostpaidChanges, as `postpaidChanges`) with `new PostpaidChangesNew(this)`.
package backoffice;

import static backoffice.BackOffice.value;

import backoffice.BackOffice.Request;
import backoffice.BackOffice.User;

import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class PostpaidChangesNew {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /** The populated center and the consents the customer gave for a change (pos2_viewContractChangeProduct). */
    public static class Consents {
        public final String traceCode;
        public final Map<String, String> fields = new LinkedHashMap<>();

        Consents(String traceCode) {
            this.traceCode = traceCode;
        }
    }

    private final BackOffice backOffice;
    private final Map<String, Consents> consents = new LinkedHashMap<>();
    private long lastTrace;

    PostpaidChangesNew(BackOffice backOffice) {
        this.backOffice = backOffice;
        backOffice.userOperation("pos2_getPostpaidSubscriberInformationByIsdn", this::getPostpaidSubscriberInformationByIsdn);
        backOffice.userOperation("pos2_getInformationMigratePost", this::getInformationMigratePost);
        backOffice.userOperation("pos2_viewRequestChangeProduct", this::viewRequestChangeProduct);
        backOffice.userOperation("pos2_previewMigrationRequest", this::previewMigrationRequest);
        backOffice.userOperation("pos2_viewContractChangeProduct", this::viewContractChangeProduct);
    }

    // ---- what a test reads back ------------------------------------------------------------

    /** The populated center and consents sent with the contract of the change, or null. */
    public synchronized Consents consents(String traceCode) {
        return consents.get(traceCode);
    }

    // ---- operations ------------------------------------------------------------------------

    private PostpaidChanges changes() {
        return backOffice.postpaidChanges;
    }

    /** The plan's offer id: its place among the plans on sale (the app reads it as a number). */
    private long offerId(String productCode) {
        int i = 0;
        for (Postpaid.Plan plan : backOffice.postpaid.plans()) {
            i++;
            if (plan.code.equals(productCode)) {
                return i;
            }
        }
        return 0;
    }

    private synchronized Map<String, Object> getPostpaidSubscriberInformationByIsdn(Request request, User user) {
        String isdn = value(request, "isdn");
        if (isdn.isEmpty()) {
            return BackOffice.result("1", "The number is missing");
        }
        if (!backOffice.recharges.checkCaptcha(request)) {
            return BackOffice.result("2", "The captcha is wrong");
        }
        PostpaidChanges.Line line = changes().line(isdn);
        if (line == null) {
            return BackOffice.result("1", "The number " + isdn + " is not a postpaid line of the operator");
        }
        Map<String, Object> customer = new LinkedHashMap<>();
        customer.put("custId", "C" + line.dni);
        customer.put("idNo", line.dni);
        customer.put("idType", "1");
        customer.put("name", line.fullName);
        customer.put("fullName", line.fullName);
        customer.put("bPoint", String.valueOf(line.bPoint));
        Map<String, Object> subMb = new LinkedHashMap<>();
        subMb.put("subId", line.subId);
        subMb.put("staDatetime", line.startDate + "T00:00:00z");
        Map<String, Object> subscriber = new LinkedHashMap<>();
        subscriber.put("productCode", line.productCode);
        subscriber.put("subMbStatus", "Active");
        subscriber.put("subMb", subMb);
        subscriber.put("productOffer", java.util.Collections.singletonMap("offerId", (Object) String.valueOf(offerId(line.productCode))));
        subscriber.put("contract", java.util.Collections.singletonMap("contractNo", (Object) ("CT" + line.subId)));
        Map<String, Object> answer = BackOffice.result("0", "Success");
        answer.put("traceCode", String.format(Locale.US, "PNW%08d", ++lastTrace));
        answer.put("customer", customer);
        answer.put("wsSubscriber", subscriber);
        return answer;
    }

    /** The user's open change under the trace code (priced when asked), or null. */
    private PostpaidChanges.Change change(String traceCode, User user, boolean priced) {
        PostpaidChanges.Change change = traceCode.isEmpty() ? null : changes().change(traceCode);
        if (change == null || change.done || !change.userName.equals(user.userName) || (priced && !change.priced)) {
            return null;
        }
        return change;
    }

    private String link(PostpaidChanges.Change change) {
        return backOffice.url() + PostpaidChanges.CONTRACT_PATH + "?traceCode=" + change.traceCode;
    }

    private synchronized Map<String, Object> getInformationMigratePost(Request request, User user) {
        PostpaidChanges.Change change = change(value(request, "traceCode"), user, true);
        if (change == null) {
            return BackOffice.result("1", "No change of a line was priced under the trace code " + value(request, "traceCode"));
        }
        String information = "<html><body><h3>Change of plan of the line " + change.line.isdn + "</h3>"
                + "<p>The plan " + change.oldProductCode + " changes to " + change.plan.name + " on "
                + change.changeDate.format(DAY) + ". The customer pays S/ " + String.format(Locale.US, "%.2f", change.total)
                + " and signs the request and the contract with his finger.</p></body></html>";
        return BackOffice.success("information", information);
    }

    /** Why the number or the document is not the change's (null: they are). */
    private static String otherLine(PostpaidChanges.Change change, String isdn, String idNo) {
        if (!isdn.equals(change.line.isdn)) {
            return "The number " + isdn + " is not the line of the change " + change.traceCode;
        }
        if (!idNo.equals(change.line.dni)) {
            return "The document " + idNo + " is not the owner's of the line " + change.line.isdn;
        }
        return null;
    }

    private synchronized Map<String, Object> viewRequestChangeProduct(Request request, User user) {
        PostpaidChanges.Change change = change(value(request, "traceCode"), user, true);
        if (change == null) {
            return BackOffice.result("1", "No change of a line was priced under the trace code " + value(request, "traceCode"));
        }
        String other = otherLine(change, value(request, "isdn"), value(request, "idNo"));
        if (other != null) {
            return BackOffice.result("1", other);
        }
        if (!change.plan.code.equals(value(request, "newOfferId"))) {
            return BackOffice.result("2", "The plan " + value(request, "newOfferId") + " is not the one the change was priced for");
        }
        return BackOffice.success("link", link(change));
    }

    private synchronized Map<String, Object> previewMigrationRequest(Request request, User user) {
        String isdn = value(request, "isdn");
        if (isdn.isEmpty()) {
            return BackOffice.result("1", "The number is missing");
        }
        PostpaidChanges.Change found = null;
        for (PostpaidChanges.Change change : changes().changes()) {
            if (change.priced && !change.done && change.userName.equals(user.userName) && change.line.isdn.equals(isdn)) {
                found = change;
            }
        }
        if (found == null) {
            return BackOffice.result("1", "No change of the line " + isdn + " was priced");
        }
        String other = otherLine(found, isdn, value(request, "idNo"));
        if (other != null) {
            return BackOffice.result("1", other);
        }
        if (!found.plan.name.equals(value(request, "planName"))) {
            return BackOffice.result("2", "The plan " + value(request, "planName") + " is not the one the change was priced for");
        }
        return BackOffice.success("link", link(found));
    }

    private synchronized Map<String, Object> viewContractChangeProduct(Request request, User user) {
        PostpaidChanges.Change change = change(value(request, "traceCode"), user, true);
        if (change == null) {
            return BackOffice.result("1", "No change of a line was priced under the trace code " + value(request, "traceCode"));
        }
        String other = otherLine(change, value(request, "isdn"), value(request, "idNo"));
        if (other != null) {
            return BackOffice.result("1", other);
        }
        if (!change.plan.code.equals(value(request, "planId"))) {
            return BackOffice.result("2", "The plan " + value(request, "planId") + " is not the one the change was priced for");
        }
        for (String field : new String[]{"allowReceiveAdvertisingSeltevo", "allowReceiveAdvertising"}) {
            if (value(request, field).isEmpty()) {
                return BackOffice.result("3", "The customer's answer " + field + " is missing");
            }
        }
        Consents given = new Consents(change.traceCode);
        for (String field : new String[]{"ccpp", "coverage", "coveragreAgreement1", "coveragreAgreement2",
                "allowReceiveAdvertisingSeltevo", "allowReceiveAdvertising", "allowReceiveWebProtection", "chargeNotice"}) {
            given.fields.put(field, value(request, field));
        }
        consents.put(change.traceCode, given);
        return BackOffice.success("link", link(change));
    }
}
