/*
 * Fragment base that satisfies BaseView with empty callbacks, so calls to show, navigateToLogin or
 * handleExeption do nothing unless a subclass overrides them. Its isDestroyed check treats the
 * fragment as unusable when it is being removed, detached, not added, has no host activity or no
 * view yet.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.seltevo.bss.viettelpos.v2.mainscreen.activity.base.BaseView;
import com.seltevo.bss.viettelpos.v2.sim.ViettelFragment;
import com.seltevo.bss.viettelpos.v2.ws_v2.ViettelException;

public class BaseFragment extends ViettelFragment implements BaseView {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected boolean isDestroyed() {
        return isRemoving()
                || getActivity() == null
                || isDetached()
                || !isAdded()
                || getView() == null;
    }

    @Override
    public void show(boolean isLoading) {

    }

    @Override
    public void show(String message) {

    }

    @Override
    public void show(String title, String msg) {

    }

    @Override
    public void navigateToLogin(String message) {

    }

    @Override
    public void handleExeption(com.seltevo.bss.viettelpos.v2.ws_v3.ViettelException e) {

    }

    @Override
    public void handleExeption(ViettelException e) {

    }

}
