/*
 * Holds, in one process-wide instance, the last general information loaded for the signed-in user
 * and the list of identity documents the screens offer. Nothing here clears them, so they keep
 * their previous values until set again. userInfo is null until the first successful load.
 */
package com.seltevo.bss.viettelpos.v2.main.presenter;

import com.seltevo.bss.viettelpos.v2.commons.Session;
import com.seltevo.bss.viettelpos.v2.promoter.common.PromoterPaper;
import com.seltevo.bss.viettelpos.v2.ws_v2.model.pos2_viewGeneralInformation.response.ViewGeneralInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * What is known of the signed-in user after GeneralInformationPresenter loaded it, and the identity
 * documents the screens offer.
 */
public class UserInformation {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final UserInformation INSTANCE = new UserInformation();

    private ViewGeneralInformation userInfo;
    private List<PromoterPaper> listPromoterPaper = new ArrayList<>();

    public static UserInformation getInstance() {
        return INSTANCE;
    }

    public ViewGeneralInformation getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(ViewGeneralInformation userInfo) {
        this.userInfo = userInfo;
    }

    public List<PromoterPaper> getListPromoterPaper() {
        return listPromoterPaper;
    }

    public void setListPromoterPaper(List<PromoterPaper> listPromoterPaper) {
        // Keeps the caller's list itself, not a copy, so a null stays null and later changes to
        // that list show here.
        this.listPromoterPaper = listPromoterPaper;
    }

    /** The user signed in without a staff account of their own. */
    public boolean isHasNoAccount() {
        // Read from Session on every call rather than stored here, so it always follows Session.
        return Session.isNoAccount;
    }
}
