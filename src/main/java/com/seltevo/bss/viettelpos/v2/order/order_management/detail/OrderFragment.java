/*
 * Forwards each BaseView call to the activity it is attached to when that activity is a BaseView.
 * Otherwise the call is dropped, for example when the fragment is detached and getActivity returns
 * null. Each exception type has its own overload, so pages can pass errors from either web-service
 * package.
 */
package com.seltevo.bss.viettelpos.v2.order.order_management.detail;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.BaseFragment;
import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException;

/**
 * A page of an order's detail screen. It reports progress, messages and errors through the screen
 * that hosts it, and hands the way back to the detail screen's presenter (parentPresenter) when
 * the screen gave one.
 */
public class OrderFragment extends BaseFragment {
    /**
     * Set by OrderDetailActivity before the page is opened; any other host may leave it null, so
     * pages must check it before use.
     */
    protected OrderPresenter parentPresenter;

    public void setParentPresenter(OrderPresenter parentPresenter) {
        this.parentPresenter = parentPresenter;
    }

    /**
     * Evaluated on every call, so each call sees the current attachment; a null activity fails the
     * instanceof test and yields null.
     */
    private BaseView host() {
        return getActivity() instanceof BaseView ? (BaseView) getActivity() : null;
    }

    @Override
    public void show(boolean isLoading) {
        if (host() != null) {
            host().show(isLoading);
        }
    }

    @Override
    public void show(String message) {
        if (host() != null) {
            host().show(message);
        }
    }

    @Override
    public void show(String title, String msg) {
        if (host() != null) {
            host().show(title, msg);
        }
    }

    @Override
    public void navigateToLogin(String message) {
        if (host() != null) {
            host().navigateToLogin(message);
        }
    }

    @Override
    public void handleExeption(ViettelException e) {
        if (host() != null) {
            host().handleExeption(e);
        }
    }

    @Override
    public void handleExeption(com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException e) {
        if (host() != null) {
            host().handleExeption(e);
        }
    }
}
