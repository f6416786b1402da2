/*
 * Robolectric tests that open the goods detail screen from home, from search, from the home goods
 * list or from a cart row, and check what it shows against answers fetched with server(...). Each
 * test builds a new HomeActivity through home(), which also keeps its controller in the home field
 * so a later step can pause and resume that screen. The helpers loaded, text, icon, cart and
 * assertGoods turn screens and server JSON into values that can be compared. Tests that need a
 * session call signIn() before opening screens, while the favourite test starts as a guest and
 * signs in partway through.
 */
package com.calvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calvetra.activity.homeactivity.HomeActivity;
import com.calvetra.activity.homeactivity.goodsactivity.GoodsDetailActivity;
import com.calvetra.activity.shopcartactivity.ConfirmOrderActivity;
import com.calvetra.activity.userinfoactivity.ShoppingListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Goods detail: goods, description and comments, favourite, spec sheet, buy now, cart from the sheet. */
public class GoodsDetailTest extends ShopTestBase {

	/**
	 * Controller of the last HomeActivity built by home(); each call replaces it, so home.get()
	 * always refers to the most recent home screen.
	 */
	private ActivityController<HomeActivity> home;

	private HomeActivity home() {
		// setup() runs the activity through create, start and resume, so its layout exists before
		// any findViewById call.
		home = Robolectric.buildActivity(HomeActivity.class).setup();
		return home.get();
	}

	/** Home → search → the first hit for the keyword → its detail, loaded. */
	private GoodsDetailActivity fromSearch(String keyword) {
		HomeActivity h = home();
		// txt_confirm opens the search screen; the 10000 passed to next is how long the test
		// allows for the new screen to appear.
		h.findViewById(R.id.txt_confirm).performClick();
		Activity search = next(h, 10000);
		((EditText) search.findViewById(R.id.search_check)).setText(keyword);
		search.findViewById(R.id.search_btn).performClick();
		ListView list = (ListView) search.findViewById(R.id.search_listview);
		// Results arrive after the click, so the test waits for rows rather than clicking an empty
		// list.
		waitFor("search hits", () -> list.getCount() > 0);
		// A null view with position 0 and id 0 is enough for the item listener to open the first
		// hit.
		list.performItemClick(null, 0, 0);
		return loaded(next(search, 10000));
	}

	/** Home's goods list (newest first) → its first goods → detail. */
	private GoodsDetailActivity fromHomeList() {
		HomeActivity h = home();
		ListView list = (ListView) h.findViewById(R.id.data_listview);
		waitFor("home goods", () -> list.getCount() > 0);
		list.performItemClick(null, 0, 0);
		return loaded(next(h, 10000));
	}

	/**
	 * The screen counts as ready once the picture pager has an adapter, and the test treats that
	 * as the sign that the goods data is bound.
	 */
	private static GoodsDetailActivity loaded(Activity a) {
		ViewPager vp = (ViewPager) a.findViewById(R.id.goods_vp);
		waitFor("goods detail", () -> vp.getAdapter() != null);
		return (GoodsDetailActivity) a;
	}

