/*
 * Stand-in for the cocos2d-x engine's Cocos2dxRenderer: the C++ game draws the frames; this one
 * only clears each frame.
 */
package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer implements GLSurfaceView.Renderer {
	@Override
	public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(final GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}
}
