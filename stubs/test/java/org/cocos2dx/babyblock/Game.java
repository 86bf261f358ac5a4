/*
 * The start's driver, standing in for the C++ game's calls: launches babyblock under Robolectric,
 * makes the game's first call (InitItem), then makes typed calls of babyblock's methods and
 * reports what came back. Tests launch babyblock through it too.
 */
package org.cocos2dx.babyblock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class Game {
	/** The tags of babyblock and the stand-ins, whose logs the report shows. */
	private static final Set<String> TAGS = new HashSet<String>(Arrays.asList(babyblock.LOG_TAG, "FlurryAgent", "BillingService", "TnkSession"));
	public final ActivityController<babyblock> controller;
	public final babyblock activity;
	private Set<Thread> knownThreads = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
	private int toldReported;
	private int logsReported;
	private int orientationReported = -1;
	private String screenReported = "";
	private Dialog dialogReported;
	private boolean finishReported;

	/** Launches babyblock (create, start, resume) and makes the game's first call, InitItem. */
	public Game() {
		ShadowGame.told.clear();
		ShadowLog.clear();
		controller = Robolectric.buildActivity(babyblock.class).setup();
		activity = controller.get();
		settle();
		babyblock.InitItem("YOUR_BASE64_PUBLIC_KEY");
		settle();
	}

	/** Makes one typed call: a babyblock method with its arguments, "click TEXT" or "back". */
	public String call(String line) throws Exception {
		String name = line.trim().split(" ", 2)[0];
		String rest = line.trim().substring(name.length()).trim();
		String returned = "";
		if (name.equals("click")) {
			returned = click(rest) ? "" : "nothing shows \"" + rest + "\"\n";
		} else if (name.equals("back")) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else {
			Method method = find(name);
			Class<?>[] types = method.getParameterTypes();
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				String[] split = (i == types.length - 1 && types[i] == String.class) ? new String[] { rest } : rest.split(" +", 2);
				args[i] = convert(types[i], split[0]);
				rest = split.length > 1 ? split[1] : "";
			}
			method.setAccessible(true);
			try {
				Object value = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : activity, args);
				if (method.getReturnType() != void.class) {
					returned = "returned: " + value + "\n";
				}
			} catch (InvocationTargetException e) {
				returned = "threw: " + e.getCause() + "\n";
			}
		}
		settle();
		return returned + report();
	}

	/** Pauses, stops and destroys the activity. */
	public String quit() {
		controller.pause().stop().destroy();
		settle();
		return report();
	}

	/** Runs the main looper until the threads a call started end and the game hears no more. */
	public void settle() {
		long deadline = System.currentTimeMillis() + 10000;
		long quietSince = System.currentTimeMillis();
		int heard = -1;
		while (System.currentTimeMillis() < deadline) {
			boolean working = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// the plain threads that babyblock and the SDKs start end; pools and loopers stay
				working |= !knownThreads.contains(thread) && thread.isAlive() && thread.getName().startsWith("Thread-");
			}
			// idled after the look at the threads, so that what a thread posted as it ended runs too
			shadowOf(Looper.getMainLooper()).idle();
			int now = ShadowGame.told.size() + ShadowLog.getLogs().size();
			if (now != heard) {
				heard = now;
				quietSince = System.currentTimeMillis();
			}
			if (!working && System.currentTimeMillis() - quietSince >= 100) {
				break;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				break;
			}
		}
		knownThreads = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
	}

	/** What is new since the last report: the game's messages, logs, started activities, dialogs. */
	public String report() {
		StringBuilder out = new StringBuilder();
		List<String> told = ShadowGame.told;
		for (; toldReported < told.size(); toldReported++) {
			out.append("game told: ").append(told.get(toldReported)).append('\n');
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsReported < logs.size(); logsReported++) {
			ShadowLog.LogItem item = logs.get(logsReported);
			if (item.type >= Log.INFO && TAGS.contains(item.tag)) {
				out.append("log: ").append(item.tag).append(": ").append(item.msg).append('\n');
			}
		}
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
			out.append("started activity: ").append(intent.getAction()).append(' ').append(intent.getDataString()).append('\n');
		}
		if (activity.getRequestedOrientation() != orientationReported) {
			orientationReported = activity.getRequestedOrientation();
			out.append("requested orientation: ").append(orientationReported == 0 ? "landscape" : orientationReported == 1 ? "portrait" : orientationReported).append('\n');
		}
		String screen = describe(activity.getWindow().getDecorView());
		if (!screen.equals(screenReported)) {
			screenReported = screen;
			out.append("screen:").append(screen.isEmpty() ? " nothing" : screen).append('\n');
		}
		Dialog dialog = showingDialog();
		if (dialog != null && dialog != dialogReported) {
			out.append("dialog:").append(describe(dialog.getWindow().getDecorView())).append('\n');
		}
		dialogReported = dialog;
		if (activity.isFinishing() && !finishReported) {
			finishReported = true;
			out.append("activity finished\n");
		}
		return out.toString();
	}

	private static Dialog showingDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private boolean click(String text) {
		Dialog dialog = showingDialog();
		View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
		for (View view : shown(root, new ArrayList<View>())) {
			if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
				view.performClick();
				return true;
			}
		}
		return false;
	}

	/** The texts that show under root: [a button], {an edit text}, (web page) its html. */
	private static String describe(View root) {
		StringBuilder out = new StringBuilder();
		for (View view : shown(root, new ArrayList<View>())) {
			if (view instanceof WebView) {
				out.append(" (web page) ").append(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
			} else {
				String text = ((TextView) view).getText().toString();
				out.append(' ').append(view instanceof Button ? "[" + text + "]" : view instanceof EditText ? "{" + text + "}" : text);
			}
		}
		return out.toString();
	}

	/** The visible text views with some text, and web pages, under view, in layout order. */
	private static List<View> shown(View view, List<View> found) {
		if (view.getVisibility() != View.VISIBLE) {
			return found;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0
				|| view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				shown(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	private Method find(String name) throws NoSuchMethodException {
		for (Class<?> type = babyblock.class; type != null; type = type.getSuperclass()) {
			for (Method method : type.getDeclaredMethods()) {
				if (method.getName().equals(name)) {
					return method;
				}
			}
		}
		throw new NoSuchMethodException("no method " + name);
	}

	private static Object convert(Class<?> type, String word) {
		if (type == int.class) {
			return Integer.parseInt(word);
		} else if (type == boolean.class) {
			return Boolean.parseBoolean(word);
		}
		return word;
	}
}
