/*
 * Builds a GL program in two calls. load compiles both shaders for the current context and clears
 * program; initLocations then links them with fixed attribute locations and makes the program
 * current, after which isReady is true. isLoaded turns false once the context is replaced, so load
 * must run again.
 */
package com.privalor.basket.graphics;

import com.privalor.basket.opengl.Gl20;
import com.privalor.basket.opengl.GlContext;
import com.privalor.basket.util.GlContextHolder;

/** A vertex and a fragment shader, compiled per context, with attribute i bound to location i. */
public class ShaderProgram {
	protected int program;
	private final Shader vertex;
	private final Shader fragment;
	private final String[] attributeBindings;
	private final int[] shaders = new int[2];
	/**
	 * The context the shaders were compiled for, compared by identity.
	 */
	private GlContext loaded;

	public ShaderProgram(Shader vertex, Shader fragment, String[] attributeBindings) {
		this.vertex = vertex;
		this.fragment = fragment;
		this.attributeBindings = attributeBindings;
	}

	public final boolean isLoaded() {
		return loaded == GlContextHolder.glContext;
	}

	public final void load() {
		Gl20 gl = GlContextHolder.gl20Context;
		// The vertex shader is compiled first, then the fragment shader.
		shaders[0] = compile(gl, 35633, vertex);
		shaders[1] = compile(gl, 35632, fragment);
		loaded = GlContextHolder.glContext;
		program = 0;
	}

	private static int compile(Gl20 gl, int type, Shader shader) {
		int s = gl.glCreateShader(type);
		gl.glShaderSource(s, shader.getSource());
		gl.glCompileShader(s);
		return s;
	}

	public final boolean isReady() {
		return program != 0;
	}

	public void initLocations(GlContext context) {
		Gl20 gl = (Gl20) context;
		int p = gl.glCreateProgram();
		gl.glAttachShader(p, shaders[0]);
		gl.glAttachShader(p, shaders[1]);
		// Binding before the link fixes attribute i at location i, which is why
		// getAttributeLocation returns its index.
		for (int i = 0; i < attributeBindings.length; i++)
			gl.glBindAttribLocation(p, i, attributeBindings[i]);
		gl.glLinkProgram(p);
		gl.glUseProgram(program = p);
	}

	public final int getAttributeLocation(int index) {
		return index;
	}
}
