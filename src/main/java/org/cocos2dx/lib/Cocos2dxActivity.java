/*
 * Base activity that builds the game's views, forwards lifecycle events, and relays Cocos2dxHelper
 * requests to the UI and GL threads. onCreate creates the handler, installs the views through
 * onCreateView, then initializes Cocos2dxHelper with this activity as both context and listener.
 * Dialog requests travel as Messages to the handler, and runnables are queued on the GL surface
 * view's thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final String TAG = Cocos2dxActivity.class.getSimpleName();

	// ===========================================================
	// Fields
	// ===========================================================

	private Cocos2dxHandler mHandler;
	public Cocos2dxGLSurfaceView mGLSurfaceView;
	public FrameLayout mFramelayout;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler and mGLSurfaceView are set before Cocos2dxHelper.init, and onResume and
		// onPause rely on mGLSurfaceView being assigned here.
		mHandler = new Cocos2dxHandler(this);
		mGLSurfaceView = onCreateView();
		Cocos2dxHelper.init(this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Cocos2dxHelper.onResume();
		mGLSurfaceView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Cocos2dxHelper.onPause();
		mGLSurfaceView.onPause();
	}

	@Override
	public void showDialog(final String pTitle, final String pMessage) {
		final Message msg = new Message();
		// The handler tells requests apart by the what code: 1 for a plain dialog, 2 for an edit
		// box, 3 for showDialogEnd. These codes must match what Cocos2dxHandler expects.
		msg.what = 1;
		msg.obj = new Cocos2dxHandler.DialogMessage(pTitle, pMessage);
		this.mHandler.sendMessage(msg);
	}

	@Override
	public void showEditTextDialog(final String pTitle, final String pMessage, final int pInputMode, final int pInputFlag, final int pReturnType, final int pMaxLength) {
		final Message msg = new Message();
		msg.what = 2;
		msg.obj = new Cocos2dxHandler.EditBoxMessage(pTitle, pMessage, pInputMode, pInputFlag, pReturnType, pMaxLength);
		this.mHandler.sendMessage(msg);
	}

	@Override
	public void showDialogEnd(final String pTitle, final String pMessage) {
		final Message msg = new Message();
		msg.what = 3;
		msg.obj = new Cocos2dxHandler.DialogMessage(pTitle, pMessage);
		this.mHandler.sendMessage(msg);
	}

	@Override
	public void runOnGLThread(final Runnable pRunnable) {
		// queueEvent runs the runnable on the GL rendering thread, so code on other threads can
		// hand work to the renderer this way.
		this.mGLSurfaceView.queueEvent(pRunnable);
	}

        // 앱에서 네이티브 코드로 받기 위한 설정
	public int setState(int nState, String sMessage) {
		return Cocos2dxHelper.setState(nState, sMessage);
	}

	public int setStateMessage(int nState, int nMessage, String sMessage) {
		return Cocos2dxHelper.setStateMessage(nState, nMessage, sMessage);
	}

    public Cocos2dxGLSurfaceView onCreateView() {
      ViewGroup.LayoutParams framelayout_params =
                          new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                              ViewGroup.LayoutParams.FILL_PARENT);

      FrameLayout framelayout = new FrameLayout(this);

      mFramelayout = framelayout;
      mFramelayout.setLayoutParams(framelayout_params);

      ViewGroup.LayoutParams edittext_layout_params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
      Cocos2dxEditText edittext = new Cocos2dxEditText(this);
      edittext.setLayoutParams(edittext_layout_params);

      // The edit text is added before the GL view, and FrameLayout draws later children on top, so
      // the surface view covers it. The edit text is then handed to the GL view through
      // setCocos2dxEditText.
      framelayout.addView(edittext);

      Cocos2dxGLSurfaceView gLSurfaceView = new Cocos2dxGLSurfaceView(this);

      framelayout.addView(gLSurfaceView);

      gLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
      gLSurfaceView.setCocos2dxEditText(edittext);

      // onCreateView installs the frame layout itself with setContentView, so calling it again
      // replaces the whole view hierarchy and leaves mFramelayout pointing at the new layout.
      setContentView(framelayout);

      return gLSurfaceView;
  }
}
