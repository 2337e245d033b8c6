/*
 * Checks that the device's position is acceptable for channel work, asks the gateway to validate
 * it, and reports the outcome to a listener. doInBackground first branches on whether location
 * services are on. If they are, it rejects mock locations and reads coordinates. If they are off,
 * it asks the gateway whether GPS may be bypassed and, when allowed, uses 0,0. Both paths then
 * send coordinates, cell data and an optional device serial to the validate call. The result
 * reaches onPostExecute as either raw response text or one of the marker strings, and each failure
 * is mapped into a ViettelException for the listener.
 */
package com.seltevo.bss.viettelpos.v2.channel.asynctask;

import android.app.Activity;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.channel.activity.ChannelManagementActivity;
import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.CommonActivity;
import com.seltevo.bss.viettelpos.v2.commons.CommonOutput;
import com.seltevo.bss.viettelpos.v2.commons.GPSTracker;
import com.seltevo.bss.viettelpos.v2.commons.NetworkUtils;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.commons.handlers.VSAMenuHandler;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.google.android.gms.maps.model.LatLng;

import java.net.ConnectException;

public class ValidateLocationChannelAsyncTask extends AsyncTask<String, String, String> {
    private Activity mActivity;

    /**
     * doInBackground returns these marker strings in place of response text, and onPostExecute
     * tests for them before any XML parsing. ERROR_LOCATION_OFF is public because it is passed to
     * the listener as both code and message, so callers can match on it.
     */
    private static final String ERROR_CONNECT = "error_connect";
    private static final String ERROR_MOCK_GPS_ON = "error_mock_gps_on";
    public static final String ERROR_LOCATION_OFF = "error_location_off";

    /**
     * doInBackground assigns this on both branches before buildRawData runs. buildRawData
     * dereferences it, so it has to be called after one of those branches.
     */
    private LatLng latLng;

    private ValidateLocationChannelAsyncTaskListener validateListener;

    public ValidateLocationChannelAsyncTask(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            if (NetworkUtils.isLocationEnabled(mActivity)) {
                boolean isMockGpsON = false;
                Location location = GPSTracker.getLocation();
                // From API 18 up, the check uses the location's own mock flag, and a null location
                // counts as not mocked. Below 18, it relies on the device's mock-location setting.
                if (Build.VERSION.SDK_INT >= 18) {
                    if (location != null && location.isFromMockProvider()) {
                        isMockGpsON = true;
                    }
                } else {
                    if (Utilities.isMockSettingsON(mActivity)) {
                        isMockGpsON = true;
                    }
                }

                if (isMockGpsON) {
                    return ERROR_MOCK_GPS_ON;
                }

                // Coordinates are read again through Utilities.getLatLng instead of from location.
                // A null result becomes 0,0 so the validate request still goes out.
                latLng = Utilities.getLatLng(mActivity);
                if (latLng == null) {
                    latLng = new LatLng(0, 0);
                }
            } else {
                // check bypass GPS
                String byPassGPSPrefix = buildByPassGPSRawData();

                BCCSGateway byPassGPSGateway = new BCCSGateway();
                byPassGPSGateway.addValidateGateway("wscode", "pos2_getByPassGPS");
                byPassGPSGateway.addValidateGateway("username", "aaf755716bede9f9");
                byPassGPSGateway.addValidateGateway("password", "aaf755716bede9f9");

                String byPassGPSResult = byPassGPSGateway.sendRequest(byPassGPSGateway
                        .buildInputGatewayWithRawData(byPassGPSPrefix), "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
                CommonOutput byPassGPSOutput = byPassGPSGateway.parseGWResponse(byPassGPSResult);

                // A null gateway output returns null, which onPostExecute reports as a generic
                // failure.
                if (byPassGPSOutput == null) return null;
                String description = parseByPassGPSResponse(byPassGPSOutput.getOriginal());
                // A null description means an error was found while parsing or checking status.
                // "1" means the bypass is allowed. Any other value, including "" for a missing
                // description, means location is treated as off.
                if (description == null) {
                    return null;
                } else if (!description.equals("1")) {
                    return ERROR_LOCATION_OFF;
                }

                // Once the bypass is allowed, coordinates 0,0 are sent to the validate call.
                latLng = new LatLng(0, 0);
            }

            String rawData = buildRawData();
            BCCSGateway gatewayForValidateChannel = new BCCSGateway();
            gatewayForValidateChannel.addValidateGateway("wscode", "pos2_validateLocationChannel");
            gatewayForValidateChannel.addValidateGateway("username", "aaf755716bede9f9");
            gatewayForValidateChannel.addValidateGateway("password", "aaf755716bede9f9");
            String requestResult = gatewayForValidateChannel.sendRequest(gatewayForValidateChannel
                    .buildInputGatewayWithRawData(rawData), "http://203.0.113.10:8861/BCCSGatewayWS?wsdl");
            CommonOutput out = gatewayForValidateChannel.parseGWResponse(requestResult);
            // Failures here return null rather than "". Only ConnectException gets its own marker;
            // every other exception returns null.
            return out != null ? out.getOriginal() : null;
        } catch (Exception e) {
            if (e instanceof ConnectException) {
                return ERROR_CONNECT;
            }
            return null;
        }
    }

