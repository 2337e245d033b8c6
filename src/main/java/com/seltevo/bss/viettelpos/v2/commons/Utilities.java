package com.seltevo.bss.viettelpos.v2.commons;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.seltevo.bss.viettelpos.v2.base.ViettelApplication;

import com.seltevo.bss.viettelpos.v2.commons.helpers.MacAddressHelper;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Utilities {

    /** The versionName of the installed app, or "" when the package manager does not know it. */
    public static String getVersionCurrent(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The Wi-Fi MAC address, dash separated, or zeros when the device hides it. */
    public static String getMacAddress() {
        String mac = MacAddressHelper.getMACAddress("wlan0");
        return mac.isEmpty() ? "00-00-00-00-00-00" : mac.replace(":", "-");
    }

    /**
     * The device's last known position, from GPS first, then the network, then any provider; null
     * when there is none or the app may not read it. The caller decides about mock positions
     * (Location.isFromMockProvider).
     */
    public static Location getLastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (String provider : providers) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission, or no such provider on this device: try the next one
            }
        }
        return null;
    }

    /** Whether location services are on: the GPS or the network provider. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Shows a message with one button. */
    public static void messageAlert(Context context, String title, String message, String button) {
        android.app.Dialog dialog = new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, null)
                .create();
        dialog.show();
    }

    /** The last known position as a LatLng, or null when there is none. */
    public static LatLng getLatLng(Context context) {
        Location location = getLastKnownLocation(context);
        return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
    }

    /** The cell id of the GSM/UMTS cell the phone is in, or "" when the phone tells none. */
    public static String getCellId() {
        GsmCellLocation location = gsmCellLocation();
        return location == null || location.getCid() < 0 ? "" : String.valueOf(location.getCid());
    }

    /** The location area code of the cell the phone is in, or "" when the phone tells none. */
    public static String getLAC() {
        GsmCellLocation location = gsmCellLocation();
        return location == null || location.getLac() < 0 ? "" : String.valueOf(location.getLac());
    }

    /** The cell identity of the 4G (LTE) cell the phone is registered in, or null. */
    public static String getCellId4G(Context context) {
        for (CellInfo cell : registeredCells(context)) {
            if (cell instanceof CellInfoLte) {
                CellIdentityLte identity = ((CellInfoLte) cell).getCellIdentity();
                if (identity.getCi() >= 0 && identity.getCi() != Integer.MAX_VALUE) {
                    return String.valueOf(identity.getCi());
                }
            }
        }
        return null;
    }

    /** The cell id of the 3G (WCDMA) cell the phone is registered in, or null. */
    public static String getCellId3G(Context context) {
        for (CellInfo cell : registeredCells(context)) {
            if (cell instanceof CellInfoWcdma) {
                CellIdentityWcdma identity = ((CellInfoWcdma) cell).getCellIdentity();
                if (identity.getCid() >= 0 && identity.getCid() != Integer.MAX_VALUE) {
                    return String.valueOf(identity.getCid());
                }
            }
        }
        return null;
    }

    /** The cell id of the cell the phone is registered in: its 4G cell, else its 3G cell; null when none. */
    public static String getCellIdNew(Context context) {
        String cellId = getCellId4G(context);
        return cellId != null ? cellId : getCellId3G(context);
    }

    /** The SIM's subscriber identity (IMSI), or "" when the phone does not let the app read it. */
    public static String getIMSI(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String imsi = telephony == null ? null : telephony.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    private static GsmCellLocation gsmCellLocation() {
        Context context = ViettelApplication.getApplication();
        TelephonyManager telephony = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            CellLocation location = telephony == null ? null : telephony.getCellLocation();
            return location instanceof GsmCellLocation ? (GsmCellLocation) location : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    private static List<CellInfo> registeredCells(Context context) {
        List<CellInfo> registered = new ArrayList<>();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            List<CellInfo> cells = telephony == null ? null : telephony.getAllCellInfo();
            if (cells != null) {
                for (CellInfo cell : cells) {
                    if (cell.isRegistered()) {
                        registered.add(cell);
                    }
                }
            }
        } catch (SecurityException e) {
            // the app may not read the cells: none
        }
        return registered;
    }

    /** Whether the text is an e-mail address (name@domain.tld). */
    public static boolean isEmailValid(String email) {
        return email != null && email.trim().matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    }

    /** An amount in soles as the screens show it: "S/ 1250.50". */
    public static String formatSol(double amount) {
        return "S/ " + new java.text.DecimalFormat("0.00", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US))
                .format(amount);
    }

    /** A new, empty JPEG file in the app's pictures folder (shared through the FileProvider) for the camera to write. */
    public static java.io.File createImageFile(Context context) throws java.io.IOException {
        String timeStamp = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.US).format(new java.util.Date());
        java.io.File storageDir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (storageDir == null) {
            storageDir = context.getFilesDir();
        }
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            throw new java.io.IOException("The folder can't be made: " + storageDir);
        }
        return java.io.File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /** Whether the app holds every one of the permissions. */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
