/*
 * Holds the three values of a forgot-password request as a RawData subclass with getters and
 * setters. Unlike the other raw data classes shown, it has no Simple XML annotations, so its
 * fields go by their Java names.
 */
package com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_forgotPassword.input;

import com.seltevo.bss.viettelpos.v2.ws_v2.model.base.RawData;

/**
 * What the forgot-password request sends: the user, the secret code sent to them and the new password.
 */
public class ForgotPasswordRawInput extends RawData {
    private String userName;
    private String secretCode;
    /**
     * The new password sits here in plain text, alongside the secret code, until the request is
     * written.
     */
    private String newPassword;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSecretCode() {
        return secretCode;
    }

    public void setSecretCode(String secretCode) {
        this.secretCode = secretCode;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
