// Stand-in for the Alcor camera SDK's debug switch (a device SDK that can't be had): the file
// log of debuglog.DebugLog stays off, as in a release build of the SDK.
package com.melrizo.camera;

public final class DebugConfig {
    public static final boolean DEBUGLOG = false;

    private DebugConfig() {
    }
}
