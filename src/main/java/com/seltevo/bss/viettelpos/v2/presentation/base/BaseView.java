/*
 * showProgress and hideProgress bracket a request; showError takes the text to display.
 */
package com.seltevo.bss.viettelpos.v2.presentation.base;

/**
 * What a presenter asks of its screen while a request runs.
 */
public interface BaseView {
    void showProgress();

    void hideProgress();

    void showError(String message);
}
