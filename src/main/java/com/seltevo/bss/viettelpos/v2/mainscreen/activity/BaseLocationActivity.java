/*
 * Keeps the phone's latest position for a screen while that screen is in the foreground. onResume
 * first seeds mLocation with the last known fix. If fine location permission is granted, it then
 * registers this activity for updates from whichever of the GPS and network providers exist.
 * onLocationChanged overwrites mLocation with each new fix, and onPause removes the registration.
 */
package com.seltevo.bss.viettelpos.v2.mainscreen.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.seltevo.bss.viettelpos.v2.commons.Utilities;

/**
 * A screen that follows the phone's position while it is shown: mLocation holds the last fix (the
 * last known one first), null while there is none.
 */
public abstract class BaseLocationActivity extends BaseActivity implements LocationListener {
    protected Location mLocation;
    private LocationManager locationManager;

    @Override
    protected void onResume() {
        super.onResume();
        // Seeded before the permission check, so a screen without permission still gets a last
        // known fix if Utilities finds one.
        mLocation = Utilities.getLastKnownLocation(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Without permission no updates are requested, and the user is not asked for it here.
            return;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // A provider is requested only when the device has it; requestLocationUpdates throws
            // for an unknown provider.
            if (locationManager.getAllProviders().contains(provider)) {
                // At most one update every 5000 ms, and only after at least 5 metres of movement;
                // with both providers registered, mLocation holds whichever fix arrived last.
                locationManager.requestLocationUpdates(provider, 5000, 5, this);
            }
        }
    }

    @Override
    protected void onPause() {
        if (locationManager != null) {
            // One call removes the registrations for every provider, so no fix arrives while
            // paused.
            locationManager.removeUpdates(this);
        }
        super.onPause();
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
