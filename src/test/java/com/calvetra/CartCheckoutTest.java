/*
 * Drives the shopping cart, order confirmation and payment screens under Robolectric against the
 * shop server that ShopTestBase reaches, checking both what the screens show and what the server
 * then holds. Each test signs in, seeds cart lines through the server, starts or follows
 * activities, clicks views and waits for the expected text, toast or server state. Helpers that
 * read the server (cart, orders, order, data) are the source of truth for quantities, deletions
 * and orders, while row, totals and texts read the screen. Payment tests change static answers on
 * the Alipay and WeChat classes and restore them in finally blocks, because that state outlives a
 * single test.
 */
package com.calvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetra.activity.homeactivity.HomeActivity;
import com.calvetra.activity.homeactivity.goodsactivity.GoodsDetailActivity;
import com.calvetra.activity.shopcartactivity.ConfirmOrderActivity;
import com.calvetra.activity.shopcartactivity.PaySuccessActivity;
import com.calvetra.activity.userinfoactivity.OrderDetailActivity;
import com.calvetra.activity.userinfoactivity.OrderListActivity;
import com.calvetra.activity.userinfoactivity.ShoppingListActivity;
import com.calvetra.stubserver.ShopServer;
import com.calvetra.widget.WheelView;
import com.calvetra.widget.WithClearEditText;
import com.calvetra.wxapi.WXPayEntryActivity;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cart (home tab and 我 -> 购物车), quantities, delete, check out, confirm order and payment. */
public class CartCheckoutTest extends ShopTestBase {

	/** Puts a line in the signed-in user's cart on the server. */
	private static void add(String goods, int n, String spec) {
		// Builds the JSON fields by string concatenation, so goods and spec are sent as given; an
		// empty spec is used for goods that have no size.
		server("/cart/create", "\"goods_id\":\"" + goods + "\",\"number\":\"" + n + "\",\"spec\":\"" + spec + "\"");
	}

	private static JsonArray data(String path) { return server(path).getAsJsonArray("data"); }

	/**
	 * Unlike data, the cart list nests its lines under data.goods_list, and line order here is the
	 * order the row helpers index into.
	 */
	private static JsonArray cart() { return server("/cart/list").getAsJsonObject("data").getAsJsonArray("goods_list"); }

	/** Signed in with diapers L x2 and bonded milk powder x1 in the cart: HomeActivity. */
	private static Activity home() {
		// The cart is filled on the server before HomeActivity starts, so the first load already
		// sees both lines.
		signIn();
		add("1", 2, "102");
		add("3", 1, "");
		return start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
	}

	private static Activity cartTab() {
		Activity home = home();
		home.findViewById(R.id.ll_main_tab_found).performClick();
		return home;
	}

	private static View row(Activity a, int i, int count) {
		// Waits for both the adapter count and the number of laid-out children, because getChildAt
		// returns only views that exist, which can lag behind the adapter.
		waitFor("cart of " + count, () -> list(a) != null && list(a).getAdapter() != null && list(a).getAdapter().getCount() == count
				&& list(a).getChildCount() > i);
		return list(a).getChildAt(i);
	}

	private static ListView list(Activity a) { return a.findViewById(R.id.cart_listview); }

	private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

