/*
 * Exercises both gateway clients against the back office in the test environment. The first is
 * BCCSGateway, where a request is built, sent and parsed into a CommonOutput in one chain of
 * calls. The second is WSHelper, where the answer arrives in onSuccess or onFailed. Each test
 * signs in first so Session.token holds a working token, then changes the token or the operation
 * code to reach the success, expired-session and unknown-operation answers. Both clients must
 * report the same code and text for the same condition.
 */
package com.seltevo.bss.viettelpos.v2;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CheckLockUser;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.request.Input;
import com.seltevo.bss.viettelpos.v2.ws_v3.CDATAEnvelope;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.seltevo.bss.viettelpos.v2.ws_v3.WSHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import static org.junit.Assert.assertEquals;

/**
 * The gateway's answers as the two clients read them: BCCSGateway with CommonOutput and the
 * handlers, and WSHelper with CDATAParserV3.
 */
public class GatewayParsingTest extends AppTest {

    /**
     * Request body for WSHelper: Simple XML writes it as a ws:isLockedUser element with a single
     * token child.
     */
    @Root(name = "ws:isLockedUser")
    public static class LockedUserRawData extends RawData {
        /**
         * Package-private so send can set it directly without a setter.
         */
        @Element(name = "token")
        String token;
    }

    /**
     * Registers the test user and signs in; afterwards Session.token holds the token the tests
     * reuse or overwrite.
     */
    private void signedIn() throws Exception {
        backOffice.addUser("ana", "secret1");
        signIn("ana", "secret1");
    }

    @Test
    public void bccsGatewayReadsSuccessOperationErrorAndGatewayError() throws Exception {
        signedIn();
        // An empty string is the not-locked answer of the first call.
        assertEquals("", CheckLockUser.isLockedUser(RuntimeEnvironment.getApplication().getResources()));

        // Changing the user record in the back office changes the next answer without signing in
        // again.
        backOffice.user("ana").locked = true;
        assertEquals("Your user is locked", CheckLockUser.isLockedUser(RuntimeEnvironment.getApplication().getResources()));

        // A token the back office never issued makes the next call take the expired-session branch
        // rather than the locked one.
        Session.token = "expired";
        assertEquals("Your session has expired, please sign in again",
                CheckLockUser.isLockedUser(RuntimeEnvironment.getApplication().getResources()));

        BCCSGateway gateway = new BCCSGateway();
        // The wscode names an operation the gateway does not know, so the refusal comes from the
        // gateway itself: error "1" and a description naming the operation.
        gateway.addValidateGateway("wscode", "pos2_noSuchOperation");
        CommonOutput output = gateway.parseGWResponse(gateway.sendRequest(
                gateway.buildInputGatewayWithRawData("<ws:noSuchOperation/>"), "http://203.0.113.10:8861/BCCSGatewayWS?wsdl"));
        assertEquals("1", output.getError());
        assertEquals("Unknown operation: pos2_noSuchOperation", output.getDescription());
    }

    /**
     * Returns a one-element array so the anonymous callback, which may only touch effectively
     * final locals, can hand its result out. Element 0 is a CDATAEnvelope when onSuccess ran, or a
     * ViettelException when onFailed ran, and the method returns only once one of them has set it.
     */
    private Object[] send(String wscode, String token) throws Exception {
        Input input = new Input();
        input.setWscode(wscode);
        LockedUserRawData rawData = new LockedUserRawData();
        rawData.token = token;
        input.setRawData(rawData);
        final Object[] answer = new Object[1];
        WSHelper.sendRequest(input, new WSHelper.WSHelperCallback() {
            @Override
            public void onSuccess(CDATAEnvelope cdataEnvelope, Object data) {
                answer[0] = cdataEnvelope;
            }

            @Override
            public void onFailed(ViettelException ve) {
                answer[0] = ve;
            }
        });
        waitFor(() -> answer[0] != null);
        return answer;
    }

    @Test
    public void wsHelperReadsSuccessTokenExpiryAndGatewayError() throws Exception {
        signedIn();

        // On success both the error code and the description are "0".
        CDATAEnvelope envelope = (CDATAEnvelope) send("pos2_isLockedUser", Session.token)[0];
        assertEquals("0", envelope.getReturn().getErrorCode());
        assertEquals("0", envelope.getReturn().getDescription());

        // An expired token reaches onFailed with code 401, not onSuccess with an error code.
        ViettelException expired = (ViettelException) send("pos2_isLockedUser", "expired")[0];
        assertEquals("401", expired.getErrorCode());
        assertEquals("Your session has expired, please sign in again", expired.getErrorMessage());

        // The gateway's refusal also goes to onFailed, with the same code and text that
        // BCCSGateway reported above.
        ViettelException refused = (ViettelException) send("pos2_noSuchOperation", Session.token)[0];
        assertEquals("1", refused.getErrorCode());
        assertEquals("Unknown operation: pos2_noSuchOperation", refused.getErrorMessage());
    }
}
