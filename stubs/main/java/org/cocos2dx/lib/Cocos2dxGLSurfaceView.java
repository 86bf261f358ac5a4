/*
 * Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView: a GLSurfaceView that keeps the
 * multi-touch flag, the renderer and the edit text that Cocos2dxActivity gives it.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * It handles no touches here, while the engine's view sends each touch to the GL thread.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private boolean mMultiTouch;
	private Cocos2dxEditText mCocos2dxEditText;

	public Cocos2dxGLSurfaceView(final Context context) {
		super(context);
	}

	public void setMultiTouch(final boolean bMultiTouch) {
		mMultiTouch = bMultiTouch;
	}

	public boolean isMultiTouch() {
		return mMultiTouch;
	}

	public void setCocos2dxRenderer(final Cocos2dxRenderer renderer) {
		setRenderer(renderer);
	}

	public void setCocos2dxEditText(final Cocos2dxEditText pCocos2dxEditText) {
		mCocos2dxEditText = pCocos2dxEditText;
	}
}
