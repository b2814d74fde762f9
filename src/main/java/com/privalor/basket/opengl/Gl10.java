package com.privalor.basket.opengl;

import java.nio.Buffer;

/** GL ES 1.x; the ...V calls take a byte offset into the buffer. */
public interface Gl10 extends GlContext {
	void glLoadMatrixf(float[] m);

	void glEnableClientState(int array);

	void glTexCoordPointer(int size, int type, int stride, Buffer pointer);

	void glColorPointerV(int size, int type, int stride, Buffer pointer, int offset);

	void glVertexPointerV(int size, int type, int stride, Buffer pointer, int offset);
}
