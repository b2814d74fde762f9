/*
 * A scene node that draws one textured quad through a one-slot StaticImageParticle, copying its
 * centre position, scaled size, rotation and alpha into that particle on each draw. Hit tests use
 * the same centre and size.
 */
package com.privalor.basket.scene;

import com.privalor.basket.RenderNode;
import com.privalor.basket.graphics.Texture;
import com.privalor.basket.particle.Particle;
import com.privalor.basket.particle.StaticImageParticle;
import com.privalor.basket.render.RenderContext;

public class Sprite extends RenderNode {
	private StaticImageParticle image;
	private Particle particle;
	private Texture texture;
	private float width;
	private float height;
	private float rotation;
	private float alpha = 1;
	protected float scale = 1;

	/**
	 * Starts at the texture's pixel size, which setSize, setWidth and setHeight can change
	 * afterwards.
	 */
	public Sprite(Texture texture) {
		setTexture(texture);
		setSize(texture.getWidth(), texture.getHeight());
	}

	/**
	 * Builds a new one-slot batch and takes its particle, so nothing from the old particle carries
	 * over.
	 */
	public final void setTexture(Texture texture) {
		this.texture = texture;
		image = new StaticImageParticle(1, texture);
		particle = image.acquire();
	}

	public final Texture getTexture() {
		return texture;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public final void setX(float x) {
		this.x = x;
	}

	public final void setY(float y) {
		this.y = y;
	}

	public final float getX() {
		return x;
	}

	public final float getY() {
		return y;
	}

	public final void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public final void setWidth(float width) {
		this.width = width;
	}

	public final void setHeight(float height) {
		this.height = height;
	}

	public final float getWidth() {
		return width;
	}

	public final void setRotation(float angle) {
		rotation = angle;
	}

	public final void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public final float getAlpha() {
		return alpha;
	}

	public boolean contains(float x, float y) {
		return within(x, y, 1);
	}

	/**
	 * Compares twice the distance from the centre with the scaled size: for width 20 and scale 1,
	 * a point 9 away on x is inside and one 10 away is not.
	 */
	protected final boolean within(float x, float y, float scale) {
		return Math.abs(x - this.x) * 2 < width * scale && Math.abs(y - this.y) * 2 < height * scale;
	}

	@Override
	public void draw(RenderContext context) {
		drawAt(context, x, y);
	}

	/** Draws the quad centred on (x, y); colours are premultiplied by alpha. */
	protected final void drawAt(RenderContext context, float x, float y) {
		Particle p = particle;
		p.x = x;
		p.y = y;
		// Only the drawn size uses the scale field; within gets its scale as an argument, and
		// contains passes 1.
		p.width = width * scale;
		p.height = height * scale;
		p.angle = rotation;
		p.red = p.green = p.blue = p.alpha = alpha;
		image.draw(context);
	}
}
