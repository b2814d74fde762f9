package com.privalor.basket.util;

import com.privalor.basket.math.Matrix;

/** A stack of transforms: begin() saves the current one, end() restores it. */
public final class VertexWriter {
	private final Matrix[] stack = new Matrix[16];
	private int depth;

	public VertexWriter() {
		for (int i = 0; i < stack.length; i++)
			stack[i] = new Matrix();
	}

	public void begin() {
		stack[depth].copyTo(stack[++depth]);
	}

	public void end() {
		depth--;
	}

	public Matrix getTransform() {
		return stack[depth];
	}
}
