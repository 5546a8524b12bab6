/*
 * Turns each accelerometer reading from device axes to screen axes for the stored display rotation
 * and passes it to JNILib.accelerometer.
 */
package com.alnetia.tf;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Surface;

/**
 * Hands each accelerometer reading to the engine, with x and y turned from the device's axes to
 * the screen's.
 */
public class TfAccelerometerListener implements SensorEventListener {
    /** The display rotation, a Surface.ROTATION_ value, read when TfActivity installed this. */
    public int rotation = Surface.ROTATION_0;

    public void onSensorChanged(SensorEvent event) {
	float x = event.values[0];
	float y = event.values[1];
	float z = event.values[2];

	// For example, (1, 2, 9.8) becomes (-2, 1, 9.8) at ROTATION_90 and (2, -1, 9.8) at
	// ROTATION_270. z never changes, and any other value is treated as ROTATION_0.
	switch (rotation) {
	case Surface.ROTATION_90:
	    JNILib.accelerometer(-y, x, z);
	    break;
	case Surface.ROTATION_180:
	    JNILib.accelerometer(-x, -y, z);
	    break;
	case Surface.ROTATION_270:
	    JNILib.accelerometer(y, -x, z);
	    break;
	default:
	    JNILib.accelerometer(x, y, z);
	}
    }

    /** Accuracy changes are ignored. */
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
