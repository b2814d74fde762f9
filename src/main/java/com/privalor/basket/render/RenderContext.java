/*
 * Holds the single VertexWriter, with its transform stack, used through a draw pass.
 */
package com.privalor.basket.render;

import com.privalor.basket.util.VertexWriter;

public final class RenderContext {
	private final VertexWriter writer = new VertexWriter();

	public VertexWriter getVertexWriter() {
		return writer;
	}
}
