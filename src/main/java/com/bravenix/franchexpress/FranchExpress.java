/*
 * Runs once at process start: fills the static LocalData field from the application context, then
 * installs a StrictMode VM policy built with no checks enabled.
 */
package com.bravenix.franchexpress;

import android.app.Application;
import android.os.StrictMode;

import com.bravenix.franchexpress.utils.LocalData;

public class FranchExpress extends Application {

    public static LocalData localData;

    @Override
    public void onCreate() {
        super.onCreate();
        localData = new LocalData(this);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }
}
