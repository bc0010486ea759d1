package com.evvenix.brainpopfeaturedmovieandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the part of Android for the tests: launches the app from its manifest, runs the main
 * looper, and starts each activity the app asks for, pausing the one before as Android does.
 */
public class AppDriver {
	public final List<String> reached = new ArrayList<>();
	/** Intents for other apps (mail, browser, store), which are not started here. */
	public final List<Intent> external = new ArrayList<>();
	private ActivityController<? extends Activity> current;

	public AppDriver() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The device's networks (Wi-Fi and mobile, connected) carry their type names, as on a phone.
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
			ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
		ShadowView.setUseRealViewAnimations(true);
		ShadowView.setUseRealDrawTraversals(true);
	}

	public SplashActivity launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		RuntimeEnvironment.getApplication().startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		startNext();
		return (SplashActivity) current.get();
	}

	public Activity current() {
		return current == null ? null : current.get();
	}

	/** Starts the next activity the app asked for, if any; returns whether it did. */
	@SuppressWarnings("unchecked")
	private boolean startNext() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return false;
		}
		if (intent.getComponent() == null) {
			external.add(intent);
			return true;
		}
		ActivityController<? extends Activity> before = current;
		if (before != null && before.get().isDestroyed()) {
			before = null;
		}
		if (before != null) {
			before.pause();
		}
		// Only the splash needs its animations played; drawing every frame slows the rest down.
		ShadowView.setUseRealDrawTraversals(intent.getComponent().getClassName().endsWith(".SplashActivity"));
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			current = Robolectric.buildActivity(cls, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		if (before != null) {
			before.stop();
			if (before.get().isFinishing()) {
				before.destroy();
			}
		}
		if (!current.get().isFinishing()) {
			current.windowFocusChanged(true);
		}
		reached.add(current.get().getClass().getSimpleName());
		return true;
	}

	/**
	 * Runs the app until the condition holds, for up to maxMillis; its clock follows real time,
	 * so that the app's timeouts weigh against the server's real answers.
	 */
	public boolean runUntil(BooleanSupplier condition, long maxMillis) {
		long start = System.currentTimeMillis();
		long last = start;
		while (!condition.getAsBoolean()) {
			long now = System.currentTimeMillis();
			if (now - start > maxMillis) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(now - last, 10)));
			last = now;
			while (startNext()) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return true;
	}

	/** The app goes to the background (the home key), or comes back to the front. */
	public void background() {
		current.pause().stop();
	}

	public void foreground() {
		current.restart().start().resume();
	}

	/** A finger's tap in the middle of the view: down, then up. */
	public void tap(View view) {
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The cell, in a list or layout, whose text (view id 1 of the cell) is the given name. */
	public View cell(View root, String name) {
		runUntil(() -> find(root, name) != null, 5000);
		View cell = find(root, name);
		if (cell == null) {
			throw new AssertionError("no cell " + name + " in the list");
		}
		return cell;
	}

	/** Whether a text view below the root shows the text. */
	public static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static View find(View view, String name) {
		if (view instanceof ItemCellLayout) {
			TextView text = view.findViewById(1);
			return text != null && text.getText().toString().equalsIgnoreCase(name) ? view : null;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the app until the current screen is of the given class, and returns it. */
	public <T extends Activity> T waitFor(Class<T> cls) {
		if (!runUntil(() -> cls.isInstance(current()) && !current().isFinishing(), 40000)) {
			throw new AssertionError("expected " + cls.getSimpleName() + ", reached " + reached);
		}
		return cls.cast(current());
	}
}
