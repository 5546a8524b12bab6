/*
 * Bridges Java and the native engine in the tf library: static fields hold the Android handles
 * that TfActivity sets, and native methods carry calls into the engine. JNIView calls init, resize
 * and step from its GL renderer callbacks, while lifecycle, key and accelerometer events are
 * forwarded through the other natives.
 */
package com.alnetia.tf;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;

/**
 * The Java side of the JNI bridge to the native game engine in libtf.so. TfActivity sets the
 * handles below for each new instance.
 */
public class JNILib {
    static {
	// Runs when the class is first initialized, so the library is loaded before any native method
	// here can be called.
	System.loadLibrary("tf");
    }

    public static Application app;
    public static Context context;
    public static RelativeLayout root;
    public static Handler main_handler;

    /** The GL surface size in pixels, set by JNIView. Ad places its banners by it. */
    public static int screen_width;
    public static int screen_height;

    /** Starts the engine with the path of the APK that holds its assets. */
    public static native void init(String apk_path);
    /**
     * Called by JNIView only after screen_width and screen_height hold the new size.
     */
    public static native void resize(int width, int height);
    /** Steps the engine by one frame. */
    public static native void step();

    public static native void onStart();
    public static native void onRestart();
    public static native void onResume();
    public static native void onPause();
    public static native void onStop();
    public static native void onDestroy();

    /** Back is -2, menu -1 and search -3. */
    public static native void add_keypress(int key);
    /** A reading in the screen's axes. */
    public static native void accelerometer(float x, float y, float z);

    public static native void adAdmobLoadGood(int ad_id);
    public static native void adAdmobLoadBad(int ad_id);
}