	/**
	 * Takes an Activity, a Dialog or a View as root, so one lookup serves the detail screen, the
	 * spec sheet and list rows; any other root type, or an id that is not a TextView, fails with
	 * ClassCastException.
	 */
	private static String text(Object root, int id) {
		View v = root instanceof Activity ? ((Activity) root).findViewById(id)
				: root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static int icon(Activity a) {
		// The shadow records which drawable resource created the image, so the favourite state is
		// read as an R.drawable id such as collection_unselector or collection_my.
		return shadowOf(((ImageView) a.findViewById(R.id.img_collection)).getDrawable()).getCreatedFromResId();
	}

	private static JsonArray cart() {
		// The server's cart lines for the current session, taken from data.goods_list.
		return server("/cart/list").getAsJsonObject("data").getAsJsonArray("goods_list");
	}

	/**
	 * The id is inserted into the JSON body without escaping, so it must be plain digits. Stock
	 * text is built as 库存 + goods_number + 件; for example, goods_number 100 gives "库存100件". Both
	 * the pager pages and the dot children must equal the picture count, which means one dot per
	 * picture.
	 */
	private static void assertGoods(Activity a, String id) {
		JsonObject g = server("/goods/detail", "\"goods_id\":\"" + id + "\"").getAsJsonObject("data");
		assertEquals(g.get("goods_name").getAsString(), text(a, R.id.tv_goods_title));
		assertEquals(g.get("shop_price").getAsString(), text(a, R.id.tv_shop_price));
		assertEquals(g.get("market_price").getAsString(), text(a, R.id.tv_market_price));
		assertEquals("库存" + g.get("goods_number").getAsString() + "件", text(a, R.id.tv_goods_number));
		int pictures = g.getAsJsonArray("pictures").size();
		assertEquals(pictures, ((ViewPager) a.findViewById(R.id.goods_vp)).getAdapter().getCount());
		assertEquals(pictures, ((LinearLayout) a.findViewById(R.id.goods_dot_lays)).getChildCount());
	}

	@Test
	public void detailShowsTheServersGoodsWhenHandedTheGoodsOrOnlyItsId() {
		signIn();
		// The first search hit for this keyword is expected to be goods 1.
		assertGoods(fromSearch("纸尿裤"), "1");

		// Puts one of goods 4 with no spec in the server cart, so the cart tab has a row to open
		// the detail from.
		server("/cart/create", "\"goods_id\":\"4\",\"number\":\"1\",\"spec\":\"\"");
		HomeActivity h = home();
		h.findViewById(R.id.ll_main_tab_found).performClick();
		// The cart list does not exist until the cart fragment is attached, so the wait checks for
		// null before counting rows.
		waitFor("cart row", () -> h.findViewById(R.id.cart_listview) != null
				&& ((ListView) h.findViewById(R.id.cart_listview)).getChildCount() > 0);
		((ListView) h.findViewById(R.id.cart_listview)).getChildAt(0).findViewById(R.id.lin_cart).performClick();
		assertGoods(loaded(next(h, 10000)), "4");
	}

	@Test
	public void descriptionAndCommentsComeFromTheServer() {
		GoodsDetailActivity a = fromSearch("纸尿裤");
		WebView web = (WebView) a.findViewById(R.id.desc_detail_webview);
		// The description is loaded into the WebView with loadDataWithBaseURL, and the shadow
		// keeps the data of the last such call.
		waitFor("description", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertEquals(server("/goods/detail/desc", "\"goods_id\":\"1\"").getAsJsonObject("data").get("goods_desc").getAsString(),
				shadowOf(web).getLastLoadDataWithBaseURL().data);

		// The comment button swaps the panes: the WebView goes to GONE and the comment list to
		// VISIBLE.
		a.findViewById(R.id.btn_diss_detail).performClick();
		ListView list = (ListView) a.findViewById(R.id.diss_listview);
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		// Fetches page 1 of up to 10 comments for goods 1; the list must show exactly that many
		// rows, so row i can be matched to comment i.
		JsonArray comments = server("comments/list", "\"goods_id\":\"1\",\"pagination\":{\"page\":\"1\",\"count\":\"10\"}")
				.getAsJsonArray("data");
		waitFor("comment rows", () -> list.getChildCount() == comments.size());
		for (int i = 0; i < comments.size(); i++) {
			JsonObject c = comments.get(i).getAsJsonObject();
			View row = list.getChildAt(i);
			assertEquals(c.get("author").getAsString(), text(row, R.id.txt_diss_item_title));
			assertEquals(c.get("content").getAsString(), text(row, R.id.txt_diss_item_content));
			assertEquals(c.get("create").getAsString(), text(row, R.id.txt_diss_item_posttime));
			// The rating is a float, so it is compared within 0.01.
			assertEquals(c.get("comment_rank").getAsFloat(), ((RatingBar) row.findViewById(R.id.diss_rating_bar)).getRating(), 0.01);
			int pics = c.getAsJsonArray("comment_image").size();
			// The image strip is visible only if the comment has at least one image, and the
			// second image view only if it has two or more; for example, one image gives the strip
			// VISIBLE and diss_iv2 GONE.
			assertEquals(pics > 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.user_diss_img_ll).getVisibility());
			if (pics > 0) assertEquals(pics > 1 ? View.VISIBLE : View.GONE, row.findViewById(R.id.diss_iv2).getVisibility());
			// The reply text is checked only when the server gives a non-empty re_content.
			if (!c.get("re_content").getAsString().isEmpty()) {
				assertEquals(c.get("re_content").getAsString(), text(row, R.id.txt_diss_item_re_content));
			}
		}
	}

	@Test
	public void favouriteTogglesTheCollectionAndAGuestIsOfferedLogin() {
		// signIn() has not been called yet, so tapping favourite brings up the guest dialog
		// instead of changing the collection.
		GoodsDetailActivity guest = fromSearch("口红");
		guest.findViewById(R.id.collection_btn).performClick();
		// The text of every view under the dialog's decor is gathered into one StringBuilder, so
		// the test does not depend on which view holds the prompt.
		assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder())
				.toString().contains("您还是游客模式"));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		assertTrue(next(guest, 10000) instanceof com.calvetra.activity.homeactivity.LoginActivty);

