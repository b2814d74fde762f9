/*
 * Robolectric tests of the rendering engine against GL interfaces faked by recording proxies. They
 * check draw calls, buffer offsets and written vertex data for a 130-particle batch, particle slot
 * reuse, and a whole Engine frame on the GL10 path.
 */
package com.privalor.basket;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.privalor.basket.graphics.Texture;
import com.privalor.basket.input.TouchListener;
import com.privalor.basket.opengl.Gl20;
import com.privalor.basket.particle.Particle;
import com.privalor.basket.particle.StaticImageParticle;
import com.privalor.basket.render.RenderContext;
import com.privalor.basket.scene.Sprite;
import com.privalor.basket.util.GlContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	private final List<Object[]> calls = new ArrayList<>();
	private final Texture texture = new Texture(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));

	/** Records each call as its name, then its arguments, with a buffer's position after it. */
	private <T> T recorder(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			List<Object> call = new ArrayList<>(List.of(m.getName()));
			for (Object o : a == null ? new Object[0] : a)
				call.addAll(o instanceof Buffer ? List.of(o, ((Buffer) o).position()) : List.of(o));
			calls.add(call.toArray());
			// Int calls answer 1, except getVersion, which answers 0x20000, so the fake claims GL
			// ES 2.0.
			return m.getReturnType() == int.class ? (Object) (m.getName().equals("getVersion") ? 0x20000 : 1) : null;
		}));
	}

	/**
	 * Index 0 of a recorded call is its name, so index 1 is the first argument.
	 */
	private List<Object> column(String name, int index) {
		List<Object> values = new ArrayList<>();
		for (Object[] call : calls)
			if (call[0].equals(name))
				values.add(call[index]);
		return values;
	}

	private StaticImageParticle batch130() {
		StaticImageParticle batch = new StaticImageParticle(130, texture);
		for (int i = 0; i < 130; i++) {
			Particle p = batch.acquire();
			p.x = i;
			p.width = 4;
			p.height = 2;
			p.red = p.alpha = 0.5f;
		}
		return batch;
	}

	@Test
	public void drawsQuadBlocksOnGl20() {
		GlContextHolder.setContext(recorder(Gl20.class));
		batch130().draw(new RenderContext());
		// 130 quads split into blocks of 64, 64 and 2, at 6 indices a quad.
		assertEquals(List.of(384, 384, 12), column("glDrawElements", 2));
		// Each pair is a colour offset, then a position offset: a block advances 64 x 4 corners x
		// 4 floats x 4 bytes = 4096 in colours, and 2048 for two-float positions.
		assertEquals(List.of(0, 0, 4096, 2048, 8192, 4096), column("glVertexAttribPointerV", 8));
		// the last quad's corners, (127, -1) and (131, 1), and its alpha
		ByteBuffer v = (ByteBuffer) column("glVertexAttribPointerV", 6).get(5);
		// Quad 129 starts at 129 x 32 = 4128 bytes; 4152 and 4156 are its fourth corner's x and y.
		assertEquals("127.0 131.0 1.0", v.getFloat(4128) + " " + v.getFloat(4152) + " " + v.getFloat(4156));
		// Colours take 64 bytes a quad, so 129 x 64 + 60 = 8316 is quad 129's last alpha.
		assertEquals(0.5f, ((ByteBuffer) column("glVertexAttribPointerV", 6).get(4)).getFloat(8316), 0);
		assertEquals(1, column("glUseProgram", 1).size());
	}

	@Test
	public void releaseKeepsLiveParticlesPacked() {
		StaticImageParticle batch = new StaticImageParticle(3, texture);
		Particle a = batch.acquire(), b = batch.acquire(), c = batch.acquire();
		batch.release(0);
		// Releasing slot 0 moves the last live particle into it and frees a for the next acquire;
		// once all three slots are taken, acquire gives null.
		assertEquals(0, c.index);
		assertSame(a, batch.acquire());
		assertNull(batch.acquire());
	}

	@Test
	public void engineFrameOnGl10() {
		TouchListener listener = recorder(TouchListener.class);
		Screen screen = new Screen(2) {
			public void onTouch(int pointer) {
				Touch.capture(pointer, listener, 100, 50);
			}
		};
		Sprite hidden = new Sprite(texture);
		hidden.setVisible(false);
		screen.add(hidden);
		screen.add(batch130());
		Engine engine = new Engine(Robolectric.buildActivity(Activity.class).setup().get());
		engine.setScreen(screen);
		engine.onSurfaceCreated(recorder(GL10.class), null);
		engine.onSurfaceChanged(null, 800, 480);
		for (int action : new int[] { 0, 2, 1 })
			engine.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 150 + action, 80, 0));
		calls.clear();
		engine.onDrawFrame(null);
		// The events are delivered during the frame, after calls.clear().
		assertEquals("[onPress, 0, 50.0, 30.0]", Arrays.toString(calls.get(0)));
		assertEquals("[onDrag, 0, 52.0, 30.0]", Arrays.toString(calls.get(1)));
		assertEquals("[onRelease, 0, 51.0, 30.0]", Arrays.toString(calls.get(2)));
		// The hidden sprite adds no draw; the batch's blocks use GL10 pointers, whose recorded
		// positions are the offsets.
		assertEquals(List.of(384, 384, 12), column("glDrawElements", 2));
		assertEquals(List.of(0, 4096, 8192), column("glColorPointer", 5));
		assertEquals(List.of(0, 2048, 4096), column("glVertexPointer", 5));
	}
}
