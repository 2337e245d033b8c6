/*
 * Checks a document number against its document type and returns a localized error message, or an
 * empty string when the number passes. validatePageWithDNI builds on validatePage: it takes the
 * general result first, then replaces it with the stricter DNI rule when the type is DNI.
 */
package com.seltevo.bss.viettelpos.v2.promoter.common;

import android.content.Context;
import android.text.TextUtils;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;

public class PromoterUtils {
    public static final String CHECK_TYPE = "CHECK_TYPE";
    public static final String TEXT_CE = "CE";
    public static final String TEXT_DNI = "DNI";
    public static final String STATUS_LOGIN = "1";
    public static final String STATUS_LOGOUT = "2";
    public static final String IT_TYPE_DNI = "1";
    public static final String IT_TYPE_CE = "2";
    private static final int MAX_DNI_CHARACTER_NUMBER = 8;
    private static final int MAX_CE_CHARACTER_NUMBER = 9;
    private static final int MAX_ANOTHER_CHARACTER_NUMBER = 15;
    private Context mContext;

    public PromoterUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Type "2" (CE) needs exactly 9 digits; "12345678A" fails because it is not all digits. Every
     * other type needs fewer than 15 characters, so a 15-character number fails. Any exception,
     * for example from a null numberId, is swallowed and the empty message is returned.
     */
    public String validatePage(String idType, String numberId) {
        String message = "";
        try {
            if (IT_TYPE_CE.equalsIgnoreCase(idType)) {
                //truong hop kieu giay to la CE thi bat buoc la so, va dung 9 ky tu
                String errMsg = String.format(mContext.getString(R.string.alert_should_have_number_characters), MAX_CE_CHARACTER_NUMBER);

                if ((numberId.length() != MAX_CE_CHARACTER_NUMBER || !TextUtils.isDigitsOnly(numberId)) && mContext != null) {
                    message = errMsg;
                }

            } else {
                //Truong hop la cac kieu giay to khac thi do dai duoi 15 ky tu
                String errMsg = String.format(mContext.getString(R.string.alert_should_15_characters), MAX_ANOTHER_CHARACTER_NUMBER);

                if (numberId.length() >= MAX_ANOTHER_CHARACTER_NUMBER && mContext != null) {
                    message = errMsg;
                }

            }
        } catch (Exception ex) {


        }
        return message;
    }

    /**
     * For type "1" (DNI), validatePage only applies the under-15 rule, so this method adds the
     * exactly-8-digits rule. "1234567" passes the first check but fails here. The DNI check runs
     * only when StringUtils.validString accepts numberId.
     */
    public String validatePageWithDNI(String idType, String numberId) {
        String message = validatePage(idType, numberId);
        if (PromoterUtils.IT_TYPE_DNI.equalsIgnoreCase(idType) && StringUtils.validString(numberId)) {
            //truong hop DNI thi them dk 8 so
            String errMsg = String.format(mContext.getString(R.string.alert_should_have_number_characters), MAX_DNI_CHARACTER_NUMBER);

            if ((numberId.length() != MAX_DNI_CHARACTER_NUMBER || !TextUtils.isDigitsOnly(numberId)) && mContext != null) {
                message = errMsg;
            }

        }
        return message;
    }
}
