/*
 * Robolectric tests of TfActivity startup, lifecycle forwarding, the renderer, keys, the
 * accelerometer and configuration changes. Calls into the engine are read back from log messages
 * under the tag engine, and the activity's own messages from the tag tf. Tests clear the log
 * before acting, so that calls made during startup don't appear in the expected lists.
 */
package com.alnetia.tf;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alnetia.labyrinth.JNIActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class TfActivityTest {
    /** What reached the engine stand-in, in order. */
    static List<String> engine() {
	// The log keeps every message since the last clear, so the result covers startup too unless
	// the test cleared it.
	List<String> calls = new ArrayList<String>();
	for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine")) {
	    calls.add(item.msg);
	}
	return calls;
    }

    /**
     * Matches by prefix, so any text after the given start is ignored.
     */
    static boolean logged(String msg) {
	for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tf")) {
	    if (item.msg.startsWith(msg)) {
		return true;
	    }
	}
	return false;
    }

    /**
     * setup() runs create, start and resume. Tests assign the result to TfActivity, so JNIActivity
     * must extend it.
     */
    static ActivityController<JNIActivity> start() {
	return Robolectric.buildActivity(JNIActivity.class).setup();
    }

    /** An activity whose package the PackageManager does not know. */
    public static class Elsewhere extends TfActivity {
	@Override protected void onCreate(Bundle icicle) {
	    super.onCreate(icicle, "com.alnetia.elsewhere");
	}
    }

    @Before public void new_process() {
	// The flag is static, so it is reset before each test to make each one start like a fresh
	// process.
	TfActivity.has_initialized_completely = false;
    }

    @Test public void start_hosts_view_and_hands_on_layout() {
	TfActivity activity = start().get();

	ViewGroup content = activity.findViewById(android.R.id.content);
	RelativeLayout layout = (RelativeLayout) content.getChildAt(0);
	assertSame(activity.mView, layout.getChildAt(0));
	assertSame(activity.getApplication(), JNILib.app);
	assertSame(layout, JNILib.root);
	assertSame(layout, Ad.view_group);
	assertSame(layout, WebNode.view_group);
	assertSame(activity, Ad.activity);
	assertSame(activity, WebNode.activity);
	assertSame(activity.main_handler, JNILib.main_handler);
	assertSame(activity.main_handler, Ad.main_handler);
	assertSame(activity.main_handler, WebNode.main_handler);
	// Only onStart is expected from setup. Its first resume does not reach the engine, though
	// later resumes do, as the lifecycle test shows.
	assertEquals(asList("onStart()"), engine());
    }

    @Test public void unknown_package_stops_start() {
	try {
	    // create() alone is enough, because the failure is expected inside onCreate, and the
	    // message is compared exactly.
	    Robolectric.buildActivity(Elsewhere.class).create();
	    fail();
	} catch (RuntimeException e) {
	    assertEquals("Unable to locate assets, aborting...", e.getMessage());
	}
    }

    @Test public void lifecycle_reaches_engine_from_newest_instance_only() {
	ActivityController<JNIActivity> older = start();
	// restart() passes through onRestart and then onStart, so both reach the engine, giving the
	// last two expected entries.
	older.pause().resume().pause().stop().restart();
	assertEquals(asList("onStart()", "onPause()", "onResume()", "onPause()", "onStop()",
			    "onRestart()", "onStart()"), engine());

	ActivityController<JNIActivity> newer = start();
	// Drops the newer instance's startup calls, so the list below holds only what each controller
	// sends next.
	ShadowLog.clear();
	// The older instance is no longer current, so its stop and destroy are logged as wrong and not
	// forwarded.
	older.stop().destroy();
	assertTrue(logged("*** Wrong activity calling onStop"));
	assertTrue(logged("*** Wrong activity calling onDestroy"));
	newer.pause().stop().destroy();
	assertEquals(asList("onPause()", "onStop()", "onDestroy()"), engine());
    }

    @Test public void renderer_starts_sizes_and_steps_engine() {
	TfActivity activity = start().get();
	ShadowLog.clear();
	// The renderer callbacks ignore their GL and config arguments, so null is enough here.
	activity.mView.onSurfaceCreated(null, null);
	activity.mView.onSurfaceChanged(null, 480, 800);
	activity.mView.onDrawFrame(null);
	activity.mView.onDrawFrame(null);
	assertEquals(asList("init(" + activity.getApplicationInfo().sourceDir + ")",
			    "resize(480, 800)", "step()", "step()"), engine());
	assertEquals(480, JNILib.screen_width);
	assertEquals(800, JNILib.screen_height);
    }

    static boolean press(TfActivity activity, int key) {
	boolean down = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
	// The up event is always dispatched, even when the down was not consumed, because down is
	// evaluated first. The result is true only if both were consumed.
	return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key)) && down;
    }

    @Test public void keys_reach_engine() {
	TfActivity activity = start().get();
	ShadowLog.clear();
	assertTrue(press(activity, KeyEvent.KEYCODE_BACK));
	assertTrue(press(activity, KeyEvent.KEYCODE_MENU));
	assertTrue(press(activity, KeyEvent.KEYCODE_SEARCH));
	assertTrue(press(activity, KeyEvent.KEYCODE_HOME));
	assertFalse(activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
							   KeyEvent.KEYCODE_MENU, 1)));
	assertFalse(press(activity, KeyEvent.KEYCODE_A));
	// One keypress is expected per press, though each press sends a down and an up. Home is
	// consumed without reaching the engine, and a repeated menu down and the A key are not
	// consumed.
	assertEquals(asList("add_keypress(-2)", "add_keypress(-1)", "add_keypress(-3)"), engine());
    }

    @Test public void accelerometer_reaches_engine_while_resumed() {
	SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
	    .getSystemService(Context.SENSOR_SERVICE);
	Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	shadowOf(sensors).addSensor(accelerometer);
	ActivityController<JNIActivity> controller = start();
	TfActivity activity = controller.get();
	SensorEventListener listener = activity.myAccelerometerListener;
	// setup's resume registers the listener with the sensor manager.
	assertTrue(shadowOf(sensors).hasListener(listener));

	SensorEvent reading = SensorEventBuilder.newBuilder(accelerometer,
							    new float[] { 1, 2, 9.8f }).build();
	ShadowLog.clear();
	shadowOf(sensors).sendSensorEventToListeners(reading);
	controller.pause();
	// Pausing unregisters it, so the next reading is dropped and no second entry appears before
	// onPause.
	assertFalse(shadowOf(sensors).hasListener(listener));
	shadowOf(sensors).sendSensorEventToListeners(reading);

	// The rotation is changed before resume, and the listener then reports (1, 2, 9.8) as (-2, 1,
	// 9.8), so the rotation in use is the one read at resume.
	shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
	controller.resume();
	shadowOf(sensors).sendSensorEventToListeners(reading);
	TfAccelerometerListener turned = (TfAccelerometerListener) activity.myAccelerometerListener;
	// Setting the field directly checks the other cases: 180 gives (-1, -2) and 270 gives (2, -1).
	turned.rotation = Surface.ROTATION_180;
	turned.onSensorChanged(reading);
	turned.rotation = Surface.ROTATION_270;
	turned.onSensorChanged(reading);
	assertEquals(asList("accelerometer(1, 2, 9.8)", "onPause()", "onResume()",
			    "accelerometer(-2, 1, 9.8)", "accelerometer(-1, -2, 9.8)",
			    "accelerometer(2, -1, 9.8)"), engine());
    }

    @Test public void configuration_change_keeps_activity() {
	ActivityController<JNIActivity> controller = start();
	JNIActivity activity = controller.get();
	Configuration config = new Configuration(activity.getResources().getConfiguration());
	config.orientation = Configuration.ORIENTATION_LANDSCAPE;
	config.setLocale(Locale.FRENCH);
	controller.configurationChange(config);
	// Robolectric keeps the same instance and calls onConfigurationChanged only when the manifest
	// declares these changes as handled. Otherwise it recreates the activity.
	assertSame(activity, controller.get());
	// ORIENTATION_LANDSCAPE has the value 2.
	assertTrue(logged("Orientation is now 2"));
	assertTrue(logged("Language code is fr"));
    }
}
