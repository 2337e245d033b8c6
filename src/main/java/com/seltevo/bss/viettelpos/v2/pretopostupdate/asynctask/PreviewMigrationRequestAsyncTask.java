/*
 * Runs the pos2_previewMigrationRequest call on a background thread and reports back on the UI
 * thread. doInBackground builds an XML body from the constructor's fields plus the session token
 * and language, then sends it through BCCSGateway. It returns the link only when errorCode is
 * exactly "0"; any other code, or an exception, stores errorCode and description and returns null.
 * onPostExecute sends a non-null link to the success callback and null to the failure callback.
 * The listener has to be set before execute, or the result is dropped.
 */
package com.seltevo.bss.viettelpos.v2.pretopostupdate.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;

import org.w3c.dom.Element;

/**
 * The migration request a customer reads before accepting it (pos2_previewMigrationRequest): the
 * line (isdn, contract number, document idNo), its present plan (productCode), the new plan's name
 * and the penalty of the change. The back office answers the link of the request's PDF; the
 * listener hears of the link, or of the refusal (TOKEN_INVALID: the session ended) or failure.
 */
public class PreviewMigrationRequestAsyncTask extends AsyncTask<Void, Void, String> {

    /**
     * Both callbacks run on the UI thread, from onPostExecute.
     */
    public interface PreviewMigrationRequestAsyncTaskListener {
        void onPreviewMigrationRequestSuccessful(String link);

        void onPreviewMigrationRequestFailure(String errorCode, String description);
    }

    private final Context context;
    private final String productCode;
    private final String planName;
    private final String penalty;
    private final String isdn;
    private final String idNo;
    private final String contractNo;
    private PreviewMigrationRequestAsyncTaskListener listener;
    /**
     * These are written in doInBackground and read in onPostExecute. AsyncTask orders these two
     * steps, so no locking is needed.
     */
    private String errorCode;
    private String description;

    public PreviewMigrationRequestAsyncTask(Context context, String productCode, String planName, String penalty,
                                            String isdn, String idNo, String contractNo) {
        this.context = context;
        this.productCode = productCode;
        this.planName = planName;
        this.penalty = penalty;
        this.isdn = isdn;
        this.idNo = idNo;
        this.contractNo = contractNo;
    }

    public void setPreviewMigrationRequestAsyncTaskListener(PreviewMigrationRequestAsyncTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            Element result = new BCCSGateway().sendOperation("pos2_previewMigrationRequest", buildRawData());
            XmlDomParse parse = new XmlDomParse();
            // Only the exact string "0" passes. Any other code, such as TOKEN_INVALID, reaches the
            // listener unchanged together with the back office's description.
            if (!"0".equals(parse.getValue(result, "errorCode"))) {
                errorCode = parse.getValue(result, "errorCode");
                description = parse.getValue(result, "description");
                return null;
            }
            // If this value is null, onPostExecute takes the failure path with errorCode and
            // description still null.
            return parse.getValue(result, "link");
        } catch (Exception e) {
            // An empty errorCode marks a transport or parsing failure, which keeps it apart from
            // codes the back office sends.
            errorCode = "";
            description = e.getMessage() == null ? context.getString(R.string.didn_get_response_from_server) : e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String link) {
        // Without a listener the result is discarded.
        if (listener == null) {
            return;
        }
        if (link != null) {
            listener.onPreviewMigrationRequestSuccessful(link);
        } else {
            listener.onPreviewMigrationRequestFailure(errorCode, description);
        }
    }

    private String buildRawData() {
        StringBuilder raw = new StringBuilder();
        raw.append("<ws:previewMigrationRequest>");
        // The token and location come straight from Session, while the request fields below pass
        // through element.
        raw.append("<token>").append(Session.token).append("</token>");
        raw.append("<location>").append(Session.codeLanguage).append("</location>");
        raw.append("<previewMigrationRequestInput>");
        raw.append(element("isdn", isdn));
        raw.append(element("idNo", idNo));
        raw.append(element("contractNo", contractNo));
        raw.append(element("productCode", productCode));
        raw.append(element("planName", planName));
        raw.append(element("penalty", penalty));
        raw.append("</previewMigrationRequestInput>");
        raw.append("</ws:previewMigrationRequest>");
        return raw.toString();
    }

    /** The element with the value escaped; a null value gives an empty element. */
    private static String element(String name, String value) {
        // & is replaced first, so the entities added by the later replacements are not escaped
        // again. For example, "A&B<1>" becomes "A&amp;B&lt;1&gt;".
        String text = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }
}
