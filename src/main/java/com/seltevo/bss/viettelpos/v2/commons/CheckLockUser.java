/*
 * Asks a remote gateway whether the session's user is locked. It wraps an isLockedUser request
 * with the session user name and token, sends it, and parses the reply in two layers: the gateway
 * envelope first, then the inner service result. An empty string means not locked; any other
 * return is a message to show.
 */
package com.seltevo.bss.viettelpos.v2.commons;

import android.content.res.Resources;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.handlers.CommonOutputReturnHandler;

public class CheckLockUser {

    public static String isLockedUser(Resources resources) {
        // Every path below replaces this default before returning.
        String result = resources.getString(R.string.yourUserIsLocked);
        try {
            BCCSGateway gw = new BCCSGateway();
            gw.addValidateGateway("username", "aaf755716bede9f9");
            gw.addValidateGateway("password", "aaf755716bede9f9");
            gw.addValidateGateway("wscode", "pos2_isLockedUser");
            StringBuilder rawData = new StringBuilder();
            rawData.append("<ws:isLockedUser>");
            rawData.append("<userName>").append(Session.userName).append("</userName>");
            rawData.append("<token>").append(Session.token).append("</token>");
            rawData.append("</ws:isLockedUser>");
            String inputRequest = "Request : " + rawData;
            String input = gw.buildInputGatewayWithRawData(rawData.toString());
            String output = gw.sendRequest(input, "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            inputRequest = inputRequest + "\nResponse : " + output;
            CommonOutput commonOutput = gw.parseGWResponse(output);
            // A non-"0" gateway error stops here and returns the gateway's own description,
            // without reading the inner result.
            if(!commonOutput.getError().equals("0")) {
                return commonOutput.getDescription();
            } else {
                output = commonOutput.getOriginal();
                CommonOutput com = ((CommonOutputReturnHandler)CommonActivity.parseXMLHandler(new CommonOutputReturnHandler(), output)).getItem();
                if(com != null && "0".equals(com.getErrorCode())) {
                    // Within a successful inner result, a description of "0" means not locked and
                    // maps to the empty string. Any other description is returned as the lock
                    // message.
                    if("0".equals(com.getDescription())) {
                        result = "";
                        return result;
                    } else {
                        result = com.getDescription();
                        return result;
                    }
                } else {
                    result = com.getDescription();
                    return result;
                }
            }
        } catch (Exception e) {
            // Any failure while building, sending or parsing ends here with the localized
            // exception text.
            e.printStackTrace();
            result = resources.getString(R.string.exception);
            return result;
        }
    }
}
