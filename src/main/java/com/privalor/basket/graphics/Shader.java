/*
 * Supplies the source text of one shader stage to ShaderProgram.
 */
package com.privalor.basket.graphics;

public abstract class Shader {
	public abstract String getSource();
}
