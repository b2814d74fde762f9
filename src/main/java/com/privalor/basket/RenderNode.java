/*
 * Base scene node with position and visibility. draw asks the subclass for per-node data, lets it
 * fill buffers, then calls the GL 1 or GL 2 hook for the current context.
 */
package com.privalor.basket;

import com.privalor.basket.opengl.Gl10;
import com.privalor.basket.opengl.Gl20;
import com.privalor.basket.opengl.GlContext;
import com.privalor.basket.render.RenderContext;
import com.privalor.basket.util.GlContextHolder;

public class RenderNode {
	public float x;
	public float y;
	private boolean visible = true;
	/**
	 * Made lazily by newData on first draw; if newData returns null it is asked again on every
	 * draw.
	 */
	private Object data;

	static {
		// Loaded here so that the natives exist before any subclass's static block runs.
		System.loadLibrary("basket");
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void update(long delta) {
	}

	protected Object newData() {
		return null;
	}

	/**
	 * Returning false skips the GL call, so the base node draws nothing.
	 */
	protected boolean fillBuffers(RenderContext context, Object data) {
		return false;
	}

	public void drawGl10(Gl10 gl, Object data) {
	}

	public void drawGl20(Gl20 gl, Object data) {
	}

	public void draw(RenderContext context) {
		if (data == null)
			data = newData();
		if (fillBuffers(context, data)) {
			GlContext gl = GlContextHolder.glContext;
			// 131072 is the value Engine stores for ES 2, since version >> 16 gives 2; lower
			// versions take the GL 1 path.
			if (gl.getVersion() >= 131072)
				drawGl20((Gl20) gl, data);
			else
				drawGl10((Gl10) gl, data);
		}
	}
}
