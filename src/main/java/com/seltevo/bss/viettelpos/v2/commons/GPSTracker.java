/*
 * Keeps the last known position in one static field, shared by every instance and by the static
 * readers. The constructor, canGetLocation and getMyLocation each read it again through Utilities
 * and overwrite it, so a reader sees whatever the latest of these calls found.
 */
package com.seltevo.bss.viettelpos.v2.commons;

import android.content.Context;
import android.location.Location;

/**
 * The device's position for the channel screens: whether location is on, and the last known position
 * (GPS first, then the network). The position is kept for the static readers; the callers check
 * Location.isFromMockProvider themselves.
 */
public class GPSTracker {
    private static Location location;
    private final Context context;

    public GPSTracker(Context context) {
        // Falls back to the given context when no application context is available.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        location = Utilities.getLastKnownLocation(this.context);
    }

    /** Location on and a position known. */
    public boolean canGetLocation() {
        if (!Utilities.isLocationEnabled(context)) {
            return false;
        }
        // Read again here even though the constructor already did, so a check made later sees a
        // newer position.
        location = Utilities.getLastKnownLocation(context);
        return location != null;
    }

    /** The position last read (null when none). */
    public static Location getLocation() {
        return location;
    }

    /** The device's position now read again (null when none). */
    public static Location getMyLocation(Context context) {
        if (context != null) {
            location = Utilities.getLastKnownLocation(context);
        }
        return location;
    }

    public double getLatitude() {
        // 0 stands for no position, so a caller cannot tell it apart from a real point at 0,0
        // without checking canGetLocation first.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }
}
