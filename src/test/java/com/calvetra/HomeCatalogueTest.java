/*
 * Robolectric tests of the home screen: its tabs and cart badge, the back key, the banner pager,
 * the home goods list, search and its history, the goods list reached from an empty cart, and the
 * category list with its favourites. Each screen is compared with answers from ShopServer.call or
 * server(). The shared flow is sortsAndPages: it clicks each sort tab and compares names(list)
 * with serverNames for the same keyword, sort and order, then pulls up for page 2 and down to go
 * back to page 1. pull and pullUp build touch gestures on TryRefreshableView, grid and cell find
 * views inside category rows, and res reads drawable ids through shadows.
 */
package com.calvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvetra.activity.homeactivity.HomeActivity;
import com.calvetra.activity.homeactivity.LoginActivty;
import com.calvetra.activity.homeactivity.SearchGoodsActivity;
import com.calvetra.activity.homeactivity.goodsactivity.GoodsDetailActivity;
import com.calvetra.activity.homeactivity.goodsactivity.GoodsListActivity;
import com.calvetra.activity.userinfoactivity.ShoppingListActivity;
import com.calvetra.entity.GoodsEntity;
import com.calvetra.fragment.FragmentCategory;
import com.calvetra.fragment.FragmentHome;
import com.calvetra.fragment.FragmentMy;
import com.calvetra.fragment.FragmentShopCart;
import com.calvetra.stubserver.ShopServer;
import com.calvetra.tools.ActivityUtil;
import com.calvetra.widget.PullToRefreshListViews;
import com.calvetra.widget.TryRefreshableView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** Issue 5: Home tabs, banners and goods, search, the goods list screen and the categories, against the shop stand-in. */
public class HomeCatalogueTest extends ShopTestBase {

	@Test
	public void tabsSwitchFragmentTitleAndIconsAndBadgeShowsCartCount() throws Exception {
		signIn();
		// Goods 4 with quantity 2 and goods 7 with quantity 1 give a cart count of 3, so the count
		// adds up quantities rather than lines.
		server("/cart/create", "\"goods_id\":\"4\",\"number\":\"2\",\"spec\":\"\"");
		server("/cart/create", "\"goods_id\":\"7\",\"number\":\"1\",\"spec\":\"\"");
		HomeActivity home = (HomeActivity) launchSecondStart();
		TextView badge = (TextView) home.findViewById(R.id.red_arrow);
		waitFor("cart badge", () -> badge.getVisibility() == View.VISIBLE);
		assertEquals("3", server("/cart/num").getAsJsonObject("data").get("num").getAsString());
		assertEquals("3", badge.getText().toString());

		// Each tab step clicks the tab, idles the main looper, and checks the fragment in
		// id_content and the header title.
		tab(home, R.id.ll_main_tab_group, FragmentCategory.class, "分类");
		// assertShown takes pairs of a view id and whether that view should be VISIBLE; on the
		// category tab only txt_confirm is shown.
		assertShown(home, R.id.txt_confirm, true, R.id.txt_confirms, false, R.id.left_user, false, R.id.txt_message, false);
		assertEquals(R.drawable.category_search, res(home.findViewById(R.id.txt_confirm)));
		assertEquals(R.drawable.tab_bar_category_selector, res(home.findViewById(R.id.img_main_tab_group)));
		tab(home, R.id.ll_main_tab_found, FragmentShopCart.class, "购物车");
		assertShown(home, R.id.txt_confirm, false, R.id.txt_confirms, false, R.id.left_user, false, R.id.txt_message, false);
		tab(home, R.id.ll_main_tab_me, FragmentMy.class, "我");
		assertShown(home, R.id.txt_confirm, false, R.id.txt_confirms, false, R.id.left_user, true, R.id.txt_message, true);
		assertEquals(R.drawable.fix, res(home.findViewById(R.id.left_user)));
		assertEquals(R.drawable.icon_message, res(home.findViewById(R.id.txt_message)));
		tab(home, R.id.ll_main_tab_home, FragmentHome.class, "首页");
		assertShown(home, R.id.txt_confirm, false, R.id.txt_confirms, true, R.id.left_user, false, R.id.txt_message, false);
		assertEquals(R.drawable.search, res(home.findViewById(R.id.txt_confirms)));
		// Once the home tab is selected again, the category tab icon returns to tab_bar_category.
		assertEquals(R.drawable.tab_bar_category, res(home.findViewById(R.id.img_main_tab_group)));
		assertEquals("3", badge.getText().toString());
	}

