/*
 * Sets up app-wide services for the process. attachBaseContext installs MultiDex before
 * initialising the language, logging and analytics singletons. onCreate forces light mode on
 * Android 10 and later, configures the image loader, initialises the preference, string, cache and
 * Joda-Time helpers, stores the instance for the static accessor, and plants a Timber tree.
 * Because the instance is stored only at the end of onCreate and cleared in onTerminate,
 * getApplication() returns null outside that window.
 */
package com.seltevo.bss.viettelpos.v2.base;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import com.seltevo.bss.viettelpos.v2.channel.logic.cache.CacheLib;
import com.seltevo.bss.viettelpos.v2.commons.PreferenceUtils;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;
import com.seltevo.bss.viettelpos.v2.commons.helpers.LanguagePrefs;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSAnalyzer;
import com.seltevo.bss.viettelpos.v2.commons.helpers.MBCCSLogger;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import net.danlew.android.joda.JodaTimeAndroid;

import timber.log.Timber;

@SuppressWarnings("WeakerAccess")
public class ViettelApplication extends Application {

    private static ViettelApplication application;

    public static ViettelApplication getApplication() {
        return application;
    }

    public static boolean isDebug;

    private static class Config {
        final static boolean DEVELOPER_MODE = false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs first so classes in secondary dex files are loadable before the helper singletons
        // below are initialised.
        MultiDex.install(this);
        LanguagePrefs.getInstance().init(this);
        MBCCSLogger.getInstance().init();
        MBCCSAnalyzer.getInstance().init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Q is API 29; older versions keep the default night-mode setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        initImageLoader(getApplicationContext());
        PreferenceUtils.init(this);
        StringUtils.init(this);
        CacheLib.init(this);
        JodaTimeAndroid.init(this);
        // Assigned only after every helper has been initialised.
        application = this;
        Timber.plant(new CrashReportingTree());
    }

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // NORM_PRIORITY - 2 is 3, so image loading threads run below normal priority.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO serves the most recently requested image first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * A tree that currently discards all log output.
     */
    private static class CrashReportingTree extends Timber.Tree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                return;
            }
        }
    }

    @Override
    public void onTerminate() {
        // The static reference is cleared before the logger is closed and the framework callback
        // runs.
        application = null;
        MBCCSLogger.getInstance().close();
        super.onTerminate();
    }
}
