/*
 * Lists what a presenter may ask of its screen: its activity, progress on and off, a message or a
 * titled message, a return to sign-in with a message, and the display of errors.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity.base;

import android.app.Activity;

import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException;

/**
 * What a presenter asks of its screen: progress, messages, errors, and the way back to sign-in.
 */
public interface BaseView {
    Activity getActivity();

    void show(boolean isLoading);

    void show(String message);

    void show(String title, String msg);

    void navigateToLogin(String message);

    /**
     * One handleExeption overload for each of the two ViettelException types, so presenters on
     * either web-service layer can pass their own error.
     */
    void handleExeption(ViettelException e);

    void handleExeption(com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException e);
}
