/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHandler: shows the dialogs that Cocos2dxActivity
 * asks for (what 1: a dialog, 2: an edit-text dialog, 3: a dialog whose button ends the game).
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.widget.EditText;

public class Cocos2dxHandler extends Handler {
	private final Activity mActivity;

	public Cocos2dxHandler(final Activity pActivity) {
		super(pActivity.getMainLooper());
		mActivity = pActivity;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
		case 3:
			final DialogMessage dialogMessage = (DialogMessage) msg.obj;
			final boolean ends = msg.what == 3;
			new AlertDialog.Builder(mActivity).setTitle(dialogMessage.title).setMessage(dialogMessage.message)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							if (ends) {
								mActivity.finish();
							}
						}
					}).create().show();
			break;
		case 2:
			final EditBoxMessage editBoxMessage = (EditBoxMessage) msg.obj;
			final EditText editText = new EditText(mActivity);
			if (editBoxMessage.maxLength > 0) {
				editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(editBoxMessage.maxLength) });
			}
			editText.setText(editBoxMessage.content);
			new AlertDialog.Builder(mActivity).setTitle(editBoxMessage.title).setView(editText)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							Cocos2dxHelper.setEditTextDialogResult(editText.getText().toString());
						}
					}).create().show();
			break;
		}
	}

	public static class DialogMessage {
		public String title;
		public String message;

		public DialogMessage(final String title, final String message) {
			this.title = title;
			this.message = message;
		}
	}

	public static class EditBoxMessage {
		public String title;
		public String content;
		public int maxLength;

		/**
		 * The inputMode, inputFlag and returnType arguments are dropped here, while the engine's
		 * edit-box dialog uses them to set the keyboard and its return key.
		 */
		public EditBoxMessage(final String title, final String content, final int inputMode, final int inputFlag, final int returnType, final int maxLength) {
			this.title = title;
			this.content = content;
			this.maxLength = maxLength;
		}
	}
}
