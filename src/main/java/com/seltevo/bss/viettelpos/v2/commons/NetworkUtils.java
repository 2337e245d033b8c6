/*
 * Describes the current connection as short labels for the back office's connection records.
 * getConnectNetWorkType gives the transport, and getMobileNetworkType the radio generation, each
 * read separately from the platform services. Neither method throws: a missing service, no
 * connection, a missing permission or an unknown type all yield "".
 */
package com.seltevo.bss.viettelpos.v2.commons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The kind of network the phone is connected through, as the back office records it with a
 * connection: "WIFI" or "MOBILE", and for a mobile network its generation ("2G", "3G", "4G", "5G").
 */
public class NetworkUtils {

    /** "WIFI", "MOBILE", another network's type name, or "" when the phone is not connected. */
    public static String getConnectNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, gives "" rather than a type.
        if (info == null || !info.isConnected()) {
            return "";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            default:
                // Any other transport is reported by the platform's own name for its type.
                return info.getTypeName();
        }
    }

    /** The generation of the mobile network the phone uses, or "" when the phone does not tell it. */
    public static String getMobileNetworkType(Context context) {
        // The generation is read even when the phone is on Wi-Fi, so a caller wanting it only for
        // mobile data must first check getConnectNetWorkType.
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int type;
        try {
            type = telephony == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : telephony.getNetworkType();
        } catch (SecurityException e) {
            return "";
        }
        // Each radio technology maps to one generation; for example NETWORK_TYPE_HSPAP gives "3G".
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, calls and data over Wi-Fi, is counted with LTE as "4G".
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // NETWORK_TYPE_UNKNOWN, which also stands for a missing service, and any type not
            // listed give "".
            default:
                return "";
        }
    }

    /** Whether location services are on (the GPS or the network provider). */
    public static boolean isLocationEnabled(Context context) {
        return Utilities.isLocationEnabled(context);
    }
}
