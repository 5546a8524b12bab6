/*
 * Base activity that hosts the native-rendered JNIView inside a RelativeLayout. It shares that
 * layout and the UI handler with JNILib, Ad and WebNode through their static fields. Lifecycle
 * callbacks reach JNILib only when they come from main_activity, the most recently created
 * instance. The accelerometer listener is installed on resume and removed on pause. The back, menu
 * and search keys are passed to native code as negative keypress codes. Home is consumed without
 * passing anything on.
 */
package com.alnetia.tf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import java.util.List;

public class TfActivity extends Activity {
    private static String TAG = "tf";

    /**
     * Holds the most recently created instance. Lifecycle callbacks from any other instance are
     * only logged, so an older instance being torn down does not drive native code.
     */
    static TfActivity main_activity = null;
    /**
     * This field is static, so it outlives activity instances within the process. Only the first
     * onResume after process start skips JNILib.onResume; later resumes call it.
     */
    static boolean has_initialized_completely = false;

    public Handler main_handler = new Handler();

    JNIView mView = null;

    /**
     * Subclasses call this overload from onCreate(Bundle) with their own package name. That name
     * is looked up to get the ApplicationInfo passed to JNIView.
     */
    protected void onCreate(Bundle icicle, String package_name) {
	// Set before anything else, so the lifecycle checks treat this instance as current from the
	// start.
	main_activity = this;
    
	Log.w("tf", "onCreate " + this);
	super.onCreate(icicle);

	{
	    JNILib.app = getApplication();
      
	    JNILib.context = getApplicationContext();
      
	    PackageManager packageManager = getApplication().getPackageManager();
	    ApplicationInfo appInfo;
	    try {
		appInfo = packageManager.getApplicationInfo(package_name,
							    0);
	    } catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
		// Without the package info the view cannot be built, so creation is aborted with an
		// unchecked exception.
		throw new RuntimeException("Unable to locate assets, aborting...");
	    }
	
	    mView = new JNIView(getApplication(), appInfo);
      
	    mView.setKeepScreenOn(true);

	    RelativeLayout layout = new RelativeLayout(getApplication());
	    // With clipping turned off, children such as the ad views can draw outside their own
	    // bounds.
	    layout.setClipChildren(false);
	    layout.setClipToPadding(false);
	    layout.addView(mView);

	    setContentView(layout);

	    // These statics share one layout and one handler. Ads and web nodes are therefore added as
	    // siblings over mView, and their work is posted to this activity's UI thread.
	    JNILib.root = layout;
	    JNILib.main_handler = main_handler;
	
	    Ad.activity = this;
	    Ad.main_handler = main_handler;
	    Ad.view_group = layout;
	    
	    WebNode.activity = this;
	    WebNode.main_handler = main_handler;
	    WebNode.view_group = layout;
	}
    }

    /**
     * Non-null from install_accelerometer until deinstall_accelerometer; both methods use it as
     * their guard.
     */
    SensorEventListener myAccelerometerListener;

    /** Called when the activity is destroyed. */
    @Override protected void onDestroy() {
	Log.w("tf", "onDestroy " + this);

	// Native teardown runs only for the current instance, and only after the framework's own
	// onDestroy.
	super.onDestroy();

	if (main_activity == this) {
	    JNILib.onDestroy();
	} else {
	    Log.w("tf", "*** Wrong activity calling onDestroy " + this);
	}
    }

    /** Called as the activity starts. */
    @Override protected void onStart() {
	Log.w("tf", "onStart " + this);

	super.onStart();
	JNILib.onStart();

	Log.w("tf", "end onStart");
    }

    /** Called when the activity is restarted. */
    @Override protected void onRestart() {
	Log.w("tf", "onRestart " + this);

	super.onRestart();
	JNILib.onRestart();
    }

    /**
     * Returns early when already installed, so repeated resumes do not register the listener
     * twice.
     */
    private void install_accelerometer() {
	if (myAccelerometerListener != null) {
	    return;
	}

	SensorManager sm = (SensorManager) getApplication().getSystemService(Context.SENSOR_SERVICE);

	TfAccelerometerListener al = new TfAccelerometerListener();
	
	// The display rotation is read only here. It is refreshed only when the listener is
	// reinstalled on a later resume.
	al.rotation = getWindowManager().getDefaultDisplay().getOrientation();
	
	myAccelerometerListener = al;
		
	List<Sensor> accelerometers = sm.getSensorList(Sensor.TYPE_ACCELEROMETER);
		
	for (Sensor s : accelerometers) {
	    Log.w("tf", "Found accelerometer sensor " + s.toString());
	    // Every accelerometer gets the same listener, and events are delivered through
	    // main_handler on the UI thread. If there is no accelerometer, the listener is kept but
	    // registered with nothing.
	    sm.registerListener(myAccelerometerListener, s, SensorManager.SENSOR_DELAY_NORMAL, main_handler);
	    Log.w("tf", "accelerometer sensor listener installed!");
	}
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean handled = false;
	// Only the first down event of each of these four keys is tracked and consumed. Repeats and
	// all other keys go to the framework.
	if (keyCode == KeyEvent.KEYCODE_BACK
	    && event.getRepeatCount() == 0) {
	    event.startTracking();
	    handled = true;
	    Log.w(TAG, "keycode_back down");
	} else if (keyCode == KeyEvent.KEYCODE_MENU
		   && event.getRepeatCount() == 0) {
	    event.startTracking();
	    handled = true;
	    Log.w(TAG, "keycode_menu down");
	} else if (keyCode == KeyEvent.KEYCODE_SEARCH
		   && event.getRepeatCount() == 0) {
	    event.startTracking();
	    handled = true;
	    Log.w(TAG, "keycode_search down");
	} else if (keyCode == KeyEvent.KEYCODE_HOME
		   && event.getRepeatCount() == 0) {
	    event.startTracking();
	    handled = true;
	    Log.w(TAG, "keycode_home down");
	} else {
	    handled = super.onKeyDown(keyCode, event);
	}
	
	return handled;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
	boolean handled = false;
	// Only an up event that follows a tracked, uncanceled down reaches native code. It arrives as
	// a negative code: back -2, menu -1, search -3.
	if (keyCode == KeyEvent.KEYCODE_BACK
	    && event.isTracking()
	    && !event.isCanceled()) {
	    handled = true;
	    Log.w(TAG, "keycode_back up");
	    JNILib.add_keypress(-2);
	} else if (keyCode == KeyEvent.KEYCODE_MENU
		   && event.isTracking()
		   && !event.isCanceled()) {
	    handled = true;
	    Log.w(TAG, "keycode_menu up");
	    JNILib.add_keypress(-1);
	} else if (keyCode == KeyEvent.KEYCODE_SEARCH
		   && event.isTracking()
		   && !event.isCanceled()) {
	    handled = true;
	    Log.w(TAG, "keycode_search up");
	    JNILib.add_keypress(-3);
	} else if (keyCode == KeyEvent.KEYCODE_HOME
		   && event.isTracking()
		   && !event.isCanceled()) {
	    // Home is consumed, but nothing is sent to native code.
	    handled = true;
	    Log.w(TAG, "keycode_home up! **********************************************************************");
	} else {
	    handled = super.onKeyUp(keyCode, event);
	}
	
	return handled;
    }
    
    private void deinstall_accelerometer() {
	if (myAccelerometerListener == null) {
	    Log.w("tf", "note: no accelerometer sensor listener to deinstall!");
	    return;
	}

	Log.w("tf", "Removing orientation listener.");
      
	SensorManager sm = (SensorManager) getApplication().getSystemService(Context.SENSOR_SERVICE);

	// Unregistering without naming a sensor removes the listener from every sensor it was
	// registered with.
	sm.unregisterListener(myAccelerometerListener);
      
	myAccelerometerListener = null;
	
	Log.w("tf", "accelerometer sensor listener deinstalled!");
    }

    /** Called when the activity is resumed. */
    @Override protected void onResume() {
	Log.w("tf", "onResume " + this);

	super.onResume();

	// The view is resumed for every instance, before the current-instance check.
	mView.onResume();

	if (main_activity == this) {
	    install_accelerometer();
      
	    if (has_initialized_completely) {
		Log.w("tf", "*** Calling JNILib.onResume!");
		JNILib.onResume();
		Log.w("tf", "*** Done calling JNILib.onResume!");
	    } else {
		Log.w("tf", "*** Not calling JNILib.onResume, this is the first time for this application.");
		has_initialized_completely = true;
	    }
	} else {
	    Log.w("tf", "*** Wrong activity calling onResume " + this);
	}
    }

    /** Called when the activity is paused. */
    @Override protected void onPause() {
	Log.w("tf", "onPause " + this);

	super.onPause();

	mView.onPause();

	if (main_activity == this) {
	    // The sensor is released before native code pauses, mirroring its install in onResume.
	    deinstall_accelerometer();
	    JNILib.onPause();
	} else {
	    Log.w("tf", "*** Wrong activity calling onPause " + this);
	}
    }

    /** Called when the activity is stopped. */
    @Override protected void onStop() {
	Log.w("tf", "onStop " + this);

	super.onStop();

	if (main_activity == this) {
	    JNILib.onStop();
	} else {
	    Log.w("tf", "*** Wrong activity calling onStop " + this);
	}
    }

    /**
     * Only logs the new orientation and locale; nothing is forwarded to native code.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);

	Log.w("tf", "Configuration has changed!");
	Log.w("tf", "Orientation is now " + newConfig.orientation);

	Log.w("tf", "Language code is " + newConfig.locale.getLanguage());
	Log.w("tf", "Country code is " + newConfig.locale.getCountry());
    }
}
