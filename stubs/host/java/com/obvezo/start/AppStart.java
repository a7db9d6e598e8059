// Stand-in for Android launching the app: run by the README's start command under Robolectric, its
// host here. It starts the backend stand-in, launches the launcher activity as a phone would, lets the
// splash run and prints what each screen shows.
package com.obvezo.start;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.obvezo.activity.R;
import com.obvezo.activity.WelcomeActivity;
import com.obvezo.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		BackendServer backend = AppDriver.startBackend();
		try {
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			Activity splash = AppDriver.launch(WelcomeActivity.class, launcher);
			ImageView picture = (ImageView) splash.findViewById(R.id.iv_ad_img);
			AppDriver.waitFor(() -> picture.getDrawable() != null && AppDriver.screen(splash).contains("3"));
			System.out.println("==== " + splash.getClass().getSimpleName() + " (splash) ====");
			System.out.println("[splash picture " + (picture.getDrawable() != null ? "shown" : "missing") + "]");
			System.out.print(AppDriver.screen(splash));
			AppDriver.idleFor(4000);
			Activity main = AppDriver.next();
			if (main != null) {
				AppDriver.settle(3000);
				System.out.println("==== " + main.getClass().getSimpleName() + " ====");
				System.out.print(AppDriver.screen(main));
			}
		} finally {
			backend.stop();
		}
	}
}