    /**
     * Parse response string to VSAMenuHandler by xml
     *
     * @param result: response string
     * @return description of a successful response, or null on error
     */
    private String parseByPassGPSResponse(String result) {
        // Returns null for every error, whether a parse failure, a missing status or a nonzero
        // code. A successful response with no description returns "", which keeps success apart
        // from error for the caller.
        try {
            VSAMenuHandler vsaMenuHandler = (VSAMenuHandler) CommonActivity.parseXMLHandler(new VSAMenuHandler(),
                    result);
            CommonOutput out = vsaMenuHandler.getItem();
            if (out == null) {
                return null;
            }

            if (!out.getErrorCode().equals("0")) {
                return null;
            }

            return out.getDescription() == null ? "" : out.getDescription();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (!StringUtils.validString(result)) {
            errorResponseServer();
            return;
        }

        // For location-off, the marker itself is passed as both code and message.
        if (ERROR_LOCATION_OFF.equals(result)) {
            handleException(ERROR_LOCATION_OFF, ERROR_LOCATION_OFF);
            return;
        }

        if (ERROR_MOCK_GPS_ON.equals(result)) {
            // Falls back to the raw marker as the message when there is no activity. The other
            // branches assume mActivity is set.
            handleException(ERROR_MOCK_GPS_ON, mActivity != null
                    ? mActivity.getString(R.string.msg_warning_fake_gps) : ERROR_MOCK_GPS_ON);
            return;
        }

        if (ERROR_CONNECT.equals(result)) {
            // A refused connection is reported with code "ERROR" and the localized network
            // message.
            handleException("ERROR", mActivity.getString(R.string.errorNetwork));
            return;
        }

        try {

            VSAMenuHandler vsaMenuHandler = (VSAMenuHandler) CommonActivity.parseXMLHandler(new VSAMenuHandler(),
                    result);
            CommonOutput out = vsaMenuHandler.getItem();
            if (out == null) {
                errorResponseServer();
                return;
            }

            // The server code goes through handleException, so a "TOKEN_INVALID" code reaches the
            // listener as "401".
            if (!out.getErrorCode().equals("0")) {
                handleException(out.getErrorCode(), out.getDescription());
                return;
            }

            validateListener.onValidateLocationChannelSuccessful();
        } catch (Exception e) {
            errorResponseServer();
        }
    }

    private String buildRawData() {
        StringBuilder lastRawData = new StringBuilder();
        lastRawData.append("<ws:validateLocationChannel>");
        lastRawData.append("<input>");
        lastRawData.append("<location>").append(Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage).append("</location>");
        lastRawData.append("<token>").append(Session.token).append("</token>");
        if (ChannelManagementActivity.traceCode != null) {
            lastRawData.append("<traceCode>").append(ChannelManagementActivity.traceCode).append("</traceCode>");
        }
        // The coordinates are written with Java's double formatting, so the fallback position is
        // sent as 0.0 and 0.0.
        lastRawData.append("<lat>").append(latLng.latitude).append("</lat>");
        lastRawData.append("<lng>").append(latLng.longitude).append("</lng>");
        lastRawData.append("<LAC>").append(Utilities.getLAC()).append("</LAC>");
        lastRawData.append("<cellId>").append(Utilities.getCellId()).append("</cellId>");

        // bioSerial is added only when the scanner reports a non-empty serial. needCheckSerial is
        // always sent as true.
        String deviceSerial = FingerScannerFactory.getDeviceSerial();
        if (!TextUtils.isEmpty(deviceSerial)) {
            lastRawData.append("<bioSerial>").append(deviceSerial).append("</bioSerial>");
        }
        lastRawData.append("<needCheckSerial>").append(true).append("</needCheckSerial>");

        lastRawData.append("</input>");
        lastRawData.append("</ws:validateLocationChannel>");

        return lastRawData.toString();
    }

    private String buildByPassGPSRawData() {
        StringBuilder lastRawData = new StringBuilder();
        lastRawData.append("<ws:getByPassGPS>");
        lastRawData.append("<input>");
        lastRawData.append("<location>").append(Session.codeLanguage.equalsIgnoreCase("es") ? "fr" : Session.codeLanguage).append("</location>");
        lastRawData.append("<token>").append(Session.token).append("</token>");
        // The bypass query always sends the constant 1 as its trace code, not the channel screen's
        // trace code.
        lastRawData.append("<traceCode>").append(1).append("</traceCode>");
        lastRawData.append("</input>");
        lastRawData.append("</ws:getByPassGPS>");

        return lastRawData.toString();
    }

    /**
     * Handle error cannot response data from viettelpos server
     */
    private void errorResponseServer() {
        // Generic failure with code "ERROR" and the localized validate-location message. mActivity
        // must be non-null here.
        handleException("ERROR", mActivity.getString(R.string.msg_validate_location_channel_fail));
    }

    public void setValidateLocationChannelAsyncTaskListener(ValidateLocationChannelAsyncTaskListener validateListener) {
        this.validateListener = validateListener;
    }

    /**
     * Does nothing when no listener is set. A null code becomes "", "TOKEN_INVALID" in any case
     * becomes "401", and any other code passes through unchanged. For example, ("token_invalid",
     * "x") reaches the listener with code "401" and message "x".
     */
    public void handleException(String errorCode, String errorMessage) {
        if (validateListener != null) {
            ViettelException exception = new ViettelException();
            if (errorCode == null) {
                exception.setErrorCode("");
            } else if (errorCode.equalsIgnoreCase("TOKEN_INVALID")) {
                exception.setErrorCode("401");
            } else {
                exception.setErrorCode(errorCode);
            }
            exception.setErrorMessage(errorMessage);

            validateListener.onValidateLocationChannelFail(exception);
        }
    }

    public interface ValidateLocationChannelAsyncTaskListener {
        void onValidateLocationChannelSuccessful();

        void onValidateLocationChannelFail(ViettelException e);
    }
}
