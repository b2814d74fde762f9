/*
 * Routes each GL call by version: calls common to GL ES 1.x and 2.0 go to GLES20 when es2 is set
 * and to the wrapped GL10 otherwise, while Gl10-only calls always use the GL10 object and
 * Gl20-only calls always use GLES20. The ...V variants pass the buffer on as a repositioned view
 * at the given offset.
 */
package com.privalor.basket.opengl;

import android.opengl.GLES20;

import java.nio.Buffer;

import javax.microedition.khronos.opengles.GL10;

/** Gl10 over the GL10 object that the view hands in, Gl20 over GLES20. */
public final class AndroidGl implements Gl10, Gl20 {
	private final GL10 gl;
	private final int version;
	private final boolean es2;

	public AndroidGl(GL10 gl, int version) {
		this.gl = gl;
		this.version = version;
		// 131072 is 0x20000, which is GL ES 2.0 in getVersion's encoding, so 2.0 and any later
		// version select GLES20.
		es2 = version >= 131072;
	}

	private static Buffer at(Buffer buffer, int offset) {
		// The duplicate shares content but has its own position, so the caller's buffer keeps its
		// position; on a ByteBuffer the offset counts bytes, so 4096 skips 1024 floats.
		return buffer.duplicate().position(offset);
	}

	public int getVersion() {
		return version;
	}

	public void glEnable(int cap) {
		if (es2) GLES20.glEnable(cap); else gl.glEnable(cap);
	}

	public void glBlendFunc(int sfactor, int dfactor) {
		if (es2) GLES20.glBlendFunc(sfactor, dfactor); else gl.glBlendFunc(sfactor, dfactor);
	}

	public void glViewport(int x, int y, int width, int height) {
		if (es2) GLES20.glViewport(x, y, width, height); else gl.glViewport(x, y, width, height);
	}

	public void glClear(int mask) {
		if (es2) GLES20.glClear(mask); else gl.glClear(mask);
	}

	public void glGenTextures(int n, int[] textures, int offset) {
		if (es2) GLES20.glGenTextures(n, textures, offset); else gl.glGenTextures(n, textures, offset);
	}

	public void glBindTexture(int target, int texture) {
		if (es2) GLES20.glBindTexture(target, texture); else gl.glBindTexture(target, texture);
	}

	public void glTexParameterf(int target, int pname, float param) {
		if (es2) GLES20.glTexParameterf(target, pname, param); else gl.glTexParameterf(target, pname, param);
	}

	public void glDrawElements(int mode, int count, int type, Buffer indices) {
		if (es2) GLES20.glDrawElements(mode, count, type, indices); else gl.glDrawElements(mode, count, type, indices);
	}

	/**
	 * These use gl even when es2 is set, so with a null GL10 they throw NullPointerException.
	 */
	public void glLoadMatrixf(float[] m) {
		gl.glLoadMatrixf(m, 0);
	}

	public void glEnableClientState(int array) {
		gl.glEnableClientState(array);
	}

	public void glTexCoordPointer(int size, int type, int stride, Buffer pointer) {
		gl.glTexCoordPointer(size, type, stride, pointer);
	}

	public void glColorPointerV(int size, int type, int stride, Buffer pointer, int offset) {
		gl.glColorPointer(size, type, stride, at(pointer, offset));
	}

	public void glVertexPointerV(int size, int type, int stride, Buffer pointer, int offset) {
		gl.glVertexPointer(size, type, stride, at(pointer, offset));
	}

	/**
	 * These take no path through gl, whatever the version.
	 */
	public void glActiveTexture(int texture) {
		GLES20.glActiveTexture(texture);
	}

	public void glUniform1i(int location, int x) {
		GLES20.glUniform1i(location, x);
	}

	public void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value) {
		// Reads count matrices of 16 floats from the start of value.
		GLES20.glUniformMatrix4fv(location, count, transpose, value, 0);
	}

	public int glGetUniformLocation(int program, String name) {
		return GLES20.glGetUniformLocation(program, name);
	}

	public void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer ptr) {
		// Unlike the V variant, ptr is passed as it is, at its current position.
		GLES20.glVertexAttribPointer(index, size, type, normalized, stride, ptr);
	}

	public void glVertexAttribPointerV(int index, int size, int type, boolean normalized, int stride, Buffer ptr,
			int offset) {
		GLES20.glVertexAttribPointer(index, size, type, normalized, stride, at(ptr, offset));
	}

	public void glEnableVertexAttribArray(int index) {
		GLES20.glEnableVertexAttribArray(index);
	}

	public int glCreateShader(int type) {
		return GLES20.glCreateShader(type);
	}

	public void glShaderSource(int shader, String source) {
		GLES20.glShaderSource(shader, source);
	}

	public void glCompileShader(int shader) {
		GLES20.glCompileShader(shader);
	}

	public int glCreateProgram() {
		return GLES20.glCreateProgram();
	}

	public void glAttachShader(int program, int shader) {
		GLES20.glAttachShader(program, shader);
	}

	public void glBindAttribLocation(int program, int index, String name) {
		GLES20.glBindAttribLocation(program, index, name);
	}

	public void glLinkProgram(int program) {
		GLES20.glLinkProgram(program);
	}

	public void glUseProgram(int program) {
		GLES20.glUseProgram(program);
	}
}
