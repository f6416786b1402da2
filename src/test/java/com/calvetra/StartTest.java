/*
 * Launches the app twice in one test. The first launch goes from the splash through the guide to
 * Home. The second goes from the splash straight to Home, but only after a delay. assertHome
 * checks Home's banner pager, its dot row and its first ten goods against what ShopServer answers
 * for the same data.
 */
package com.calvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvetra.activity.homeactivity.HomeActivity;
import com.calvetra.entity.GoodsEntity;
import com.calvetra.startWith.GuidanceMainActivity;
import com.calvetra.startWith.StartActivity;
import com.calvetra.stubserver.ShopServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start: guide on a first start, splash on later ones, then Home with the server's banners and goods. */
public class StartTest extends ShopTestBase {

	@Test
	public void firstStartShowsGuideAndLaterStartsGoFromSplashToHome() throws Exception {
		Activity splash = start(AppStart.launcher());
		assertTrue(splash instanceof StartActivity);
		// Only this first start reaches GuidanceMainActivity, so the second start in this same
		// test relies on the state left by this run.
		Activity guide = next(splash, 10000);
		assertTrue(guide instanceof GuidanceMainActivity);
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
		assertHome(next(guide, 10000));

		splash = start(AppStart.launcher());
		// 300 ms of real sleep plus 1500 ms of idled main-looper time is still under the splash's
		// two seconds, so nothing may be started yet.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertNull("no screen before the splash's 2 s", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		assertHome(next(splash, 10000));
	}

	private static void assertHome(Activity home) {
		assertTrue(home instanceof HomeActivity);
		// The expected values come from the server itself: the home data's player array gives the
		// banner count, and page 1 of 10 goods sorted by goods_id descending gives the names.
		JsonArray banners = JsonParser.parseString(ShopServer.call("/home/data", "")).getAsJsonObject()
				.getAsJsonObject("data").getAsJsonArray("player");
		JsonArray goods = JsonParser.parseString(ShopServer.call("/goods/list",
				"{\"sort\":\"goods_id\",\"order\":\"desc\",\"pagination\":{\"page\":\"1\",\"count\":\"10\"}}"))
				.getAsJsonObject().getAsJsonArray("data");
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp);
		ListView list = (ListView) home.findViewById(R.id.data_listview);
		// Both load asynchronously, so the counts are compared only once the pager has an adapter
		// and the list has rows.
		waitFor("banners and goods", () -> pager.getAdapter() != null && list.getCount() > 0);
		assertEquals(banners.size(), pager.getAdapter().getCount());
		assertEquals(banners.size(), ((LinearLayout) home.findViewById(R.id.dot_lays)).getChildCount());
		assertEquals(10, list.getCount());
		for (int i = 0; i < 10; i++) {
			assertEquals(goods.get(i).getAsJsonObject().get("goods_name").getAsString(),
					((GoodsEntity) list.getAdapter().getItem(i)).getGoods_name());
		}
	}
}