		signIn();
		GoodsDetailActivity a = fromSearch("口红");
		// Goods 5 starts in the signed-in user's collection. Here collection_unselector marks a
		// collected goods and collection_my marks one that is not collected.
		assertEquals(R.drawable.collection_unselector, icon(a));
		a.findViewById(R.id.collection_btn).performClick();
		waitFor("removed", () -> icon(a) == R.drawable.collection_my);
		assertFalse(server("/user/collect/list").toString().contains("\"goods_id\":\"5\""));
		assertEquals(a.getString(R.string.cancel_collection_success), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.collection_btn).performClick();
		waitFor("added", () -> icon(a) == R.drawable.collection_unselector);
		assertTrue(server("/user/collect/list").toString().contains("\"goods_id\":\"5\""));
		// After the goods is added back, the static COLLECTION_FALG reads true.
		assertTrue(GoodsDetailActivity.COLLECTION_FALG);
	}

	/**
	 * Waits for spec rows, then clicks every tag in the first spec row's grid whose value_name
	 * equals label; tags in later rows are never searched.
	 */
	private static void pick(Dialog sheet, String label) {
		waitFor("spec rows", () -> ((ListView) sheet.findViewById(R.id.list_spec)).getChildCount() > 0);
		ViewGroup tags = (ViewGroup) ((ListView) sheet.findViewById(R.id.list_spec)).getChildAt(0).findViewById(R.id.spec_gridView);
		for (int i = 0; i < tags.getChildCount(); i++) {
			TextView v = (TextView) tags.getChildAt(i).findViewById(R.id.value_name);
			if (label.equals(v.getText().toString())) v.performClick();
		}
	}

	@Test
	public void specSheetChoosesSpecAndQuantityAndAddsToCart() {
		signIn();
		GoodsDetailActivity a = fromSearch("纸尿裤");
		// lin_cate opens the spec sheet as a dialog, which ShadowDialog then returns as the latest
		// dialog.
		a.findViewById(R.id.lin_cate).performClick();
		// a quantity raised in a closed sheet does not carry over: the reopened sheet counts from 1
		Dialog closed = ShadowDialog.getLatestDialog();
		closed.findViewById(R.id.numAdd).performClick();
		closed.findViewById(R.id.numAdd).performClick();
		closed.findViewById(R.id.delete).performClick();
		a.findViewById(R.id.lin_cate).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// With no spec chosen, select_spec shows the prompt, and the cart button only toasts that
		// same prompt without adding anything.
		assertEquals("请选择尺码分类", text(sheet, R.id.select_spec));
		sheet.findViewById(R.id.cart_button).performClick();
		assertEquals("请选择尺码分类", ShadowToast.getTextOfLatestToast());
		assertEquals(0, cart().size());

		// XL costs 138.00 and has 0 in stock, so adding it toasts 库存不足 and the cart stays empty.
		pick(sheet, "XL");
		waitFor("XL", () -> "XL".equals(text(sheet, R.id.select_spec)));
		assertEquals("￥138.00", text(sheet, R.id.goods_price));
		assertEquals("库存0件", text(sheet, R.id.goods_number));
		sheet.findViewById(R.id.cart_button).performClick();
		waitFor("no stock", () -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, cart().size());
		// L costs 133.00 and has 100 in stock, so it can be added.
		pick(sheet, "L");
		waitFor("L", () -> "L".equals(text(sheet, R.id.select_spec)));
		assertEquals("￥133.00", text(sheet, R.id.goods_price));
		assertEquals("库存100件", text(sheet, R.id.goods_number));

		View add = sheet.findViewById(R.id.numAdd), sub = sheet.findViewById(R.id.numSub);
		// Minus at quantity 1 keeps it at 1, and plus then raises it to 2.
		sub.performClick();
		assertEquals("1", text(sheet, R.id.edt));
		add.performClick();
		assertEquals("2", text(sheet, R.id.edt));

		// The home screen's badge stays hidden while the cart is empty.
		assertFalse(home.get().findViewById(R.id.red_arrow).isShown());
		sheet.findViewById(R.id.cart_button).performClick();
		// A successful add closes the sheet.
		waitFor("added to cart", () -> !sheet.isShowing());
		assertEquals(a.getString(R.string.add_cart_success), ShadowToast.getTextOfLatestToast());
		JsonArray lines = cart();
		assertEquals(1, lines.size());
		JsonObject line = lines.get(0).getAsJsonObject();
		assertEquals("1", line.get("goods_id").getAsString());
		// The spec is stored on the cart line as "尺码:L".
		assertEquals("尺码:L", line.get("goods_attr").getAsString());
		assertEquals("2", line.get("goods_number").getAsString());

		// Pausing and resuming home makes it show the cart count again; the badge shows 2, the
		// quantity of the single line.
		home.pause().resume();
		TextView badge = (TextView) home.get().findViewById(R.id.red_arrow);
		waitFor("cart count", () -> badge.isShown() && "2".equals(badge.getText().toString()));
	}

	@Test
	public void buyNowMakesTheCartLineAndOpensConfirmOrder() {
		signIn();
		// The first goods in the home list is expected to be goods 12.
		GoodsDetailActivity a = fromHomeList();
		a.findViewById(R.id.add_buy_button).performClick();
		// buy_button sits inside the sheet that add_buy_button opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.buy_button).performClick();
		Activity confirm = next(a, 10000);
		assertTrue(confirm instanceof ConfirmOrderActivity);
		JsonArray lines = cart();
		assertEquals(1, lines.size());
		JsonObject line = lines.get(0).getAsJsonObject();
		assertEquals("12", line.get("goods_id").getAsString());
		assertEquals("1", line.get("goods_number").getAsString());
		// ConfirmOrderActivity receives the new line's rec_id in the "shopIndex" extra.
		assertEquals(line.get("rec_id").getAsString(), confirm.getIntent().getStringExtra("shopIndex"));
	}

	@Test
	public void goToCartFromTheSheetOpensTheCart() {
		signIn();
		// One line of goods 4 means the opened cart should list exactly one row.
		server("/cart/create", "\"goods_id\":\"4\",\"number\":\"1\",\"spec\":\"\"");
		GoodsDetailActivity a = fromHomeList();
		a.findViewById(R.id.lin_cate).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// shop_cart_layout closes the sheet and opens ShoppingListActivity.
		sheet.findViewById(R.id.shop_cart_layout).performClick();
		assertFalse(sheet.isShowing());
		Activity cart = next(a, 10000);
		assertTrue(cart instanceof ShoppingListActivity);
		ListView list = (ListView) cart.findViewById(R.id.cart_listview);
		waitFor("cart rows", () -> list.getCount() == 1);
	}
}
