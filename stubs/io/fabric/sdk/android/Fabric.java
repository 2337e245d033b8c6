// Stand-in for Fabric (io.fabric.sdk.android, not served): starting the kits does nothing, and
// the logger writes to the log instead of a crash service.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {
    private static final Fabric INSTANCE = new Fabric();
    private static final Logger LOGGER = new Logger() {
        @Override
        public void e(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }
    };

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return INSTANCE;
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
