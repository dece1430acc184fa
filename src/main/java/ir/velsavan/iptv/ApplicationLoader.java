/*
 * Stores the application context in a static field when the process's application starts. Code
 * without a Context can then reach it, and the static getter hands out one Gson.
 */
package ir.velsavan.iptv;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;

import ir.velsavan.iptv.activity.MainActivity;

/**
 * The application object: holds the application context, the running main activity that screens
 * are presented into, and the shared Gson.
 */
public class ApplicationLoader extends Application {
    /**
     * volatile so that other threads see the context onCreate stored.
     */
    public static volatile Context applicationContext;
    public static MainActivity mainActivity;
    private static Gson gson;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
    }

    public static Gson getGson() {
        // Created on the first call and reused on every call after.
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
