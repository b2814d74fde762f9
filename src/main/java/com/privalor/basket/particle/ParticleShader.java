/*
 * Shader program for particle quads: after the base class sets up the program, it looks up the
 * texture sampler and view-matrix uniforms. It then binds a texture to unit zero and uploads a
 * matrix through the static Gl20 context before drawing.
 */
package com.privalor.basket.particle;

import com.privalor.basket.graphics.Shader;
import com.privalor.basket.graphics.ShaderProgram;
import com.privalor.basket.graphics.Texture;
import com.privalor.basket.math.Matrix;
import com.privalor.basket.opengl.Gl20;
import com.privalor.basket.opengl.GlContext;
import com.privalor.basket.util.GlContextHolder;

public final class ParticleShader extends ShaderProgram {
	
	/**
	 * Never set to false in the shown code, so both the sampler lookup and the texture binding
	 * run.
	 */
	private boolean useTexture = true;
	
	private int textureLocation;
	private int matrixLocation;
	
	public ParticleShader(Shader vertex, Shader fragment, String[] attributeBindings) {
		super(vertex, fragment, attributeBindings);
	}
	
	public final void bindTexture(Texture texture) {
		if (useTexture) {
			GlContextHolder.gl20Context.glActiveTexture(33984);
			texture.bind();
			// The sampler reads unit 0, the unit activated above.
			GlContextHolder.gl20Context.glUniform1i(textureLocation, 0);
		}
	}
	
	public final void setMatrix(Matrix matrix) {
		GlContextHolder.gl20Context.glUniformMatrix4fv(matrixLocation, 1, false, matrix.getValues());
	}
	
	@Override
	public final void initLocations(GlContext context) {
		if (program == 0) {
			if (context.getVersion() >= 131072) {
				Gl20 gl = (Gl20)context;
				super.initLocations(context);
				if (useTexture) {
					textureLocation = gl.glGetUniformLocation(program, "u_texture");
				}
				matrixLocation = gl.glGetUniformLocation(program, "u_vmatrix");
			}
		}
	}
}
