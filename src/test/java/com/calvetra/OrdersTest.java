/*
 * Robolectric tests that drive the app's order screens from the home screen's Me tab and check
 * them against what ShopServer holds. Helpers make orders through direct server calls, open
 * screens by catching each started intent and building that activity, and poll the main looper
 * with waitFor until views show loaded data. Screens are compared field by field with the JSON
 * that server() and order() read back. Pausing and resuming the list activity stands in for the
 * user coming back to it. The comment tests register a small in-process image store so the picture
 * picker and the camera path have files to read.
 */
package com.calvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RatingBar;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetra.activity.homeactivity.HomeActivity;
import com.calvetra.activity.homeactivity.goodsactivity.GoodsDetailActivity;
import com.calvetra.activity.shopcartactivity.DeliveryResultActivity;
import com.calvetra.activity.userinfoactivity.OrderDetailActivity;
import com.calvetra.activity.userinfoactivity.OrderListActivity;
import com.calvetra.activity.userinfoactivity.UserAddCommentActivity;
import com.calvetra.photoselector.ui.PhotoSelectorActivity;
import com.calvetra.widget.WithClearEditText;
import com.calvetra.stubserver.ShopServer;
import com.calvetra.tools.ConstUtil;
import com.calvetra.widget.PullToRefreshListViews;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Orders: list with tabs and counts, cancel, confirm receipt, detail, logistics, comments. */
// LEGACY: under NATIVE, BitmapFactory.decodeFile (the comment's pictures) needs --add-opens java.base/java.io on Java 17.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class OrdersTest extends ShopTestBase {

	/** Me → 我的订单, signed in: the order list screen. */
	private static OrderListActivity orders() {
		// The session must be stored before the home screen is built, so that the order entry
		// opens the order list that the cast below expects.
		signIn();
		HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
		h.findViewById(R.id.ll_main_tab_me).performClick();
		// The Me tab's content is filled in after the click, so layout_order can be null until the
		// looper has run.
		waitFor("me", () -> h.findViewById(R.id.layout_order) != null);
		h.findViewById(R.id.layout_order).performClick();
		// next waits up to ten seconds for the started intent and then builds that activity
		// itself, because Robolectric records started activities without launching them.
		OrderListActivity a = (OrderListActivity) next(h, 10000);
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.mRadioGroupContainer);
		// Waiting for all five tab headers keeps later getChildAt(i) calls on the container from
		// returning null.
		waitFor("tabs", () -> tabs.getChildCount() == 5);
		return a;
	}

	/** Tab i's list, once its orders show. */
	private static ListView tab(OrderListActivity a, int i) {
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.mRadioGroupContainer);
		// The header click selects page i. instantiateItem then hands back that page's fragment,
		// whose view stays null until it is created.
		tabs.getChildAt(i).performClick();
		ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
		// A one-element array lets the polling lambda pass the found root view out to the return
		// statement.
		View[] root = new View[1];
		waitFor("tab " + i, () -> (root[0] = ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView()) != null
				&& ((ListView) root[0].findViewById(android.R.id.list)).getCount() > 0);
		return (ListView) root[0].findViewById(android.R.id.list);
	}

	/** Page i, as the pager now holds it, has loaded no orders (pages are rebuilt when the screen comes back). */
	private static boolean empty(OrderListActivity a, int i) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
		View root = ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
		// A page whose view is not yet built counts as not empty, so a waitFor on this keeps
		// polling until the rebuilt page has loaded and shows rel_order with zero rows.
		return root != null && root.findViewById(R.id.rel_order).getVisibility() == View.VISIBLE
				&& ((ListView) root.findViewById(android.R.id.list)).getCount() == 0;
	}

	private static String badge(Activity a, int i) {
		TextView t = (TextView) ((ViewGroup) a.findViewById(R.id.mRadioGroupContainer)).getChildAt(i).findViewById(R.id.uname_arrow);
		// A hidden badge reads as "", so a tab without a count compares equal to the empty string.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	private static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

	/** A new unpaid order for the goods, made through the cart. */
	private static String newOrder(String goodsId) {
		// Two calls: cart/create returns the cart row's rec_id, and flow/done checks that row out
		// with shipping 1 and payment 1. The new order is unpaid.
		String rec = server("/cart/create", "\"goods_id\":\"" + goodsId + "\",\"number\":\"1\",\"spec\":\"\"").getAsJsonObject("data").get("rec_id").getAsString();
		return server("/flow/done", "\"rec_id\":\"" + rec + "\",\"shipping_id\":\"1\",\"pay_id\":\"1\"").getAsJsonObject("data").get("order_id").getAsString();
	}

	/** A finger drag on the pull-to-refresh view from y0 to y1. */
	private static void drag(View v, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		// Ten moves 10 ms apart, each covering a tenth of the distance. A drag from 400 to 50
		// passes 365, 330 and so on down to 50.
		for (int k = 1; k <= 10; k++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * k / 10, 0));
		// The finger lifts 120 ms after going down, 10 ms after the last move.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	/**
	 * Reads the order's current server record, so status changes made through the screens can be
	 * checked at the source.
	 */
	private static JsonObject order(String id) { return server("/order/info", "\"order_id\":\"" + id + "\"").getAsJsonObject("data"); }

	private static com.calvetra.entity.OrderListEntity item(ListView l, int i) { return (com.calvetra.entity.OrderListEntity) l.getAdapter().getItem(i); }

	/** Row i's button, then 确定 in the dialog it opens. */
	private static void confirm(ListView l, int i, int button) {
		// getChildAt only reaches rows that are laid out, so this waits until row i has a view.
		waitFor("rows", () -> l.getChildCount() > i);
		l.getChildAt(i).findViewById(button).performClick();
		// The latest dialog is the one the row button just opened; 确定 is its confirm_btn.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
	}

	/** Order row i → its detail, loaded. */
	private static OrderDetailActivity detail(ListView l, int i) {
		// A null view is enough for the list's item listener here. Position and id are both i.
		l.performItemClick(null, i, i);
		OrderDetailActivity d = (OrderDetailActivity) next((Activity) l.getContext(), 10000);
		// The detail counts as loaded once the order number is filled in.
		waitFor("order detail", () -> text(d.getWindow().getDecorView(), R.id.ordersn).length() > 0);
		return d;
	}

	/** The user comes back to the list screen from another one. */
	private static void back(Activity a) {
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		// Pause then resume runs the list screen's onResume as a return from another screen would,
		// and that is where it reloads.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
	}

	private static String toast() { return ShadowToast.getTextOfLatestToast(); }

	@Test
	public void orderListShowsTabsCountsAndPagesOfTen() {
		signIn();
		// Six new orders on top of the seeded ones make twelve in all, more than the ten rows of
		// one page.
		for (String g : new String[] {"7", "9", "11", "12", "4", "6"}) newOrder(g);
		// Asking for count 100 fetches every order in one envelope, which serves as the expected
		// order of the rows.
		JsonArray server = server("/order/list", "\"type\":\"\",\"pagination\":{\"page\":\"1\",\"count\":\"100\"}").getAsJsonArray("data");
		// After checkout the app shows the new order's detail (ConfirmOrderActivity); the list opened later still builds its tabs.
		start(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
				.putExtra("orderListEntity", new Gson().fromJson(server.get(0), com.calvetra.entity.OrderListEntity.class)));
		OrderListActivity a = orders();
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.mRadioGroupContainer);
		String[] names = {"全部", "待付款", "待发货", "待收货", "待评价"};
		// 全部 has no count key, so its badge is expected to be empty.
		String[] keys = {null, "await_pay", "await_ship", "shipped", "await_comment"};
		JsonObject counts = server("/order/type").getAsJsonObject("data");
		for (int i = 0; i < 5; i++) {
			assertEquals(names[i], text(tabs.getChildAt(i), R.id.tv_item_job_top));
			assertEquals(keys[i] == null ? "" : counts.get(keys[i]).getAsString(), badge(a, i));
		}
		ListView all = tab(a, 0);
		assertEquals(12, server.size());
		// The first page stops at ten rows although the server holds twelve.
		assertEquals(10, all.getCount());
		for (int i = 0; i < 10; i++) {
			assertEquals(server.get(i).getAsJsonObject().get("order_sn").getAsString(),
					((com.calvetra.entity.OrderListEntity) all.getAdapter().getItem(i)).getOrder_sn());
		}
		all.setSelection(9);
		PullToRefreshListViews pull = (PullToRefreshListViews) all.getParent();
		// Row 9 is selected, and the drag waits until the list cannot scroll any further down,
		// because the pull-up only loads more at the end of the list.
		waitFor("list at its end", () -> !all.canScrollVertically(1));
		drag(pull, 400, 50);
		// Page two adds the remaining two orders: ten plus two gives twelve.
		waitFor("page 2", () -> all.getCount() == 12);
		assertEquals(server.get(11).getAsJsonObject().get("order_sn").getAsString(),
				((com.calvetra.entity.OrderListEntity) all.getAdapter().getItem(11)).getOrder_sn());
		// Back from an order's detail: the list starts again at page 1, no page is appended twice.
		detail(all, 11);
		back(a);
		assertEquals(10, tab(a, 0).getCount());

		ListView unpaid = tab(a, 1);
		// The unpaid tab lists exactly as many rows as the server's await_pay count.
		assertEquals(counts.get("await_pay").getAsInt(), unpaid.getCount());
		// pages left behind are released: stepping on to the last tab keeps only it and its neighbour
		for (int i = 2; i < 5; i++) tabs.getChildAt(i).performClick();
		ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
		// With the last tab selected, only it and the one page beside it stay attached to the
		// pager.
		waitFor("pages released", () -> pager.getChildCount() == 2);
	}

	@Test
	public void tabsAndCountsLoadAfterAFailedFirstLoadAndAfterAnExpiredSession() {
		signIn();
		// Port 1 refuses connections, so the first load fails and shows the failure toast.
		ConstUtil.HTTP_SERVER = "http://127.0.0.1:1/appapi/?url=";
		OrderListActivity a = start(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class));
		waitFor("the failed load", () -> ShadowToast.showedToast("服务器响应失败"));
		// Restoring the address before back() lets the reload on resume reach the server.
		ConstUtil.HTTP_SERVER = "http://127.0.0.1/appapi/?url=";
		back(a);
		waitFor("tabs", () -> ((ViewGroup) a.findViewById(R.id.mRadioGroupContainer)).getChildCount() == 5);
		// The seed data holds one unpaid order.
		assertEquals("1", badge(a, 1));
		newOrder("7");
		// dropSessions makes the stored session unknown to the server. The badge can only reach 2
		// if the reload succeeds after that.
		ShopServer.dropSessions();
		back(a);
		waitFor("count after the silent sign-in", () -> badge(a, 1).equals("2"));
	}

	@Test
	public void cancelAnUnpaidOrderFromTheListAndFromItsDetail() {
		signIn();
		// Together with the seeded unpaid order this gives two rows in the unpaid tab.
		String second = newOrder("7");
		OrderListActivity a = orders();
		assertEquals("2", badge(a, 1));
		ListView unpaid = tab(a, 1);
		// Row 1 is cancelled from the list. The remaining row 0 is checked below to be the new
		// order.
		String first = item(unpaid, 1).getOrder_id();
		confirm(unpaid, 1, R.id.button_cancle);
		waitFor("row gone", () -> unpaid.getCount() == 1);
		assertEquals("取消成功", toast());
		// The server records "2" as order_status once the order is cancelled.
		assertEquals("2", order(first).get("order_status").getAsString());
		waitFor("count", () -> badge(a, 1).equals("1"));

		OrderDetailActivity d = detail(unpaid, 0);
		assertEquals(second, item(unpaid, 0).getOrder_id());
		assertEquals("待付款", text(d.getWindow().getDecorView(), R.id.order_status));
		d.findViewById(R.id.cancle_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		// The detail screen finishes itself after a successful cancel.
		waitFor("cancelled", d::isFinishing);
		assertEquals("取消成功", toast());
		assertEquals("2", order(second).get("order_status").getAsString());
		back(a);
		// With no unpaid orders left, the page shows its empty view and the tab hides its badge.
		waitFor("list and count follow", () -> empty(a, 1) && badge(a, 1).isEmpty());
	}

	@Test
	public void confirmReceiptFromTheListAndFromTheDetail() {
		signIn();
		String other = newOrder("7");
		// markShipped moves the new order to shipped, next to the seeded shipped order, so tab 3
		// counts two.
		ShopServer.markShipped(other);
		OrderListActivity a = orders();
		assertEquals("2", badge(a, 3));
		ListView shipped = tab(a, 3);
		String first = item(shipped, 1).getOrder_id();
		confirm(shipped, 1, R.id.button_confrim);
		waitFor("row gone", () -> shipped.getCount() == 1);
		assertEquals("确认收货成功", toast());
		// The server records "2" as shipping_status once receipt is confirmed.
		assertEquals("2", order(first).get("shipping_status").getAsString());
		// Receipt moves the order from 待收货 to 待评价: tab 3 drops from 2 to 1 and tab 4 rises to 2,
		// so the seed holds one order awaiting comment.
		waitFor("counts", () -> badge(a, 3).equals("1") && badge(a, 4).equals("2"));

		OrderDetailActivity d = detail(shipped, 0);
		assertEquals(other, item(shipped, 0).getOrder_id());
		assertEquals("待收货", text(d.getWindow().getDecorView(), R.id.order_status));
		// The list already showed the same toast text, so the toast is reset first; otherwise the
		// wait would pass at once.
		ShadowToast.reset();
		d.findViewById(R.id.confirm_receipt_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		waitFor("received", () -> "确认收货成功".equals(toast()));
		assertEquals("已收货", text(d.getWindow().getDecorView(), R.id.order_status));
		// The detail stays open after receipt, shows the new status and hides its receipt button.
		assertEquals(View.GONE, d.findViewById(R.id.confirm_receipt_btn).getVisibility());
		assertEquals("2", order(other).get("shipping_status").getAsString());
	}

	@Test
	public void detailShowsTheOrderAndItsIdentityCardAndOpensItsGoods() {
		signIn();
		String rec = server("/cart/create", "\"goods_id\":\"3\",\"number\":\"1\",\"spec\":\"\"").getAsJsonObject("data").get("rec_id").getAsString();
		// Shipping and payment 2 along with identity fields make an order whose detail shows the
		// identity-card panel.
		String id = server("/flow/done", "\"rec_id\":\"" + rec + "\",\"shipping_id\":\"2\",\"pay_id\":\"2\",\"identification\":\"110101199001011234\","
				+ "\"identification_name\":\"张三\"").getAsJsonObject("data").get("order_id").getAsString();
		OrderListActivity a = orders();
		ListView all = tab(a, 0);
		OrderDetailActivity d = detail(all, 0);
		JsonObject o = order(id);
		View v = d.getWindow().getDecorView();
		assertEquals("待付款", text(v, R.id.order_status));
		assertEquals(o.get("add_time").getAsString(), text(v, R.id.ordertime));
		assertEquals(o.get("order_sn").getAsString(), text(v, R.id.ordersn));
		assertEquals("张三", text(v, R.id.uname));
		assertEquals(o.get("tel").getAsString(), text(v, R.id.uphone));
		assertEquals("详细地址:广东省广州市天河区天河路100号", text(v, R.id.tv_address));
		assertEquals("￥" + o.get("goods_amount").getAsString(), text(v, R.id.goods_price));
		// getAsDouble then string concatenation prints Java's double form, so whole amounts read
		// like 10.0. The screen must format freight, tax and total the same way.
		assertEquals("￥" + o.get("total_carriage").getAsDouble(), text(v, R.id.tv_yunfei));
		assertEquals("￥" + o.get("total_tax").getAsDouble(), text(v, R.id.tv_shuifei));
		assertEquals("￥" + Double.parseDouble(o.get("order_amount").getAsString()), text(v, R.id.total));
		assertEquals("￥" + o.get("bonus").getAsString(), text(v, R.id.tv_youhui));
		assertEquals("顺丰速运", text(v, R.id.my_dispatching_tv));
		assertEquals("微信支付", text(v, R.id.my_pay_tv));
		assertEquals(View.VISIBLE, d.findViewById(R.id.lin_icards).getVisibility());
		assertEquals("张三", text(v, R.id.tv_icardname));
		assertEquals("110101199001011234", text(v, R.id.tv_icards));
		// Fails if any log message contains the identity number.
		for (ShadowLog.LogItem log : ShadowLog.getLogs()) assertTrue(log.msg, !String.valueOf(log.msg).contains("110101199001011234"));
		ListView goods = (ListView) d.findViewById(R.id.order_listview);
		assertEquals(1, goods.getCount());
		waitFor("goods row", () -> goods.getChildCount() == 1);
		assertEquals("进口婴儿奶粉", text(goods.getChildAt(0), R.id.order_Name));
		assertEquals("数量x1", text(goods.getChildAt(0), R.id.order_number));
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		// Tapping the goods row starts the goods detail screen.
		Activity g = next(d, 10000);
		assertTrue(g instanceof GoodsDetailActivity);
		waitFor("goods detail", () -> text(g.getWindow().getDecorView(), R.id.tv_goods_title).equals("进口婴儿奶粉"));

		// Row 1 is an order placed without identity data, so its panel stays hidden.
		OrderDetailActivity plain = detail(all, 1);
		assertEquals(View.GONE, plain.findViewById(R.id.lin_icards).getVisibility());
	}

	/** What the express service holds for the number: company, number and the trace lines. */
	private static void assertLogistics(Activity l, String no) throws Exception {
		String body;
		// Reads the express service's answer for the same number directly, to serve as the
		// expected trace.
		try (java.io.InputStream in = new java.net.URL("http://www.shop-api.example/ems/php/search?id=" + no).openStream()) {
			body = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
		JsonObject data = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
		ListView lines = (ListView) l.findViewById(R.id.listView);
		// The trace list gets its adapter only once the screen's own query has answered.
		waitFor("trace", () -> lines.getAdapter() != null);
		View v = l.getWindow().getDecorView();
		assertEquals("快递公司：" + data.get("com").getAsString(), text(v, R.id.tv_com));
		assertEquals("运单号：" + no, text(v, R.id.tv_num));
		JsonArray trace = data.getAsJsonArray("data");
		assertEquals(trace.size(), lines.getCount());
		// All trace rows must be laid out before getChildAt can reach each one.
		waitFor("trace rows", () -> lines.getChildCount() == trace.size());
		for (int i = 0; i < trace.size(); i++) {
			assertEquals(trace.get(i).getAsJsonObject().get("context").getAsString(), text(lines.getChildAt(i), R.id.tv_content));
			assertEquals(trace.get(i).getAsJsonObject().get("time").getAsString(), text(lines.getChildAt(i), R.id.tv_time));
		}
	}

	@Test
	public void logisticsFromTheListAndFromTheDetail() throws Exception {
		OrderListActivity a = orders();
		ListView shipped = tab(a, 3);
		// The express number is read from the row's entity before the row button opens the
		// logistics screen.
		String no = item(shipped, 0).getExpress_no();
		waitFor("row", () -> shipped.getChildCount() > 0);
		shipped.getChildAt(0).findViewById(R.id.button_logistics).performClick();
		Activity l = next(a, 10000);
		assertTrue(l instanceof DeliveryResultActivity);
		assertLogistics(l, no);

		ListView done = tab(a, 4);
		OrderDetailActivity d = detail(done, 0);
		d.findViewById(R.id.logistics_btn).performClick();
		// The same check runs again from the detail of an order awaiting comment.
		assertLogistics(next(d, 10000), item(done, 0).getExpress_no());
	}

	/** The device's image store: rows as MediaStore holds them (DATA path, DATE_ADDED). */
	public static class Media extends android.content.ContentProvider {
		/**
		 * Rows are kept in insertion order. A row's id is its index plus one, and insert and path
		 * rely on this.
		 */
		final java.util.List<ContentValues> rows = new java.util.ArrayList<>();
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(p);
			// Rows come back newest first, with only the projected columns. Selection, arguments
			// and sort order are ignored.
			for (int i = rows.size() - 1; i >= 0; i--) {
				Object[] r = new Object[p.length];
				for (int j = 0; j < p.length; j++) r[j] = rows.get(i).get(p[j]);
				c.addRow(r);
			}
			return c;
		}
		/**
		 * The id is the new list size, so the first row gets id 1.
		 */
		@Override public Uri insert(Uri u, ContentValues v) { rows.add(v); return android.content.ContentUris.withAppendedId(u, rows.size()); }
		/** The media scan a file Uri for the camera goes through: the file gets a row and a content Uri. */
		@Override public android.os.Bundle call(String method, String arg, android.os.Bundle in) {
			ContentValues v = new ContentValues();
			// The given file path becomes the row's DATA column.
			v.put(MediaStore.Images.Media.DATA, arg);
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
			return out;
		}
		/**
		 * Turns an id from insert back into its DATA path. Uri id 2 reads rows.get(1).
		 */
		String path(Uri u) { return rows.get((int) android.content.ContentUris.parseId(u) - 1).getAsString(MediaStore.Images.Media.DATA); }
		@Override public String getType(Uri u) { return "image/jpeg"; }
		/**
		 * Deletes and updates change nothing and report zero rows.
		 */
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A small JPEG file at path. */
	private static File jpeg(File f, int colour) throws Exception {
		// The parent folders must exist before FileOutputStream can create the file.
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// Each file is a 40 by 40 image of one colour.
		b.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, out); }
		return f;
	}

	/**
	 * Set by photos(), and used by the camera step to find the file behind the output Uri the app
	 * handed to the camera.
	 */
	private static Media media;

	/** n photos taken on the device, in its image store. */
	private static void photos(int n) throws Exception {
		// Registered under MediaStore's authority, so the app's content-resolver queries for
		// images reach this provider.
		media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		for (int i = 0; i < n; i++) {
			ContentValues v = new ContentValues();
			// Files are named p0, p1 and so on. Colours step by 40 so that each file differs.
			v.put(MediaStore.Images.Media.DATA, jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/p" + i + ".jpg"), 0xFF00FF00 + i * 40).getPath());
			// DATE_ADDED rises by one per photo, so later photos are newer.
			v.put(MediaStore.Images.Media.DATE_ADDED, 1700000000 + i);
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		}
	}

	/** The comment screen's goods rows, laid out. */
	private static ListView rows(Activity c, int n) {
		ListView l = (ListView) c.findViewById(R.id.diss_listview);
		// Waits until exactly n goods rows are laid out.
		waitFor("goods rows", () -> l.getChildCount() == n);
		return l;
	}

	/** Goods row i: stars by a tap on the bar, and the text; returns the stars. */
	private static String rate(ListView l, int i, String text) {
		RatingBar bar = (RatingBar) l.getChildAt(i).findViewById(R.id.diss_rating_bar);
		long t = SystemClock.uptimeMillis();
		// A tap at half the bar's width; the assertion below requires that this gives fewer than
		// five stars.
		float x = bar.getWidth() * 0.5f, y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(bar.getRating() < 5);
		((WithClearEditText) l.getChildAt(i).findViewById(R.id.comment_edit)).editText.setText(text);
		// String.valueOf of a float gives text like 3.0, and the server's comment_rank is compared
		// with that exact text.
		return String.valueOf(bar.getRating());
	}

	/** Row i's add-picture cell, then the sheet's choice (album or camera). */
	private static void addPicture(ListView l, int i, int choice) {
		GridView g = (GridView) l.getChildAt(i).findViewById(R.id.evaluate_gd);
		waitFor("picture cells", () -> g.getChildCount() > 0);
		// Cell 0 is the add-picture cell, and clicking it opens the album-or-camera sheet.
		g.performItemClick(g.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
	}

	/** Picks the first n photos in the picker and comes back with them. */
	private static Activity pick(Activity c, int n) {
		Activity p = next(c, 10000);
		assertTrue(p instanceof PhotoSelectorActivity);
		GridView g = (GridView) p.findViewById(R.id.gv_photos_ar);
		waitFor("photos", () -> g.getChildCount() >= n);
		// Each click toggles one of the first n photo cells.
		for (int k = 0; k < n; k++) g.getChildAt(k).performClick();
		return p;
	}

	private static void done(Activity c, Activity p) {
		p.findViewById(R.id.btn_right_lh).performClick();
		// Robolectric does not pass a finished activity's result back, so the picker's result code
		// and intent are delivered to c by hand.
		shadowOf(c).receiveResult(p.getIntent(), shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	private static JsonObject newestComment(String goodsId) {
		// The first entry of page 1 is taken as the newest comment for the goods.
		return server("comments/list", "\"goods_id\":\"" + goodsId + "\",\"pagination\":{\"page\":\"1\",\"count\":\"10\"}").getAsJsonArray("data").get(0).getAsJsonObject();
	}

	@Test
	public void commentFromTheListWithPicturesFromThePickerAndTheCamera() throws Exception {
		// Three photos in the image store, of which the picker uses two.
		photos(3);
		OrderListActivity a = orders();
		ListView toComment = tab(a, 4);
		String id = item(toComment, 0).getOrder_id();
		waitFor("row", () -> toComment.getChildCount() > 0);
		toComment.getChildAt(0).findViewById(R.id.button_diss).performClick();
		Activity c = next(a, 10000);
		assertTrue(c instanceof UserAddCommentActivity);
		// The order awaiting comment holds two goods, one row each.
		ListView l = rows(c, 2);
		String stars = rate(l, 0, "补水效果很好");
		rate(l, 1, "很香浓");
		addPicture(l, 0, R.id.txt_addpic_dialog_local);
		done(c, pick(c, 2));
		// Rows are looked up again because the list may have rebuilt its views after the picker
		// result.
		addPicture(rows(c, 2), 0, R.id.txt_addpic_dialog_camera);
		// The camera intent is recorded, not launched.
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a JPEG where the app's output Uri points, as a camera would.
		jpeg(new File(media.path((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))), 0xFF0000FF);
		shadowOf(c).receiveResult(camera, Activity.RESULT_OK, null);
		GridView pictures = (GridView) rows(c, 2).getChildAt(0).findViewById(R.id.evaluate_gd);
		// Three pictures, two picked and one from the camera, plus the add cell make four cells.
		waitFor("three pictures", () -> pictures.getCount() == 4);
		// Clicking the anonymity box here makes the stored author the user's name. The detail test
		// leaves it alone and gets 匿名用户.
		c.findViewById(R.id.anonymity_check).performClick();
		c.findViewById(R.id.btn_add_diss).performClick();
		waitFor("comment sent", c::isFinishing);
		assertEquals("评论成功", toast());

		// Goods 4 is row 0 and goods 9 is row 1.
		JsonObject stored = newestComment("4");
		assertEquals("补水效果很好", stored.get("content").getAsString());
		assertEquals(stars, stored.get("comment_rank").getAsString());
		assertEquals("张三", stored.get("author").getAsString());
		assertEquals(3, stored.getAsJsonArray("comment_image").size());
		assertEquals("很香浓", newestComment("9").get("content").getAsString());
		// is_comment "1" marks the order as commented, which moves it out of the 待评价 tab.
		assertEquals("1", order(id).get("is_comment").getAsString());
		back(a);
		waitFor("order leaves 待评价", () -> empty(a, 4) && badge(a, 4).isEmpty());
	}

	@Test
	public void anonymousCommentFromTheDetail() {
		OrderListActivity a = orders();
		ListView toComment = tab(a, 4);
		OrderDetailActivity d = detail(toComment, 0);
		d.findViewById(R.id.diss_btn).performClick();
		Activity c = next(d, 10000);
		ListView l = rows(c, 2);
		String stars = rate(l, 0, "还不错");
		rate(l, 1, "好吃");
		c.findViewById(R.id.btn_add_diss).performClick();
		waitFor("comment sent", c::isFinishing);
		JsonObject stored = newestComment("4");
		assertEquals("还不错", stored.get("content").getAsString());
		assertEquals(stars, stored.get("comment_rank").getAsString());
		assertEquals("匿名用户", stored.get("author").getAsString());
		// After this comment no order awaits one.
		assertEquals("0", server("/order/type").getAsJsonObject("data").get("await_comment").getAsString());
	}

	private static android.widget.EditText edit(ListView l, int pos) {
		// getChildAt takes an index among the visible children, so the adapter position is offset
		// by the first visible position.
		return ((WithClearEditText) l.getChildAt(pos - l.getFirstVisiblePosition()).findViewById(R.id.comment_edit)).editText;
	}

	@Test
	public void eachGoodsKeepsItsOwnTextWhenTheRowsAreReused() {
		signIn();
		String recs = "";
		// The rec_ids are joined with commas, so one checkout below buys all six goods.
		for (String g : new String[] {"7", "9", "11", "12", "4", "6"})
			recs += (recs.isEmpty() ? "" : ",") + server("/cart/create", "\"goods_id\":\"" + g + "\",\"number\":\"1\",\"spec\":\"\"").getAsJsonObject("data").get("rec_id").getAsString();
		String id = server("/flow/done", "\"rec_id\":\"" + recs + "\",\"shipping_id\":\"1\",\"pay_id\":\"1\"").getAsJsonObject("data").get("order_id").getAsString();
		// Shipped and then received, the order ends up awaiting comment, with six goods rows on
		// the comment screen.
		ShopServer.markShipped(id);
		server("/order/affirmReceived", "\"order_id\":\"" + id + "\"");
		OrderListActivity a = orders();
		ListView toComment = tab(a, 4);
		waitFor("row", () -> toComment.getChildCount() > 0);
		toComment.getChildAt(0).findViewById(R.id.button_diss).performClick();
		Activity c = next(a, 10000);
		ListView l = (ListView) c.findViewById(R.id.diss_listview);
		waitFor("goods rows", () -> l.getChildCount() > 0);
		for (int i = 0; i < 6; i++) {
			int k = i;
			// Scrolls 40 pixels at a time until row k is on screen.
			waitFor("row " + k, () -> { if (l.getLastVisiblePosition() < k) l.scrollListBy(40); return l.getLastVisiblePosition() >= k; });
			// Every row starts empty. A reused row view would fail here if it kept an earlier
			// goods' text.
			assertEquals("", edit(l, k).getText().toString());
			edit(l, k).setText("第" + (k + 1) + "件");
		}
		waitFor("first row", () -> { l.scrollListBy(-40); return l.getFirstVisiblePosition() == 0; });
		// Scrolled back to the top, each goods still shows the text typed for it.
		assertEquals("第1件", edit(l, 0).getText().toString());
		assertEquals("第2件", edit(l, 1).getText().toString());
	}

	@Test
	public void thePickerRefusesAFourthPicture() throws Exception {
		// Four photos, so the picker can be asked for one more than it accepts.
		photos(4);
		OrderListActivity a = orders();
		ListView toComment = tab(a, 4);
		waitFor("row", () -> toComment.getChildCount() > 0);
		toComment.getChildAt(0).findViewById(R.id.button_diss).performClick();
		Activity c = next(a, 10000);
		addPicture(rows(c, 2), 0, R.id.txt_addpic_dialog_local);
		Activity p = pick(c, 4);
		assertEquals(c.getString(R.string.max_img_limit_reached), toast());
		// The done button shows three of three chosen.
		assertEquals("完成(3/3)", text(p.getWindow().getDecorView(), R.id.btn_right_lh));
		GridView g = (GridView) p.findViewById(R.id.gv_photos_ar);
		// The fourth tap leaves that photo unchecked.
		assertTrue(!((CheckBox) g.getChildAt(3).findViewById(R.id.cb_photo_lpsi)).isChecked());
		done(c, p);
		GridView pictures = (GridView) rows(c, 2).getChildAt(0).findViewById(R.id.evaluate_gd);
		// Three pictures plus the add cell make four cells.
		waitFor("three pictures", () -> pictures.getCount() == 4);
		// a picture deleted from the device before sending is left out
		assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/p3.jpg").delete());
		rate(rows(c, 2), 0, "好");
		rate(rows(c, 2), 1, "好");
		c.findViewById(R.id.btn_add_diss).performClick();
		waitFor("comment sent", c::isFinishing);
		// Only the two pictures whose files still exist reach the server.
		assertEquals(2, newestComment("4").getAsJsonArray("comment_image").size());
	}
}
