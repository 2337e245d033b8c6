package com.seltevo.bss.viettelpos.v2.commons;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.seltevo.bss.viettelpos.v2.commons.helpers.MacAddressHelper;
import com.google.android.gms.maps.model.LatLng;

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
}
