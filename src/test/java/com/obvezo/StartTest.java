/*
 * Drives the app under Robolectric from its launcher entry, through the splash screen, to the home
 * screen. It checks that the splash shows its ad and a changing number, then hands over to
 * MainActivity, whose home page must show the expected grid titles, texts and three carousel
 * pages.
 */
package com.obvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvezo.activity.MainActivity;
import com.obvezo.activity.R;
import com.obvezo.activity.WelcomeActivity;
import com.obvezo.base.MyApplication;
import com.obvezo.start.AppDriver;
import com.obvezo.util.NetURL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

	@Test
	public void launcherShowsSplashThenHomeFilledFromBackend() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		WelcomeActivity splash = AppDriver.launch(WelcomeActivity.class, launcher);
		ImageView ad = (ImageView) splash.findViewById(R.id.iv_ad_img);
		assertTrue(AppDriver.waitFor(() -> splash.findViewById(R.id.rl_show_ad).getVisibility() == View.VISIBLE));
		assertTrue(AppDriver.waitFor(() -> ad.getDrawable() != null));
		assertTrue(AppDriver.screen(splash).contains("3"));
		// After one second of idle time the screen must hold 2 instead of 3. The further three
		// seconds let the splash move on before next() is read.
		AppDriver.idleFor(1000);
		assertTrue(AppDriver.screen(splash).contains("2"));
		AppDriver.idleFor(3000);

		Activity main = AppDriver.next();
		assertEquals(MainActivity.class, main.getClass());
		assertTrue(AppDriver.waitFor(() -> AppDriver.screen(main).contains("会员季度报告免费领取")));
		String home = AppDriver.screen(main);
		// The title doubles as the assertion message, so a failure names the missing grid title.
		for (String title : NetURL.HOME_GRIDVIEW_TITLES) {
			assertTrue(title, home.contains(title));
		}
		assertTrue(home.contains("螺纹钢"));
		// The carousel is read as the first child of the ad_view group, so any layout change there
		// breaks this cast.
		ViewPager carousel = (ViewPager) ((ViewGroup) main.findViewById(R.id.ad_view)).getChildAt(0);
		assertEquals(3, carousel.getAdapter().getCount());
	}
}
