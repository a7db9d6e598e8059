// Stand-in for the Android host's user: Robolectric hosts the app here (no device, no emulator), and
// this class drives it as a user would: launch an activity, let the main looper and the clock run,
// follow the activity the app starts next, read what the screen shows. The start and the tests use it.
package com.obvezo.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvezo.stub.BackendServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class AppDriver {

	private AppDriver() {
	}

	/** Starts the backend stand-in and points every http:// request of this JVM at it. */
	public static BackendServer startBackend() {
		BackendServer backend;
		try {
			backend = BackendServer.start(0);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		backend.useAsProxy();
		return backend;
	}

	/** Runs what the main looper has due now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's clock run, as the user waiting that long. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds (replies come from background threads). */
	public static boolean waitFor(BooleanSupplier condition) {
		return waitFor(condition, 15000);
	}

	/** Runs the main looper for this long in real time, so that replies in flight arrive. */
	public static void settle(long millis) {
		waitFor(() -> false, millis);
	}

	private static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	/** Launches an activity as Android would for this intent, and brings it to the screen. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Waits for the next activity the app starts, launches it and returns it. */
	@SuppressWarnings("unchecked")
	public static Activity next() {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		if (started[0] == null) {
			return null;
		}
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
			return launch(type, started[0]);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts the activity's screen shows, in view order, one per line. */
	public static String screen(Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		return text.toString();
	}

	public static String screen(View root) {
		StringBuilder text = new StringBuilder();
		collect(root, text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence shown = ((TextView) view).getText();
			if (shown != null && shown.length() > 0) {
				text.append(shown).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), text);
			}
		}
	}
}