	private static void toast(String expected) { waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast())); }

	private static boolean ticked(View v) { return ((CompoundButton) v.findViewById(R.id.cart_check)).isChecked(); }

	private static void totals(Activity a, String total, String tax) {
		// Reads both views from the decor view on each poll, so it passes only once total and tax
		// match in the same check.
		waitFor("totals " + total + " " + tax, () -> total.equals(text(a.getWindow().getDecorView(), R.id.shopTotalPrice))
				&& tax.equals(text(a.getWindow().getDecorView(), R.id.shopTotal_taxesPrice)));
	}

	/** Both cart screens: the server's lines, then "all" and a single tick update the total and the tax total. */
	private static void listsAndTicks(Activity a) {
		// Row 0 is diapers in size L (spec 102) at quantity 2, and row 1 is the milk powder, whose
		// empty spec hides the attribute view.
		View r = row(a, 0, 2);
		assertEquals("婴儿纸尿裤|￥133.00|尺码:L|2", text(r, R.id.cart_Name) + "|" + text(r, R.id.cart_price) + "|"
				+ text(r, R.id.cart_attr) + "|" + text(r, R.id.edt));
		r = row(a, 1, 2);
		assertEquals("进口婴儿奶粉|￥298.00|1", text(r, R.id.cart_Name) + "|" + text(r, R.id.cart_price) + "|" + text(r, R.id.edt));
		assertEquals(View.GONE, r.findViewById(R.id.cart_attr).getVisibility());
		ImageView icon = row(a, 0, 2).findViewById(R.id.cart_Icon);
		waitFor("picture", () -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() != 64);
		a.findViewById(R.id.cart_all_check).performClick();
		// With everything ticked, the total is 2 x 133.00 + 298.00 + 29.80 tax = 593.8, and all of
		// the tax comes from the milk powder line.
		totals(a, "￥593.8", "￥29.8");
		assertTrue(ticked(row(a, 0, 2)) && ticked(row(a, 1, 2)));
		row(a, 0, 2).findViewById(R.id.cart_check).performClick();
		// Unticking the diapers removes 266.0 and leaves 298.0 + 29.8 = 327.8, with the tax
		// unchanged, and the all box clears.
		totals(a, "￥327.8", "￥29.8");
		assertFalse(((CompoundButton) a.findViewById(R.id.cart_all_check)).isChecked());
	}

	@Test
	public void cartTabAndMyCartListTheServerLinesAndTicksUpdateTheTotals() {
		Activity home = cartTab();
		listsAndTicks(home);
		// The same checks then run on the separate ShoppingListActivity opened from the me tab,
		// against the same server cart.
		Activity list = myCart(home);
		assertTrue(list instanceof ShoppingListActivity);
		listsAndTicks(list);
	}

	/** Back on a screen after another one: paused, then resumed. */
	private static void away(Activity a) {
		// Pausing before the resume in back mimics returning from another screen, so the
		// activity's resume path runs and can reload the cart.
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		back(a);
	}

	@Test
	public void aGuestsCartFromTheGoodsDetailListsTheLinesOnceLoggedIn() {
		com.calvetra.entity.GoodsEntity g = new com.calvetra.entity.GoodsEntity();
		g.setGoods_id("3");
		Activity detail = start(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goods", g));
		detail.findViewById(R.id.lin_shop_carts).performClick();
		// As a guest, the cart list opens first and then sends the user on to the login screen.
		Activity list = next(detail, 10000);
		Activity login = next(list, 10000);
		((WithClearEditText) login.findViewById(R.id.user_name_edit)).editText.setText("13800138000");
		((WithClearEditText) login.findViewById(R.id.user_pass_edit)).editText.setText("123456");
		login.findViewById(R.id.btn_lodding).performClick();
		waitFor("logged in", login::isFinishing);
		// The lines are added after login, so the list shows them only if it reloads when it
		// resumes.
		add("1", 2, "102");
		add("3", 1, "");
		away(list);
		listsAndTicks(list);
	}

	/** The server dropped the session: each cart signs in again by itself and lists the lines. */
	@Test
	public void anExpiredSessionSignsInAgainAndBothCartsStillListTheLines() {
		Activity home = home();
		// The badge shows 3, the total quantity of 2 diapers plus 1 milk powder, which proves the
		// first session worked before it is dropped.
		waitFor("badge", () -> "3".equals(text(home.getWindow().getDecorView(), R.id.red_arrow)));
		ShopServer.dropSessions();
		// The session is dropped again before each cart, so both ShoppingListActivity and the home
		// cart tab have to sign in again by themselves.
		row(start(new Intent(RuntimeEnvironment.getApplication(), ShoppingListActivity.class)), 0, 2);
		ShopServer.dropSessions();
		home.findViewById(R.id.ll_main_tab_found).performClick();
		row(home, 0, 2);
	}

	@Test
	public void theCartTabListsALineAddedWhileItWasAway() {
		Activity home = cartTab();
		row(home, 0, 2);
		add("4", 1, "");
		away(home);
		// Goods 4 is added while the tab is away, so the row count goes from 2 to 3 only through a
		// reload on resume.
		row(home, 0, 3);
	}

	/**
	 * Reads goods_number from the server line at index i, in cart list order.
	 */
	private static int qty(int i) { return cart().get(i).getAsJsonObject().get("goods_number").getAsInt(); }

	private static Activity myCart(Activity home) {
		home.findViewById(R.id.ll_main_tab_me).performClick();
		// Waits for the me tab's layout to exist before clicking, because rel_my_cart is found
		// only after the tab is shown.
		waitFor("me tab", () -> home.findViewById(R.id.rel_my_cart) != null);
		home.findViewById(R.id.rel_my_cart).performClick();
		return next(home, 10000);
	}

	/** + (and - back) on the ticked first line: the server's quantity, the row and the total follow. */
	private static void plus(Activity a) {
		row(a, 0, 2).findViewById(R.id.cart_check).performClick();
		// Only the diapers are ticked: 2 x 133.0 = 266.0, with no tax.
		totals(a, "￥266.0", "0.0");
		row(a, 0, 2).findViewById(R.id.numAdd).performClick();
		waitFor("3 on the server", () -> qty(0) == 3);
		// There is no screen signal for the reload, so the check waits a fixed 1.5 seconds past
		// the server update before reading the row and totals.
		long settled = System.currentTimeMillis() + 1500;
		waitFor("the cart's reload", () -> System.currentTimeMillis() > settled);
		// Three diapers: 3 x 133.0 = 399.0, and the line stays ticked through the reload.
		assertEquals("￥399.0|0.0", texts(a, R.id.shopTotalPrice, R.id.shopTotal_taxesPrice));
		assertEquals("3", text(row(a, 0, 2), R.id.edt));
		assertTrue(ticked(row(a, 0, 2)));
	}

	@Test
	public void plusMinusAndTheNumberDialogChangeTheLineOnTheServerAndTheTotals() {
		Activity home = cartTab();
		plus(home);
		// Minus brings the server back to 2 and the total back to 266.0.
		row(home, 0, 2).findViewById(R.id.numSub).performClick();
		waitFor("2 on the server", () -> qty(0) == 2);
		totals(home, "￥266.0", "0.0");
		Activity list = myCart(home);
		plus(list);
		// Minus on the milk powder, which has quantity 1, must leave it at 1, as the final
		// assertion checks.
		row(list, 1, 2).findViewById(R.id.numSub).performClick();
		row(list, 0, 2).findViewById(R.id.edt).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edt)).setText("4");
		d.findViewById(R.id.numAdd).performClick();
		d.findViewById(R.id.confirm_btn).performClick();
		waitFor("5 on the server", () -> qty(0) == 5);
		totals(list, "￥665.0", "0.0");
		assertEquals("5|1", text(row(list, 0, 2), R.id.edt) + "|" + text(row(list, 1, 2), R.id.edt));
		assertEquals("not below 1", 1, qty(1));
	}

	private static void delete(Activity a, int lines) {
		// Delete asks first, and only the confirm button removes the line; the wait checks both
		// the server cart and the adapter count.
		row(a, 0, lines).findViewById(R.id.shop_delete).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("确认删除该购物车吗？", ((TextView) d.findViewById(R.id.title)).getText().toString());
		d.findViewById(R.id.confirm_btn).performClick();
		waitFor("lines left: " + (lines - 1), () -> cart().size() == lines - 1 && list(a).getAdapter().getCount() == lines - 1);
	}

	@Test
	public void deleteConfirmedRemovesTheLineOnTheServerAndAnEmptyCartShowsItsEmptyView() {
		Activity home = cartTab();
		row(home, 0, 2);
		home.findViewById(R.id.cart_all_check).performClick();
		totals(home, "￥593.8", "￥29.8");
		delete(home, 2);
		assertEquals("进口婴儿奶粉", text(row(home, 0, 1), R.id.cart_Name));
		// Only the ticked milk powder remains: 298.0 + 29.8 = 327.8, which this view shows without
		// the currency sign.
		assertEquals("327.8", text(home.getWindow().getDecorView(), R.id.shopTotalPrice));
		Activity list = myCart(home);
		delete(list, 1);
		// With an empty cart, the empty view and its text show, while the list and the bottom bar
		// are gone.
		assertEquals(View.VISIBLE, list.findViewById(R.id.rel_cart).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_shop).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.cart_listview).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.lin_bottom_cart).getVisibility());
	}

	private static JsonArray orders() { return server("/order/list").getAsJsonArray("data"); }

	private static JsonObject order(String id) { return server("/order/info", "\"order_id\":\"" + id + "\"").getAsJsonObject("data"); }

	private static String s(JsonObject o, String k) { return o.get(k).getAsString(); }

	private static String texts(Activity a, int... ids) {
		StringBuilder sb = new StringBuilder();
		// Joins the texts of the given views with "|" in argument order, so expected strings must
		// list fields in that same order.
		for (int id : ids) sb.append(sb.length() > 0 ? "|" : "").append(text(a.getWindow().getDecorView(), id));
		return sb.toString();
	}

	/** The screen below a finished one shows again. */
	private static void back(Activity below) {
		// Resuming directly makes a screen whose child finished show again, without any real back
		// navigation.
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnResume(below);
	}

	/** Ticks the first line of the cart tab and checks out: ConfirmOrderActivity, loaded. */
	private static Activity confirm(Activity home, int lines) {
		home.findViewById(R.id.ll_main_tab_found).performClick();
		// The first line is ticked on its own, so a one-line cart or the first of several lines
		// checks out alone.
		row(home, 0, lines).findViewById(R.id.cart_check).performClick();
		home.findViewById(R.id.checkOut).performClick();
		Activity confirm = next(home, 10000);
		assertTrue(confirm instanceof ConfirmOrderActivity);
		// Confirm order loads asynchronously, so the total starting with the currency sign marks
		// the end of loading.
		waitFor("order check", () -> text(confirm.getWindow().getDecorView(), R.id.total).startsWith("￥"));
		return confirm;
	}

	/** Picks entry i of the shipping or payment sheet the view opens. */
	private static void sheet(Activity a, int opener, int i) {
		a.findViewById(opener).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.id_pay)).setCurrentItem(i);
		d.findViewById(R.id.tv_confirm).performClick();
	}

	@Test
	public void checkOutOpensConfirmOrderWithTheTickedLinesButNotNoneOrMixedOnes() {
		Activity home = cartTab();
		row(home, 0, 2);
		home.findViewById(R.id.checkOut).performClick();
		// Checking out with nothing ticked only shows a toast.
		toast("您没有勾选任何商品");
		home.findViewById(R.id.cart_all_check).performClick();
		totals(home, "￥593.8", "￥29.8");
		home.findViewById(R.id.checkOut).performClick();
		// With both lines ticked, checkout is refused with a toast and no activity is started.
		toast("所选商品无法同时结算");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		row(home, 1, 2).findViewById(R.id.cart_check).performClick();
		totals(home, "￥266.0", "0.0");
		home.findViewById(R.id.checkOut).performClick();
		Activity confirm = next(home, 10000);
		assertTrue(confirm instanceof ConfirmOrderActivity);
		// Only the diapers line is passed on: its rec_id arrives as the shopIndex extra.
		assertEquals(s(cart().get(0).getAsJsonObject(), "rec_id"), confirm.getIntent().getExtras().getString("shopIndex"));
		ListView goods = confirm.findViewById(R.id.goods_listview);
		waitFor("goods", () -> goods.getAdapter().getCount() == 1 && goods.getChildCount() == 1);
		assertEquals("婴儿纸尿裤|数量x2", text(goods.getChildAt(0), R.id.order_Name) + "|" + text(goods.getChildAt(0), R.id.order_number));
	}

	@Test
	public void confirmOrderShowsAddressCardGoodsSheetsAndTotalsAndSubmitMakesTheOrder() {
		signIn();
		add("3", 1, "");
		add("7", 1, "");
		// A second address is added, so confirm order still shows the existing default first and
		// the new one is available to pick.
		server("/address/add", "\"address\":{\"name\":\"李四\",\"tel\":\"13900139000\",\"address\":\"中山路8号\","
				+ "\"province\":\"2\",\"city\":\"22\",\"district\":\"222\"}");
		Activity confirm = confirm(start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)), 2);
		assertEquals("张三|13800138000|广东省广州市天河区天河路100号|张三|110101199001011234",
				texts(confirm, R.id.uname, R.id.uphone, R.id.tv_address, R.id.tv_icardname, R.id.tv_icards));
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.lin_icards).getVisibility());
		ListView goods = confirm.findViewById(R.id.goods_listview);
		waitFor("goods", () -> goods.getChildCount() == 1);
		assertEquals("进口婴儿奶粉|￥298.00", text(goods.getChildAt(0), R.id.order_Name) + "|" + text(goods.getChildAt(0), R.id.order_price));
		// Totals: goods 298.00 + shipping 10.00 + tax 29.80 - discount 0.00 = 337.80.
		assertEquals("普通快递【￥10.00】|支付宝|￥298.00|￥10.00|￥29.80|￥0.00|￥337.80", texts(confirm, R.id.my_dispatching_tv,
				R.id.my_pay_tv, R.id.goods_price, R.id.tv_yunfei, R.id.tv_shuifei, R.id.tv_youhui, R.id.total));

		confirm.findViewById(R.id.lin_address).performClick();
		Activity addresses = next(confirm, 10000);
		ListView l = addresses.findViewById(R.id.list_view_address);
		waitFor("addresses", () -> l.getChildCount() == 2);
		l.getChildAt(1).findViewById(R.id.lin_check).performClick();
		// Picking the second address makes it the server's default, which now sorts first in the
		// list, and closes the picker.
		waitFor("new default", () -> addresses.isFinishing() && "李四".equals(s(data("/address/list").get(0).getAsJsonObject(), "consignee")));
		back(confirm);
		waitFor("new address", () -> "李四".equals(texts(confirm, R.id.uname)));
		assertEquals("浙江省宁波市鄞州区中山路8号", texts(confirm, R.id.tv_address));

		sheet(confirm, R.id.layout_dispatching, 1);
		sheet(confirm, R.id.layout_pay, 1);
		confirm.findViewById(R.id.layout_coupon).performClick();
		ListView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		coupons.performItemClick(null, 0, 0);
		((EditText) confirm.findViewById(R.id.order_remarks)).setText("请尽快发货");
		// Second shipping and payment entries plus the first coupon: 298.00 + 20.00 + 29.80 -
		// 30.00 = 317.80.
		waitFor("sheets and coupon", () -> "微信支付|满199减30|￥20.00|￥30.00|￥317.80".equals(texts(confirm, R.id.my_pay_tv,
				R.id.my_coupon_tv, R.id.tv_yunfei, R.id.tv_youhui, R.id.total)));
		assertTrue(texts(confirm, R.id.my_dispatching_tv).startsWith("顺丰速运"));

		confirm.findViewById(R.id.submit_btn).performClick();
		Activity detail = next(confirm, 10000);
		assertTrue(detail instanceof OrderDetailActivity);
		// Submitting opens the new order's detail and finishes confirm order, so back does not
		// return to it.
		assertTrue(confirm.isFinishing());
		JsonObject o = order(s(orders().get(0).getAsJsonObject(), "order_id"));
		assertEquals("李四|顺丰速运|微信支付|30.00|317.80|0|110101199001011234", String.join("|", s(o, "consignee"), s(o, "shipping_name"),
				s(o, "pay_name"), s(o, "bonus"), s(o, "order_amount"), s(o, "pay_status"), s(o.getAsJsonObject("auth_info"), "idNo")));
		// Only the ordered line leaves the cart; the oatmeal that was not ticked stays.
		assertEquals("澳洲燕麦片", s(cart().get(0).getAsJsonObject(), "goods_name"));
		assertEquals(1, cart().size());
		waitFor("order detail", () -> s(o, "order_sn").equals(texts(detail, R.id.ordersn)));
		assertEquals("待付款|￥317.8", texts(detail, R.id.order_status, R.id.total));
	}

	@Test
	public void submittingWithNoAddressShowsTheRefusalAndMakesNoOrder() {
		signIn();
		add("4", 1, "");
		// Deleting the first listed address leaves this user with none, so confirm order shows the
		// no-address layout.
		server("/address/delete", "\"address_id\":\"" + s(data("/address/list").get(0).getAsJsonObject(), "id") + "\"");
		Activity confirm = confirm(start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)), 1);
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.lin_no_address).getVisibility());
		assertEquals(View.GONE, confirm.findViewById(R.id.lin_icards).getVisibility());
		assertEquals(View.GONE, confirm.findViewById(R.id.lin_address).getVisibility());
		confirm.findViewById(R.id.submit_btn).performClick();
		toast("请选择收货地址");
		// The refusal makes no order: the order count stays at six and the cart keeps its one
		// line.
		assertEquals(6, orders().size());
		assertEquals(1, cart().size());
	}

	/** Face cream checked out and submitted, to pay by WeChat or Alipay: the new order's detail. */
	private static Activity detail(boolean wechat) {
		signIn();
		add("4", 1, "");
		Activity confirm = confirm(start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)), 1);
		// Alipay is the first payment entry, so WeChat needs entry 1; the wait confirms which one
		// is selected before submit.
		if (wechat) sheet(confirm, R.id.layout_pay, 1);
		waitFor("pay by", () -> texts(confirm, R.id.my_pay_tv).equals(wechat ? "微信支付" : "支付宝"));
		confirm.findViewById(R.id.submit_btn).performClick();
		Activity detail = next(confirm, 10000);
		// The face cream order starts unpaid, with a total of 169.0.
		waitFor("unpaid order", () -> "待付款|￥169.0".equals(texts(detail, R.id.order_status, R.id.total)));
		return detail;
	}

	/** The newest order's pay_status and order_status on the server. */
	private static String paid() { JsonObject o = orders().get(0).getAsJsonObject(); return s(o, "pay_status") + s(o, "order_status"); }

	@Test
	public void bothPaymentStandInsAnswerUnpaidAndTheOrderStaysUnpaid() {
		Activity detail = detail(true);
		detail.findViewById(R.id.pay_btn).performClick();
		Activity wx = next(detail, 10000);
		assertTrue(wx instanceof WXPayEntryActivity);
		toast("支付已取消");
		// A cancelled WeChat answer closes the pay activity and leaves isPay false and the order
		// unpaid.
		assertTrue(wx.isFinishing());
		assertFalse(WXPayEntryActivity.isPay);
		assertEquals("00", paid());
		// Switching the detail screen to Alipay sends the next payment through PayTask, whose
		// answer fails in this setup.
		sheet(detail, R.id.layout_pay, 0);
		waitFor("alipay", () -> "支付宝".equals(texts(detail, R.id.my_pay_tv)));
		detail.findViewById(R.id.pay_btn).performClick();
		toast("支付失败");
		assertTrue(detail.isFinishing());
		assertEquals("00", paid());
	}

	@Test
	public void alipayAnsweringPaidMarksTheOrderPaidOnTheServer() {
		Activity detail = detail(false);
		// resultStatus 9000 is the answer the app treats as paid in this test; the finally block
		// restores the 6001 cancel answer for later tests.
		PayTask.setResult("resultStatus={9000};memo={};result={success=\"true\"}");
		try {
			detail.findViewById(R.id.pay_btn).performClick();
			toast("支付成功");
			waitFor("paid on the server", () -> "21".equals(paid()) && detail.isFinishing());
		} finally {
			PayTask.setResult("resultStatus={6001};memo={用户取消};result={}");
		}
	}

	@Test
	public void wechatAnsweringPaidOpensPaySuccessWhoseButtonOpensTheOrderList() {
		Activity detail = detail(true);
		// Makes WeChat answer 0, which the app treats as paid; the finally block restores -2 and
		// clears the static isPay so other tests start unpaid.
		WXAPIFactory.setPayResult(0);
		try {
			detail.findViewById(R.id.pay_btn).performClick();
			Activity wx = next(detail, 10000);
			assertTrue(wx instanceof WXPayEntryActivity && wx.isFinishing() && WXPayEntryActivity.isPay);
			Activity success = next(wx, 10000);
			assertTrue(success instanceof PaySuccessActivity);
			success.findViewById(R.id.pay_confirm_btn).performClick();
			assertTrue(next(success, 10000) instanceof OrderListActivity);
			assertTrue(success.isFinishing());
			// After pay success opens the order list, resuming the detail screen makes it finish,
			// and the static isPay flag is cleared on the way.
			back(detail);
			assertTrue(detail.isFinishing());
			assertFalse(WXPayEntryActivity.isPay);
		} finally {
			WXAPIFactory.setPayResult(-2);
			WXPayEntryActivity.isPay = false;
		}
	}
}
