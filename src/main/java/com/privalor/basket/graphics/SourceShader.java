/*
 * A Shader whose source text is the string given at construction.
 */
package com.privalor.basket.graphics;

public final class SourceShader extends Shader {
	private final String source;

	public SourceShader(String source) {
		this.source = source;
	}

	@Override
	public String getSource() {
		return source;
	}
}
