package com.privalor.basket;

import com.privalor.basket.render.RenderContext;
import com.privalor.basket.util.VertexWriter;

public class Screen extends Group {
	public float width;
	public float height;
	public float offsetX;
	public float offsetY;
	boolean active;

	public Screen(int capacity) {
		super(capacity);
	}

	public final boolean isActive() {
		return active;
	}

	public void onUpdate(long delta) {
	}

	/** A new touch that no listener holds. */
	public void onTouch(int pointer) {
	}

	/** Called with the surface size when it changes or the screen is shown. */
	public void onResize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public void draw(RenderContext context) {
		VertexWriter writer = context.getVertexWriter();
		writer.begin();
		writer.getTransform().translate(offsetX, offsetY);
		super.draw(context);
		writer.end();
	}
}
