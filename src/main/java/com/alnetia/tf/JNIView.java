/*
 * Makes the GL view its own renderer, so the GL thread drives the engine: init when the surface is
 * created, resize on each size change, and step once per drawn frame.
 */
package com.alnetia.tf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The native game's GL view, and its own renderer: each renderer callback drives the engine.
 */
public class JNIView extends GLSurfaceView implements GLSurfaceView.Renderer {
    /** The APK that holds the engine's assets. */
    private final String apk_path;

    public JNIView(Context context, ApplicationInfo appInfo) {
	super(context);
	apk_path = appInfo.sourceDir;
	// This starts the render thread, whose first callback reads apk_path, so the field must be set
	// before this line.
	setRenderer(this);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	// GLSurfaceView calls this again whenever its EGL context is recreated, so init can run more
	// than once.
	JNILib.init(apk_path);
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
	JNILib.screen_width = width;
	JNILib.screen_height = height;
	JNILib.resize(width, height);
    }

    public void onDrawFrame(GL10 gl) {
	JNILib.step();
    }
}
