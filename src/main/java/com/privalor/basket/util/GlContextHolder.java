/*
 * Keeps the current GL context in static fields, also cast to Gl20 or Gl10 by its version;
 * setContext leaves the other typed field as it was.
 */
package com.privalor.basket.util;

import com.privalor.basket.opengl.Gl10;
import com.privalor.basket.opengl.Gl20;
import com.privalor.basket.opengl.GlContext;

public final class GlContextHolder {
	public static GlContext glContext;
	
	private static Gl10 gl10Context;
	public  static Gl20 gl20Context;
	
	public static void setContext(GlContext context) {
		glContext = context;
		
		if (context.getVersion() >= 131072) {
			gl20Context = (Gl20)context;
		} else {
			gl10Context = (Gl10)context;
		}
	}
}
