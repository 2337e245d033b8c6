/*
 * Lets a parent treat each action-1 fragment alike: push payment detail, pass the available
 * B-point, read the entered B-point, ask for an error message and listen for input edits.
 */
package com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.action1;

import com.seltevo.bss.viettelpos.v2.postpaidmigration.step2.pos2_changeProduct.response.ChangeProduct;

public interface IAction {

    String isDataValid();

    String getBPoint();

    void setAvailableBPoint(String avaiBPoint);

    void update(ChangeProduct paymentDetail);

    //listener call back
    void setOnUserChangeAction(OnUserChangeAction callBack);

    public interface OnUserChangeAction{
        void onInputTextChange();
    }
}
