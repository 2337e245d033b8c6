// Stand-in for Fabric's Logger (io.fabric.sdk.android, not served): the member the app calls.
package io.fabric.sdk.android;

public interface Logger {
    void e(String tag, String msg);
}
