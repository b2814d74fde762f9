/*
 * The GL ES 2.0 calls beyond GlContext: texture units, uniforms, vertex attributes, and compiling
 * shaders and linking them into programs.
 */
package com.privalor.basket.opengl;

import java.nio.Buffer;

public interface Gl20 extends GlContext {
	void glActiveTexture(int texture);

	void glUniform1i(int location, int x);

	void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value);

	int glGetUniformLocation(int program, String name);

	void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer ptr);

	/**
	 * offset counts from the start of ptr in its own elements, which are bytes for a ByteBuffer,
	 * as AndroidGl applies it to a duplicate.
	 */
	void glVertexAttribPointerV(int index, int size, int type, boolean normalized, int stride, Buffer ptr,
			int offset);

	void glEnableVertexAttribArray(int index);

	int glCreateShader(int type);

	void glShaderSource(int shader, String source);

	void glCompileShader(int shader);

	int glCreateProgram();

	void glAttachShader(int program, int shader);

	void glBindAttribLocation(int program, int index, String name);

	void glLinkProgram(int program);

	void glUseProgram(int program);
}