	@Test
	public void backOnceWarnsAndTwiceExits() throws Exception {
		Activity home = AppStart.launchToHome();
		// The first back press only shows the warning toast and leaves the activity running.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		SecurityManager before = System.getSecurityManager();
		int[] status = {-1};
		// The replaced SecurityManager turns System.exit into a SecurityException, so the JVM
		// keeps running, and checkExit records the status. checkPermission does nothing, which
		// lets the finally block put the previous manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) { }
			@Override public void checkExit(int s) { status[0] = s; throw new SecurityException("exit " + s); }
		});
		try {
			home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} catch (SecurityException expected) {
			// the app ended its process
		} finally {
			System.setSecurityManager(before);
		}
		// status stays -1 unless exit was called, so 0 proves exit(0) was called.
		assertEquals(0, status[0]);
		assertTrue(home.isFinishing());
	}

	@Test
	public void bannersShowServerPlayersWithDotsAndAdvance() throws Exception {
		Activity home = AppStart.launchToHome();
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp);
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.dot_lays);
		waitFor("banners", () -> pager.getAdapter() != null);
		// The expected banners are the data.player array of /home/data.
		JsonArray banners = JsonParser.parseString(ShopServer.call("/home/data", "")).getAsJsonObject()
				.getAsJsonObject("data").getAsJsonArray("player");
		assertEquals(banners.size(), pager.getAdapter().getCount());
		assertEquals(banners.size(), dots.getChildCount());
		// Waits until the first page's image is no longer the no_pic placeholder, meaning the
		// server image has loaded.
		waitFor("banner images from the server", () -> res(pager.getChildAt(0)) != R.drawable.no_pic);
		int first = pager.getCurrentItem();
		assertEquals(first, selectedDot(dots));
		// The modulo 3 expects three banners; for example, first = 2 gives next pages 0 and then
		// 1. Each wait allows 8000 ms for the automatic advance.
		waitFor("the pager advances", 8000, () -> pager.getCurrentItem() == (first + 1) % 3);
		assertEquals((first + 1) % 3, selectedDot(dots));
		waitFor("and again", 8000, () -> pager.getCurrentItem() == (first + 2) % 3);
		assertEquals((first + 2) % 3, selectedDot(dots));
	}

	@Test
	public void homeGoodsSortPageReloadAndOpenDetail() throws Exception {
		Activity home = AppStart.launchToHome();
		ListView list = (ListView) home.findViewById(R.id.data_listview);
		// An empty keyword checks the home list against the unfiltered /goods/list.
		sortsAndPages(home, list, "");
		// The short second page is the last: one more pull asks for no page 3 (no "没有更多数据" answer).
		pullUp(home);
		waitFor("second page", () -> list.getCount() > 10);
		// After the second page is in, a further pull must not ask for page 3: the toast count
		// does not change and FragmentHome.pageIndex stays 2.
		int toasts = ShadowToast.shownToastCount();
		pullUp(home);
		// A real-time pause of 1500 ms gives any stray request time to answer before the toast
		// count is compared.
		long settled = System.currentTimeMillis() + 1500;
		waitFor("a moment", () -> System.currentTimeMillis() > settled);
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(2, FragmentHome.pageIndex);
		GoodsEntity picked = (GoodsEntity) list.getAdapter().getItem(3);
		// getView(3, null, list) builds a fresh row view for position 3, so the click works even
		// if that row was never laid out.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		Activity detail = next(home, 5000);
		assertTrue(detail instanceof GoodsDetailActivity);
		assertEquals(picked.getGoods_id(), ((GoodsEntity) detail.getIntent().getSerializableExtra("goods")).getGoods_id());
		waitFor("the goods' answer", () -> ((TextView) detail.findViewById(R.id.tv_goods_title)).length() > 0);
		assertEquals(picked.getGoods_name(), ((TextView) detail.findViewById(R.id.tv_goods_title)).getText().toString());
	}

	@Test
	public void searchListsSortsPagesAndKeepsHistory() throws Exception {
		Activity home = AppStart.launchToHome();
		home.findViewById(R.id.txt_confirms).performClick();
		Activity search = next(home, 5000);
		assertTrue(search instanceof SearchGoodsActivity);
		ListView list = (ListView) search.findViewById(R.id.search_listview);
		((EditText) search.findViewById(R.id.search_check)).setText("婴儿");
		search.findViewById(R.id.search_btn).performClick();
		sortsAndPages(search, list, "婴儿");

		// Back and then reopening search must show the one stored keyword in the history.
		search.findViewById(R.id.search_back).performClick();
		home.findViewById(R.id.txt_confirms).performClick();
		Activity again = next(home, 5000);
		ListView history = (ListView) again.findViewById(R.id.search_history);
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("婴儿", history.getAdapter().getItem(0));
		ListView list2 = (ListView) again.findViewById(R.id.search_listview);
		history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
		// Tapping the history entry runs the search again and gets the 3 hits the server returns
		// for that keyword.
		waitFor("history search", () -> list2.getCount() == 3);
		assertEquals(serverNames("婴儿", "goods_id", "desc", 1), names(list2));
		again.findViewById(R.id.clean_search_history).performClick();
		assertEquals(0, history.getAdapter().getCount());
		// Clearing empties both the adapter and the stored "searchHistory" list.
		assertTrue(new com.calvetra.tools.SharedPreferencesUtils(again, "searchHistory").getList("searchHistory").isEmpty());

		int toasts = ShadowToast.shownToastCount();
		// A pull-up before a new keyword must not mix pages: the new keyword's list holds only its
		// own page 1, and no extra toast appears.
		pullUp(again);
		((EditText) again.findViewById(R.id.search_check)).setText("礼盒");
		again.findViewById(R.id.search_btn).performClick();
		List<String> gifts = serverNames("礼盒", "goods_id", "desc", 1);
		waitFor("a new keyword's hits alone", () -> names(list2).equals(gifts));
		assertEquals("no page asked past the last", toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void searchRejectsEmptyKeywordAndReportsNoMatch() throws Exception {
		Activity home = AppStart.launchToHome();
		home.findViewById(R.id.txt_confirms).performClick();
		Activity search = next(home, 5000);
		ListView list = (ListView) search.findViewById(R.id.search_listview);
		((EditText) search.findViewById(R.id.search_check)).setText("  ");
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入关键字或商品名", ShadowToast.getTextOfLatestToast());
		assertTrue(new com.calvetra.tools.SharedPreferencesUtils(search, "searchHistory").getList("searchHistory").isEmpty());

		search.findViewById(R.id.clean_search_history).performClick();
		((EditText) search.findViewById(R.id.search_check)).setText("不存在的商品");
		search.findViewById(R.id.search_btn).performClick();
		// A keyword with no match gets an empty data array from the server; the app toasts 没有更多数据,
		// the list stays empty and the history area stays visible.
		waitFor("no-match answer", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, serverNames("不存在的商品", "goods_id", "desc", 1).size());
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.lin_history).getVisibility());

		// after clearing the history: two more keywords, back on the screen, the top entry tapped is the one searched
		int toasts = ShadowToast.shownToastCount();
		((EditText) search.findViewById(R.id.search_check)).setText("没有的商品");
		search.findViewById(R.id.search_btn).performClick();
		waitFor("second no-match answer", () -> ShadowToast.shownToastCount() > toasts);
		// callActivityOnResume reloads the history list, and tapping its top entry copies that
		// keyword into the search box.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(search);
		ListView history = (ListView) search.findViewById(R.id.search_history);
		Object top = history.getAdapter().getItem(0);
		history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
		assertEquals(top, ((EditText) search.findViewById(R.id.search_check)).getText().toString());
	}

	@Test
	public void emptyCartGoShoppingOpensGoodsList() throws Exception {
		signIn();
		HomeActivity home = (HomeActivity) launchSecondStart();
		home.findViewById(R.id.ll_main_tab_me).performClick();
		// Idling the looper attaches the My fragment before rel_my_cart is clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Activity goods = goShopping(home);
		// This user's cart is empty, which is why add_btn is shown.
		assertEquals(0, server("/cart/list").getAsJsonObject("data").getAsJsonArray("goods_list").size());
		assertEquals("商品", ((TextView) goods.findViewById(R.id.header_text)).getText().toString());
		ListView list = (ListView) goods.findViewById(R.id.search_listview);
		sortsAndPages(goods, list, "");

		pullUp(goods);
		waitFor("second page", () -> list.getCount() > 10);
		int toasts = ShadowToast.shownToastCount();
		pullUp(goods);
		// Finishing the goods list and opening a new one must start again at page 1.
		goods.finish();
		ListView again = (ListView) goShopping(home).findViewById(R.id.search_listview);
		List<String> first = serverNames("", "goods_id", "desc", 1);
		waitFor("page 1 on a new list", () -> names(again).equals(first));
		assertEquals("no page asked past the last", toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void categoriesExpandOpenDetailAndToggleCollection() throws Exception {
		signIn();
		HomeActivity home = (HomeActivity) launchSecondStart();
		home.findViewById(R.id.ll_main_tab_group).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// getRefreshableView returns the inner ListView that holds the category rows.
		ListView cats = ((PullToRefreshListViews) home.findViewById(R.id.category_listview)).getRefreshableView();
		JsonArray server = JsonParser.parseString(ShopServer.call("/new_category", "")).getAsJsonObject().getAsJsonArray("data");
		// Needs at least two laid-out rows, because row 1 is used next.
		waitFor("categories", () -> cats.getCount() == server.size() && cats.getChildCount() > 1);
		assertEquals(server.get(1).getAsJsonObject().get("name").getAsString(),
				((TextView) cats.getChildAt(1).findViewById(R.id.category_goods_name)).getText().toString());
		waitFor("category icon from the server", () -> res(cats.getChildAt(1).findViewById(R.id.banner_image)) != R.drawable.no_pic);
		// Clicking the name in row 1 expands that row's grid, which holds goods 4, 5 and 6.
		cats.getChildAt(1).findViewById(R.id.category_goods_name).performClick();
		ViewGroup grid = grid(cats, 1);
		waitFor("grid of goods 4, 5, 6", () -> grid(cats, 1).isShown() && grid(cats, 1).getChildCount() == 3);
		// goods 5 is in the ready user's collection, 4 is not
		waitFor("collected marks", () -> res(cell(cats, 1, 1, R.id.img_collection)) == R.drawable.collection_unselector
				&& res(cell(cats, 1, 0, R.id.img_collection)) == R.drawable.collection_my);
		// Cell 0 is goods 4; it is toggled into the collection and then out again, and each step
		// is checked on the server.
		cell(cats, 1, 0, R.id.collection_btn).performClick();
		waitFor("collected", () -> res(cell(cats, 1, 0, R.id.img_collection)) == R.drawable.collection_unselector);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(collections().contains("4"));
		cell(cats, 1, 0, R.id.collection_btn).performClick();
		waitFor("removed", () -> res(cell(cats, 1, 0, R.id.img_collection)) == R.drawable.collection_my);
		assertFalse(collections().contains("4"));

		android.widget.GridView g = (android.widget.GridView) grid(cats, 1);
		// Cell 2 is goods 6, and its detail receives that goods in the "goods" extra.
		g.performItemClick(g.getChildAt(2), 2, 2);
		Activity detail = next(home, 5000);
		assertTrue(detail instanceof GoodsDetailActivity);
		assertEquals("6", ((GoodsEntity) detail.getIntent().getSerializableExtra("goods")).getGoods_id());
	}

	@Test
	public void categoryCollectAsGuestOffersLogin() throws Exception {
		Activity home = AppStart.launchToHome();
		home.findViewById(R.id.ll_main_tab_group).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView cats = ((PullToRefreshListViews) home.findViewById(R.id.category_listview)).getRefreshableView();
		waitFor("categories", () -> cats.getChildCount() > 0);
		// Clicking banner_image also expands row 0's grid.
		cats.getChildAt(0).findViewById(R.id.banner_image).performClick();
		waitFor("grid", () -> grid(cats, 0).getChildCount() > 0);
		cell(cats, 0, 0, R.id.collection_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("您还是游客模式是否去登录", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		dialog.findViewById(R.id.confirm_btn).performClick();
		assertTrue(next(home, 5000) instanceof LoginActivty);
	}

	// ---------- helpers ----------

	/** A later start (guide already seen, so the stored session survives): splash, then Home. */
	private static Activity launchSecondStart() throws Exception {
		// Setting the preference "isfrist" + the version name to 1 marks the guide as already
		// seen.
		android.content.Context app = RuntimeEnvironment.getApplication();
		ActivityUtil.setPreference(app, "isfrist" + ActivityUtil.getVersionName(app), 1);
		return AppStart.launchToHome();
	}

	/** The four sort tabs and the pulls on a goods list screen, checked against the server's order. */
	private static void sortsAndPages(Activity a, ListView list, String kw) {
		// n is the size of page 1, which can be below 10 for a narrow keyword.
		int n = serverNames(kw, "goods_id", "desc", 1).size();
		waitFor("first page", () -> list.getCount() == n);
		assertEquals(serverNames(kw, "goods_id", "desc", 1), names(list));
		sort(a, list, R.id.btn_popularity, kw, "click_count", "desc");
		sort(a, list, R.id.btn_sales_volume, kw, "sales_count", "desc");
		sort(a, list, R.id.layout_price, kw, "shop_price", "desc");
		// The first price click sorts high to low and shows price_up_btn; the second click sorts
		// low to high and shows price_down_btn.
		assertEquals(View.VISIBLE, a.findViewById(R.id.price_up_btn).getVisibility());
		sort(a, list, R.id.layout_price, kw, "shop_price", "asc");
		assertEquals(View.VISIBLE, a.findViewById(R.id.price_down_btn).getVisibility());
		sort(a, list, R.id.btn_all, kw, "goods_id", "desc");

		TryRefreshableView rv = (TryRefreshableView) a.findViewById(R.id.trymyRV);
		// The expected list is page 1 followed by page 2. The wait runs only when page 2 adds
		// items; otherwise the list should still equal page 1 alone.
		List<String> two = serverNames(kw, "goods_id", "desc", 1);
		two.addAll(serverNames(kw, "goods_id", "desc", 2));
		ScrollView sv = (ScrollView) rv.getRefreshableView();
		pullUp(a);
		if (two.size() > n) {
			waitFor("second page", () -> list.getCount() == two.size());
		}
		assertEquals(two, names(list));
		// Scrolling to the top first makes the 200 dp downward pull count as a refresh, which
		// brings back page 1 only.
		sv.scrollTo(0, 0);
		pull(rv, 200);
		waitFor("first page again", () -> list.getCount() == n);
		assertEquals(serverNames(kw, "goods_id", "desc", 1), names(list));
	}

	/** 我 -> 购物车 (empty) -> 去逛逛: the goods list it opens. */
	private static Activity goShopping(HomeActivity home) {
		home.findViewById(R.id.rel_my_cart).performClick();
		Activity cart = next(home, 5000);
		assertTrue(cart instanceof ShoppingListActivity);
		View go = cart.findViewById(R.id.add_btn);
		waitFor("empty cart", () -> go.isShown());
		go.performClick();
		Activity goods = next(cart, 5000);
		assertTrue(goods instanceof GoodsListActivity);
		return goods;
	}

	/** Scrolls a goods list screen to its end and pulls up for the next page. */
	private static void pullUp(Activity a) {
		TryRefreshableView rv = (TryRefreshableView) a.findViewById(R.id.trymyRV);
		ScrollView sv = (ScrollView) rv.getRefreshableView();
		// Scrolling to the content's full height reaches the bottom, so the upward pull of -200 dp
		// asks for the next page.
		sv.scrollTo(0, sv.getChildAt(0).getHeight());
		pull(rv, -200);
	}

	private static void sort(Activity a, ListView list, int tab, String kw, String sort, String order) {
		a.findViewById(tab).performClick();
		List<String> want = serverNames(kw, sort, order, 1);
		waitFor(sort + " " + order, () -> names(list).equals(want));
	}

	/**
	 * Converts dp to pixels with the screen density; for example, 200 dp at density 1.5 is 300 px.
	 * It then sends DOWN at the centre, MOVE at half the distance, MOVE at the full distance and
	 * UP there, 10 ms apart, recycling each event.
	 */
	private static void pull(View rv, int dp) {
		float d = dp * rv.getResources().getDisplayMetrics().density, x = rv.getWidth() / 2f, y = rv.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[] dys = {0, d / 2, d, d};
		for (int i = 0; i < 4; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + 10 * i, actions[i], x, y + dys[i], 0);
			rv.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<>();
		// Reads every adapter item, not only the rows on screen, as a GoodsEntity name.
		for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((GoodsEntity) list.getAdapter().getItem(i)).getGoods_name());
		return out;
	}

	/**
	 * Requests one page of 10 from /goods/list with kw inserted without escaping, and returns the
	 * names in the server's order.
	 */
	private static List<String> serverNames(String kw, String sort, String order, int page) {
		String body = ShopServer.call("/goods/list", "{\"keyword\":\"" + kw + "\",\"sort\":\"" + sort + "\",\"order\":\"" + order
				+ "\",\"category_id\":\"\",\"pagination\":{\"page\":\"" + page + "\",\"count\":\"10\"}}");
		List<String> out = new ArrayList<>();
		for (JsonElement g : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("data")) {
			out.add(g.getAsJsonObject().get("goods_name").getAsString());
		}
		return out;
	}

	private static List<String> collections() {
		List<String> out = new ArrayList<>();
		// The goods ids in the user's collection from /user/collect/list.
		for (JsonElement g : server("/user/collect/list").getAsJsonArray("data")) out.add(g.getAsJsonObject().get("goods_id").getAsString());
		return out;
	}

	private static void tab(HomeActivity home, int tab, Class<? extends Fragment> fragment, String title) {
		home.findViewById(tab).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(fragment.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.id_content)));
		assertEquals(title, ((TextView) home.findViewById(R.id.header_text)).getText().toString());
	}

	private static void assertShown(Activity a, Object... idAndShown) {
		for (int i = 0; i < idAndShown.length; i += 2) {
			// The resource entry name is the failure message; each expected value is a Boolean
			// matched against VISIBLE.
			assertEquals(a.getResources().getResourceEntryName((Integer) idAndShown[i]), idAndShown[i + 1],
					a.findViewById((Integer) idAndShown[i]).getVisibility() == View.VISIBLE);
		}
	}

	private static ViewGroup grid(ListView cats, int row) {
		// getChildAt only counts laid-out rows, so the adapter row is shifted by the first visible
		// position.
		return (ViewGroup) cats.getChildAt(row - cats.getFirstVisiblePosition()).findViewById(R.id.gridView);
	}

	private static View cell(ListView cats, int row, int i, int id) {
		return grid(cats, row).getChildAt(i).findViewById(id);
	}

	/** The one dot drawn selected. */
	private static int selectedDot(LinearLayout dots) {
		int sel = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			// The assert inside the loop fails if more than one dot is drawn selected; the method
			// returns -1 if none is.
			if (res(dots.getChildAt(i)) == R.drawable.circle_select) { assertEquals(-1, sel); sel = i; }
		}
		return sel;
	}

	private static int res(View v) {
		// Reads the drawable resource id that created the view's image, as icon() does in the
		// detail test.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}
}
