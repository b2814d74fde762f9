/*
 * Keeps a pool of particles and draws each live one as a textured, colored quad. acquire, release
 * and reset manage the pool. fillBuffers writes each particle's vertices and colors through native
 * methods into a ParticleBatch, along with the current transform. drawGl10 and drawGl20 then draw
 * that batch in blocks of 64 quads, using the index buffer and shader shared by all instances and
 * this instance's texcoord buffer.
 */
package com.privalor.basket.particle;

import com.privalor.basket.RenderNode;
import com.privalor.basket.graphics.SourceShader;
import com.privalor.basket.graphics.Texture;
import com.privalor.basket.math.Matrix;
import com.privalor.basket.opengl.Gl10;
import com.privalor.basket.opengl.Gl20;
import com.privalor.basket.render.RenderContext;
import com.privalor.basket.util.Util;
import com.privalor.basket.util.VertexWriter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StaticImageParticle extends RenderNode {
	private static ByteBuffer indexBuffer;
	private static ParticleShader shader;

	private Particle[] particles;
	private final int capacity;
	private int count = 0;
	private Texture texture;
	private ByteBuffer texcoords;
	private float offsetX = 0;
	private float offsetY = 0;
	private float scaleX = 1;
	private float scaleY = 1;

	static {
		// 384 bytes, one byte per index for the 64*6 indices that a full block draws.
		indexBuffer = ByteBuffer.allocateDirect(64 * 3 * 2);
		indexBuffer.order(ByteOrder.nativeOrder());
		nativeWriteIndexBuffer(indexBuffer, 64);
		// Built once for all instances; the binding order makes attribute slots 0, 1 and 2
		// position, texcoord and color, which the draw code relies on.
		shader = new ParticleShader(new SourceShader(
				"precision mediump float;"
			+	"uniform mat4 u_vmatrix;"
			+	"attribute vec4 a_Position;"
			+	"attribute vec2 a_texcoord;"
			+	"attribute vec4 a_color;"

			+	"varying vec4 v_color;"
			+	"varying vec2 v_texcoord;"

			+   "void main(){"
			+	"\tgl_Position = u_vmatrix * a_Position;"
			+	"\tv_texcoord = a_texcoord;"
			+	"\tv_color = a_color;"
			+	"}"), new SourceShader(
					"precision mediump float;"
				+ "uniform sampler2D u_texture;"

				+ "varying vec2 v_texcoord;"
				+ "varying vec4 v_color;"

				+ "void main(){"
				+ "\tgl_FragColor = v_color * texture2D(u_texture, v_texcoord);"
				+ "}"), new String[] {
				"a_Position", "a_texcoord", "a_color"
			});
		
		nativeClassInit();
	}

	public StaticImageParticle(int capacity, Texture texture) {
		// this.texture starts null, so this branch runs for any non-null texture; a null texture
		// leaves texcoords unset.
		if (this.texture != texture) {
			this.texture = texture;
			texcoords = Util.newByteBuffer(64 * 2 * 4);
			nativeWriteTexcoordBuffer(texcoords, 64, texture.getWidth(), texture.getHeight());
		}
		this.capacity = capacity;
		particles = new Particle[capacity];
	}
	
	@Override
	protected final Object newData() {
		return new ParticleBatch();
	}

	/**
	 * Returns null once capacity live particles exist. Each slot's Particle is created once and
	 * then reused, so a returned particle keeps the field values from its last use.
	 */
	public final Particle acquire() {
		if (count >= capacity) {
			return null;
		}

		int index = count;

		count++;

		if (particles[index] == null) {
			particles[index] = new Particle();
			particles[index].index = index;
		}

		return particles[index];
	}

	/**
	 * Swaps the particle at index with the last live one and shrinks count, which keeps live
	 * particles packed at the front in constant time but changes their order. index must be below
	 * count, and both moved particles get their index fields rewritten to match their new slots.
	 */
	public final void release(int index) {
		Particle surrogate = particles[index];
		particles[index] = particles[--count];
		particles[count] = surrogate;
		particles[index].index = index;
		particles[count].index = count;
	}

	@Override
	public final void drawGl10(Gl10 gl, Object data) {
		ParticleBatch batch = (ParticleBatch)data;
		gl.glLoadMatrixf(batch.matrix.getValues());

		gl.glEnableClientState(32884);
		gl.glEnable(3553);
		gl.glEnableClientState(32888);

		texture.bind();
		gl.glTexCoordPointer(2, 5126, 0, texcoords);
		gl.glEnableClientState(32886);

		// drawn in blocks of 64 quads, the size of the shared index buffer
		int n = batch.count / 64;
		int r = batch.count % 64;

		int i = 0;

		for (i = 0; i < n; i++) {
			// Block i starts at byte 4096*i for colors (64 quads x 4 vertices x 4 floats x 4
			// bytes) and 2048*i for two-float positions. For a count of 150, two full blocks draw
			// 384 indices each, then the remainder of 22 draws 132 indices at color offset 8192
			// and position offset 4096.
			gl.glColorPointerV(4, 5126, 0, batch.colors, i * 64 * 4 * 4 * 32 / 8);
			gl.glVertexPointerV(2, 5126, 0, batch.vertices, i * 64 * 4 * 2 * 32 / 8);
			gl.glDrawElements(5, 64 * 6, 5121, indexBuffer);
		}

		// After the loop i equals n, so the partial block starts right after the last full one.
		if (r > 0) {
			gl.glColorPointerV(4, 5126, 0, batch.colors, i * 64 * 4 * 4 * 32 / 8);
			gl.glVertexPointerV(2, 5126, 0, batch.vertices, i * 64 * 4 * 2 * 32 / 8);
			gl.glDrawElements(5, r * 6, 5121, indexBuffer);
		}
	}

	@Override
	public final void drawGl20(Gl20 gl, Object data) {
		ParticleBatch batch = (ParticleBatch)data;
		if (!shader.isLoaded())
		{
			shader.load();
		}
		if (!shader.isReady()) {
			shader.initLocations(gl);
		}
    
		shader.initLocations(gl);

		gl.glVertexAttribPointer(shader.getAttributeLocation(1), 2, 5126, false, 0, texcoords);
		gl.glEnableVertexAttribArray(shader.getAttributeLocation(1));
		shader.bindTexture(texture);
		if (batch.matrix != null) {
			shader.setMatrix(batch.matrix);
		} else {
			shader.setMatrix(Matrix.IDENTITY);
		}
		gl.glEnableVertexAttribArray(shader.getAttributeLocation(2));
		gl.glEnableVertexAttribArray(shader.getAttributeLocation(0));

		// drawn in blocks of 64 quads, the size of the shared index buffer
		int n = batch.count / 64;
		int r = batch.count % 64;

		int i = 0;

		for (i = 0; i < n; i++) {
			gl.glVertexAttribPointerV(shader.getAttributeLocation(2),
					4, 5126, false, 0,
					batch.colors, i * 64 * 4 * 4 * 32 / 8);

			gl.glVertexAttribPointerV(shader.getAttributeLocation(0),
					2, 5126, false, 0,
					batch.vertices, i * 64 * 4 * 2 * 32 / 8);

			gl.glDrawElements(5, 64 * 6, 5121, indexBuffer);
		}

		if (r > 0) {
			gl.glVertexAttribPointerV(shader.getAttributeLocation(2),
					4, 5126, false, 0,
					batch.colors, i * 64 * 4 * 4 * 32 / 8);


			gl.glVertexAttribPointerV(shader.getAttributeLocation(0),
					2, 5126, false, 0,
					batch.vertices, i * 64 * 4 * 2 * 32 / 8);

			gl.glDrawElements(5, r * 6, 5121, indexBuffer);
		}
	}

	@Override
	protected final boolean fillBuffers(RenderContext context, Object data) {
		VertexWriter writer = context.getVertexWriter();
		ParticleBatch batch = (ParticleBatch)data;

		// Allocated once per batch at full capacity and reused by later fills.
		if (batch.vertices == null)
			batch.vertices = Util.newByteBuffer(capacity * 4 * 2);
		if (batch.colors == null)
			batch.colors = Util.newByteBuffer(capacity * 4 * 4);

		// The transform, with offset and scale applied, is copied into batch.matrix, which the
		// draw methods then load as the view matrix.
		writer.begin();

		writer.getTransform().translate(offsetX, offsetY);
		writer.getTransform().scale(scaleX, scaleY);
		writer.getTransform().copyTo(batch.matrix);

		writer.end();
		int i;

		// acquire never lets count exceed capacity, so the second bound only guards the array.
		for (i = 0; i < count && i < capacity; i++) {
			Particle particle = particles[i];

			nativeWriteVertexBuffer(batch.vertices, i, particle.x, particle.y,
					particle.width, particle.height, particle.angle);

			nativeWriteColorBuffer(batch.colors, i,
					particle.red, particle.green, particle.blue, particle.alpha);
		}

		// The draw methods size their draws from this snapshot, not from the live count.
		batch.count = count;
		return true;
	}

	/**
	 * Drops all live particles at once; the Particle objects stay in the array and acquire hands
	 * them out again.
	 */
	public final void reset() {
		count = 0;
	}

	private static native void nativeWriteVertexBuffer(Buffer buffer, int index, float x, float y,
			float width, float height, float angle);
	private static native void nativeWriteColorBuffer(Buffer buffer, int index, float red, float green,
			float blue, float alpha);
	private static native void nativeWriteTexcoordBuffer(Buffer buffer, int count, float textureWidth,
			float textureHeight);
	private static native void nativeWriteIndexBuffer(Buffer buffer, int count);
	private static native void nativeClassInit();
}
