// Stand-in for Fabric's AsyncTask (io.fabric.sdk.android, not served): Fabric's copy of Android's
// AsyncTask, here Android's own, with the members the app calls (execute, doInBackground,
// onPostExecute).
package io.fabric.sdk.android.services.concurrency;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
