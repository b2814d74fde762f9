/*
 * The GL calls shared by GL ES 1.x and 2.0, which Texture issues through GlContextHolder's context
 * without knowing which version lies behind it.
 */
package com.privalor.basket.opengl;

import java.nio.Buffer;

public interface GlContext {
	/** The GL ES version as ConfigurationInfo.reqGlEsVersion gives it: 0x20000 for 2.0. */
	int getVersion();

	void glEnable(int cap);

	void glBlendFunc(int sfactor, int dfactor);

	void glViewport(int x, int y, int width, int height);

	void glClear(int mask);

	void glGenTextures(int n, int[] textures, int offset);

	void glBindTexture(int target, int texture);

	void glTexParameterf(int target, int pname, float param);

	void glDrawElements(int mode, int count, int type, Buffer indices);
}
