// Stand-in for Crashlytics (com.crashlytics.android, not served): the kit Fabric.with is handed;
// it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Reports nothing, unlike the real Crashlytics kit.
 */
public class Crashlytics extends Kit {
}
