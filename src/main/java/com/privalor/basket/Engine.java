package com.privalor.basket;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.privalor.basket.math.Matrix;
import com.privalor.basket.opengl.AndroidGl;
import com.privalor.basket.opengl.GlContext;
import com.privalor.basket.render.RenderContext;
import com.privalor.basket.util.GlContextHolder;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Touches are queued and handled at the start of the next frame, then the screen is updated and drawn. */
public final class Engine implements GLSurfaceView.Renderer, View.OnTouchListener {
	/** The view renders continuously while this is true, otherwise on input or a new screen. */
	public static boolean animating;

	public final GLSurfaceView view;
	private final int version;
	private final ArrayList<MotionEvent> events = new ArrayList<>();
	private final RenderContext context = new RenderContext();
	private Screen screen;
	private int width;
	private int height;
	private long lastTime;

	public Engine(Activity activity) {
		version = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.getDeviceConfigurationInfo().reqGlEsVersion >= 131072 ? 131072 : 65536;
		view = new GLSurfaceView(activity);
		view.setEGLContextClientVersion(version >> 16);
		view.setRenderer(this);
		view.setOnTouchListener(this);
	}

	public synchronized void setScreen(Screen screen) {
		if (this.screen != null)
			this.screen.active = false;
		this.screen = screen;
		screen.active = true;
		if (width > 0)
			screen.onResize(width, height);
		view.requestRender();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		synchronized (events) {
			events.add(MotionEvent.obtain(event));
		}
		view.requestRender();
		return true;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GlContext context = new AndroidGl(gl, version);
		GlContextHolder.setContext(context);
		context.glEnable(3042);
		context.glBlendFunc(1, 771);
	}

	@Override
	public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		GlContextHolder.glContext.glViewport(0, 0, width, height);
		// screen pixels, origin at the centre, y down, to clip space
		Matrix root = context.getVertexWriter().getTransform();
		Matrix.IDENTITY.copyTo(root);
		root.scale(2f / width, -2f / height);
		if (screen != null)
			screen.onResize(width, height);
	}

	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		long now = SystemClock.uptimeMillis();
		long delta = lastTime == 0 ? 0 : now - lastTime;
		lastTime = now;
		MotionEvent[] pending;
		synchronized (events) {
			pending = events.toArray(new MotionEvent[0]);
			events.clear();
		}
		for (MotionEvent e : pending) {
			// down, up, move, cancel (as up); the other pointers of a pointer down or up move
			int action = e.getActionMasked() % 5;
			for (int i = 0; i < e.getPointerCount(); i++)
				Touch.handle(screen, i != e.getActionIndex() ? 2 : action == 3 ? 1 : action, e.getPointerId(i),
						e.getX(i), e.getY(i));
			e.recycle();
		}
		screen.onUpdate(delta);
		GlContextHolder.glContext.glClear(16384);
		screen.draw(context);
		// 1 renders continuously, 0 when asked
		if (view.getRenderMode() != (animating ? 1 : 0))
			view.setRenderMode(animating ? 1 : 0);
	}
}
