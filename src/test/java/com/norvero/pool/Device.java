package com.norvero.pool;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/** Plays the device for a run of Main: the GL thread's renderer calls and a finger on the view. */
final class Device {
	final Main main;

	Device() {
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
		main = Robolectric.buildActivity(Main.class).setup().get();
		main.engine.onSurfaceCreated(null, null);
		main.engine.onSurfaceChanged(null, 800, 480);
		frame(16);
	}

	/** Lets ms pass, running what was posted, then draws a frame. */
	void frame(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		main.engine.onDrawFrame(null);
	}

	/** A touch at (x, y) from the screen centre. */
	void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		main.engine.view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x + 400, y + 240, 0));
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame(16);
		touch(MotionEvent.ACTION_UP, x, y);
		frame(16);
	}

	void drag(float x, float y, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame(16);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
		frame(16);
	}

	static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
