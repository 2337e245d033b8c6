/*
 * Serializes the MotokarRawInput with XStream using the class's annotations, wraps it with the
 * session token in a motokar element and sends it through the gateway off the main thread. If
 * anything throws, the result is null and the exception's message is kept in error. On the main
 * thread, the reply's errorCode and description are copied into a ResponseCommon. A code of "0" is
 * success and any other code is a failure, with TOKEN_INVALID reported as "401".
 */
package com.seltevo.bss.viettelpos.v2.motokar.service;

import android.os.AsyncTask;

import com.seltevo.bss.viettelpos.v2.commons.BCCS.BCCSGateway;
import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.motokar.listener.MotokarListener;
import com.seltevo.bss.viettelpos.v2.synchronization.XmlDomParse;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response.ResponseCommon;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_motokar.MotokarRawInput;
import com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException;
import com.thoughtworks.xstream.XStream;

import org.w3c.dom.Element;

/**
 * Registers a Motokar client (pos2_motokar): the licence read, the client's DNI and the licence's
 * photo. The listener (none after setListener(null)) hears the answer; an expired session comes as
 * error "401".
 */
public class MotokarAsyntask extends AsyncTask<Void, Void, Element> {
    private final MotokarRawInput motokar;
    /**
     * Not final, so setListener(null) can stop a screen that has gone away from hearing the
     * result; the request itself still runs.
     */
    private MotokarListener listener;
    /**
     * The message of the exception caught in the background; it is read only when the result is
     * null and may itself be null.
     */
    private String error;

    public MotokarAsyntask(MotokarRawInput motokar, MotokarListener listener) {
        this.motokar = motokar;
        this.listener = listener;
    }

    public void setListener(MotokarListener listener) {
        this.listener = listener;
    }

    @Override
    protected Element doInBackground(Void... voids) {
        try {
            XStream xStream = new XStream();
            // processAnnotations must run before toXML so the class's aliases apply to the output;
            // a new XStream is built on every run.
            xStream.processAnnotations(MotokarRawInput.class);
            return new BCCSGateway().sendOperation("pos2_motokar", "<ws:motokar>"
                    + "<token>" + Session.token + "</token>"
                    + xStream.toXML(motokar)
                    + "</ws:motokar>");
        } catch (Exception e) {
            error = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Element result) {
        // With no listener, the reply is not parsed at all.
        if (listener == null) {
            return;
        }
        if (result == null) {
            // A transport or serialization failure gets an empty code, so it is reported neither
            // as success nor as "401".
            listener.onFailure(new ViettelException("", error));
            return;
        }
        XmlDomParse parse = new XmlDomParse();
        ResponseCommon response = new ResponseCommon();
        response.setErrorCode(parse.getValue(result, "errorCode"));
        response.setDescription(parse.getValue(result, "description"));
        // Only an errorCode of exactly "0" counts as success; a missing code goes to onFailure
        // with a null code.
        if ("0".equals(response.getErrorCode())) {
            listener.onSuccess(response);
        } else {
            listener.onFailure(new ViettelException("TOKEN_INVALID".equals(response.getErrorCode()) ? "401"
                    : response.getErrorCode(), response.getDescription()));
        }
    }
}
