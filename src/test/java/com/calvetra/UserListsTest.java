/*
 * Tests the "me" screen's lists from end to end. Each test taps through HomeActivity to a screen
 * and checks its rows against the stub server's data, read through server, data or the
 * identity-card helper cards. It then adds, edits, sets a default or deletes, and checks both the
 * screen and the server. reseed loads an edited seed before tests that need other data. back
 * reruns a list's onResume once the screen above it is done, and pullUp drags a pull-to-refresh
 * list so that it loads its second page.
 */
package com.calvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetra.activity.homeactivity.HomeActivity;
import com.calvetra.stubserver.ShopServer;
import com.calvetra.widget.WheelView;
import com.calvetra.widget.WithClearEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "me" screen's lists: addresses, identity cards, collections, coupons and messages. */
public class UserListsTest extends ShopTestBase {

	/** Signed in, HomeActivity on its "me" tab. */
	private static Activity me() {
		signIn();
		Activity home = start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		home.findViewById(R.id.ll_main_tab_me).performClick();
		// The test waits because the address row exists only once the tab's content is in the view
		// tree.
		waitFor("me tab", () -> home.findViewById(R.id.layout_address) != null);
		return home;
	}

	private static Activity open(Activity from, int id) {
		from.findViewById(id).performClick();
		// The new screen must appear within the 10000 limit passed to next.
		return next(from, 10000);
	}

	private static View row(Activity a, int listId, int i, int count) {
		ListView l = a.findViewById(listId);
		// The adapter must hold exactly count items, and at least i+1 rows must be laid out.
		// getChildAt indexes visible rows, so i is only a list position while the list is scrolled
		// to its top.
		waitFor("list of " + count, () -> l.getAdapter() != null && l.getAdapter().getCount() == count && l.getChildCount() > i);
		return l.getChildAt(i);
	}

	private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

	/**
	 * The text goes into the inner editText of WithClearEditText, the field the screens read from.
	 */
	private static void type(Activity a, int id, String s) { ((WithClearEditText) a.findViewById(id)).editText.setText(s); }

	private static void toast(String expected) { waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast())); }

	private static void confirm(String title) {
		// Only the most recent dialog is checked, so this must follow the tap that opened the
		// confirmation.
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(title, ((TextView) d.findViewById(R.id.title)).getText().toString());
		d.findViewById(R.id.confirm_btn).performClick();
	}


	private static JsonArray data(String path) { return server(path).getAsJsonArray("data"); }

	private static JsonObject at(JsonArray a, int i) { return a.get(i).getAsJsonObject(); }

	private static String s(JsonObject o, String k) { return o.get(k).getAsString(); }

	/** The screen below a finished one shows again. */
	private static void back(Activity below) {
		// A fresh Instrumentation calls onResume on the list, which is expected to show the
		// server's new state.
		new android.app.Instrumentation().callActivityOnResume(below);
	}

	@Test
	public void addressListAndAddWithRegionPickerCountsBackToTheList() throws Exception {
		// 宁波市 has a 西湖区 too: the picked city's one is saved
		reseed(seed -> at(at(at(seed.getAsJsonArray("regions"), 1).getAsJsonArray("children"), 1).getAsJsonArray("children"), 0)
				.addProperty("name", "西湖区"));
		// The seed holds one address, 张三. It is the default, so its default tag shows and its
		// check box is ticked.
		Activity list = open(me(), R.id.layout_address);
		View r = row(list, R.id.list_view_address, 0, 1);
		assertEquals("张三", text(r, R.id.uname));
		assertEquals("详细地址: 广东省广州市天河区天河路100号", text(r, R.id.tv_address));
		assertEquals(View.VISIBLE, r.findViewById(R.id.tv_defalut).getVisibility());
		assertTrue(((CompoundButton) r.findViewById(R.id.check_address)).isChecked());

		Activity add = open(list, R.id.btn_add_address);
		type(add, R.id.user_name_edit, "李四");
		type(add, R.id.phone_edit, "13900139000");
		type(add, R.id.address_edit, "中山路8号");
		// The lambda taps the area row again on every poll until a dialog with the province wheel
		// exists, since an early tap may not open the picker.
		waitFor("region picker", () -> {
			add.findViewById(R.id.lin_area).performClick();
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.id_province) != null;
		});
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(1);
		((WheelView) picker.findViewById(R.id.id_city)).setCurrentItem(0);
		((WheelView) picker.findViewById(R.id.id_district)).setCurrentItem(0);
		picker.findViewById(R.id.txtok).performClick();
		waitFor("region", () -> "浙江省杭州市西湖区".equals(text(add.getWindow().getDecorView(), R.id.area_edit)));
		add.findViewById(R.id.txt_save).performClick();
		waitFor("success panel", () -> add.findViewById(R.id.add_success).getVisibility() == View.VISIBLE);
		// The countdown text may already read anything from 3 down to 0 seconds; the screen
		// finishes within the 15000 wait that follows.
		assertTrue(text(add.getWindow().getDecorView(), R.id.tv_jump).matches("[0-3]秒后跳转到我的收货地址"));
		assertEquals(View.GONE, add.findViewById(R.id.lin_address_add).getVisibility());
		waitFor("back to the list", 15000, add::isFinishing);

		// The new address is second in the list. Its default_address is 0 because 张三 stays the
		// default.
		JsonObject a = at(data("/address/list"), 1);
		assertEquals("李四|13900139000|中山路8号|2|21|211|0", String.join("|", s(a, "consignee"), s(a, "tel"), s(a, "address"),
				s(a, "province"), s(a, "city"), s(a, "district"), s(a, "default_address")));
		back(list);
		r = row(list, R.id.list_view_address, 1, 2);
		assertEquals("详细地址: 浙江省杭州市西湖区中山路8号", text(r, R.id.tv_address));
		// A row that is not the default offers the set-default action instead of the tag.
		assertEquals(View.VISIBLE, r.findViewById(R.id.txt_set_defalut).getVisibility());
	}

	@Test
	public void addressAddRefusesMissingOrBadInput() {
		Activity add = open(open(me(), R.id.layout_address), R.id.btn_add_address);
		// Each step gives a name, phone and address, then the expected toast. The order shows the
		// checks run name, phone, address and then region. The last step fills every field but
		// never picks a region.
		String[][] steps = {{"", "13900139000", "中山路8号", "请输入姓名"}, {"李四", "12345678901", "中山路8号", "手机号不正确"},
				{"李四", "13900139000", "", "请输入详细地址"}, {"李四", "13900139000", "中山路8号", "请选择地区"}};
		for (String[] st : steps) {
			type(add, R.id.user_name_edit, st[0]);
			type(add, R.id.phone_edit, st[1]);
			type(add, R.id.address_edit, st[2]);
			// Toasts are cleared first, so the toast read after the tap belongs to this step.
			ShadowToast.reset();
			add.findViewById(R.id.txt_save).performClick();
			assertEquals(st[3], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused saves reached the server, and the form stays open.
		assertEquals(1, data("/address/list").size());
		assertFalse(add.isFinishing());
	}

	@Test
	public void addressEditSetDefaultAndDeleteAfterConfirm() {
		Activity home = me();
		Activity list = open(home, R.id.layout_address);
		row(list, R.id.list_view_address, 0, 1).findViewById(R.id.edit_btn).performClick();
		Activity edit = next(list, 10000);
		assertEquals("张三", ((WithClearEditText) edit.findViewById(R.id.user_name_edit)).editText.getText().toString());
		assertEquals("广东省广州市天河区", text(edit.getWindow().getDecorView(), R.id.area_edit));
		type(edit, R.id.address_edit, "天河路200号");
		// The sessions are dropped just before saving. The save must still succeed after the app
		// signs in again silently.
		ShopServer.dropSessions(); // saved after the silent sign-in, and still the default
		edit.findViewById(R.id.txt_save).performClick();
		toast("修改成功");
		assertTrue(edit.isFinishing());
		JsonObject a = at(data("/address/list"), 0);
		assertEquals("张三|天河路200号|1|11|111|1", String.join("|", s(a, "consignee"), s(a, "address"), s(a, "province"), s(a, "city"),
				s(a, "district"), s(a, "default_address")));

		// This second address asks the server to be the default, so the tap on row 1 below must
		// move the default back to 张三, who the server then lists first.
		server("/address/add", "\"address\":{\"name\":\"李四\",\"tel\":\"13900139000\",\"address\":\"中山路8号\","
				+ "\"province\":\"2\",\"city\":\"21\",\"district\":\"211\",\"default_address\":\"1\"}");
		back(list);
		row(list, R.id.list_view_address, 1, 2).findViewById(R.id.lin_check).performClick();
		waitFor("set default taps finish", list::isFinishing);
		waitFor("set default", () -> s(at(data("/address/list"), 0), "consignee").equals("张三"));
		assertEquals("1", s(at(data("/address/list"), 0), "default_address"));

		Activity again = open(home, R.id.layout_address);
		// Row 1 is the second address. After the delete, only 张三 is left on the screen and on the
		// server.
		row(again, R.id.list_view_address, 1, 2).findViewById(R.id.delete_btn).performClick();
		confirm("确认删除该地址吗？");
		toast("删除成功");
		assertEquals(1, ((ListView) again.findViewById(R.id.list_view_address)).getAdapter().getCount());
		JsonArray left = data("/address/list");
		assertEquals(1, left.size());
		assertEquals("张三", s(at(left, 0), "consignee"));
	}

	@Test
	public void expiredSessionListsShowAfterTheSilentSignIn() {
		Activity home = me();
		// The test waits for the header to show 张三, so the first sign-in is complete before any
		// session is dropped.
		waitFor("我 signed in", () -> "张三".equals(text(home.getWindow().getDecorView(), R.id.uname)));
		// Each pair is the id of the row that opens a screen and the id of that screen's list.
		int[][] screens = {{R.id.layout_address, R.id.list_view_address}, {R.id.ll_coupon_buttom, android.R.id.list},
				{R.id.layout_collection, android.R.id.list}, {R.id.txt_message, android.R.id.list}};
		for (int[] s : screens) {
			// Every screen opens on an expired session, so its list fills only if the app signs in
			// again.
			ShopServer.dropSessions();
			ListView l = open(home, s[0]).findViewById(s[1]);
			waitFor("list of " + home.getResources().getResourceEntryName(s[0]), () -> l.getAdapter().getCount() > 0);
		}
	}

	/** The identity-card service's answer for the signed-in user (plain form fields). */
	private static JsonArray cards(String op, String fields) throws Exception {
		// Posts a form to the identity-card service, where op names the call. fields must begin
		// with & and is not encoded here, so callers pass values that are already percent-encoded.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				"http://www.shop-api.example/codeigniter/php/Authen/" + op).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("user_id=" + com.calvetra.tools.UserInfo.getSession().getUid() + fields).getBytes("UTF-8"));
		JsonObject o = com.google.gson.JsonParser.parseString(new String(c.getInputStream().readAllBytes(), "UTF-8")).getAsJsonObject();
		// An answer without data gives null, not an empty array.
		return o.has("data") ? o.getAsJsonArray("data") : null;
	}

	@Test
	public void identityCardListAndAddOverHttpsRefusingAWrongIdNumber() throws Exception {
		Activity list = open(me(), R.id.rel_my_identitycards);
		View r = row(list, R.id.list_view_cards, 0, 1);
		assertEquals("张三 110101199001011234", text(r, R.id.tv_name) + " " + text(r, R.id.tv_icard));
		assertEquals(View.VISIBLE, r.findViewById(R.id.tv_defalut).getVisibility());

		Activity add = open(list, R.id.btn_add_cards);
		type(add, R.id.user_name_edit, "李四");
		// The three refused numbers have 10, 16 and 18 characters, the last ending in XY. Each
		// gets the same toast, and the service still holds one card.
		for (String bad : new String[] {"3301021992", "3301021992020223", "3301021992020223XY"}) {
			type(add, R.id.idcard_edit, bad);
			ShadowToast.reset();
			add.findViewById(R.id.txt_save).performClick();
			assertEquals("认证信息填写错误", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(1, cards("appearance", "").size());
		// This is an 18-character number ending in X, which is accepted.
		type(add, R.id.idcard_edit, "33010219920202234X");
		add.findViewById(R.id.txt_save).performClick();
		waitFor("success panel", () -> add.findViewById(R.id.add_success).getVisibility() == View.VISIBLE);
		assertTrue(text(add.getWindow().getDecorView(), R.id.tv_jump).matches("[0-3]秒后跳转到我的认证"));
		waitFor("back to the list", 15000, add::isFinishing);
		JsonObject c = at(cards("appearance", ""), 1);
		// The added card is second and not the default, which the service's is_default reports as
		// 0.
		assertEquals("李四 33010219920202234X 0", s(c, "name") + " " + s(c, "idNo") + " " + s(c, "is_default"));
		back(list);
		r = row(list, R.id.list_view_cards, 1, 2);
		assertEquals("李四 33010219920202234X", text(r, R.id.tv_name) + " " + text(r, R.id.tv_icard));
		assertEquals(View.VISIBLE, r.findViewById(R.id.txt_set_defalut).getVisibility());
	}

	@Test
	public void identityCardEditSetDefaultAndDeleteAfterConfirm() throws Exception {
		Activity home = me();
		Activity list = open(home, R.id.rel_my_identitycards);
		row(list, R.id.list_view_cards, 0, 1).findViewById(R.id.edit_btn).performClick();
		Activity edit = next(list, 10000);
		assertEquals("张三", ((WithClearEditText) edit.findViewById(R.id.user_name_edit)).editText.getText().toString());
		// The edit keeps the name and changes only the number, which replaces the first card's
		// idNo.
		type(edit, R.id.idcard_edit, "110101199001015678");
		edit.findViewById(R.id.txt_save).performClick();
		toast("修改成功");
		assertTrue(edit.isFinishing());
		assertEquals("110101199001015678", s(at(cards("appearance", ""), 0), "idNo"));

		cards("add", "&name=%E6%9D%8E%E5%9B%9B&idNo=330102199202022345");
		back(list);
		row(list, R.id.list_view_cards, 1, 2).findViewById(R.id.lin_check).performClick();
		waitFor("set default taps finish", list::isFinishing);
		waitFor("set default", () -> {
			// cards declares Exception, which the wait condition cannot throw, so the lambda wraps
			// it in an AssertionError.
			try { return s(at(cards("appearance", ""), 1), "is_default").equals("1"); } catch (Exception e) { throw new AssertionError(e); }
		});
		// Making the second card the default turned the first card's flag back to 0.
		assertEquals("0", s(at(cards("appearance", ""), 0), "is_default"));

		Activity again = open(home, R.id.rel_my_identitycards);
		// Row 0 is the first card, which is no longer the default. After the delete, the card
		// added above is the only one left.
		row(again, R.id.list_view_cards, 0, 2).findViewById(R.id.delete_btn).performClick();
		confirm("确认删除该认证吗？");
		toast("删除成功");
		assertEquals(1, ((ListView) again.findViewById(R.id.list_view_cards)).getAdapter().getCount());
		JsonArray left = cards("appearance", "");
		assertEquals(1, left.size());
		assertEquals("330102199202022345", s(at(left, 0), "idNo"));
	}

	/** Fresh data from the seed file as edit changes it. */
	private static void reseed(java.util.function.Consumer<JsonObject> edit) throws Exception {
		// The path is relative to the working directory, so the tests must run from the project
		// root.
		JsonObject seed = com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
				java.nio.file.Paths.get("stubs/server/com/calvetra/stubserver/seed.json")), "UTF-8")).getAsJsonObject();
		edit.accept(seed);
		java.nio.file.Path f = java.nio.file.Files.createTempFile("seed", ".json");
		java.nio.file.Files.write(f, seed.toString().getBytes("UTF-8"));
		// ShopServer.reset reads the edited copy through the stub.seed property. The finally block
		// clears the property and deletes the file even if the reset throws, so later resets go
		// back to the plain seed file.
		System.setProperty("stub.seed", f.toString());
		try { ShopServer.reset(); } finally { System.clearProperty("stub.seed"); java.nio.file.Files.delete(f); }
	}

	/** Scrolls the list to its end and drags up there: the pull-to-refresh list loads its next page. */
	private static void pullUp(Activity a, int ptrId) {
		com.calvetra.widget.PullToRefreshListViews ptr = a.findViewById(ptrId);
		ListView l = ptr.getRefreshableView();
		// The test selects the last row and waits until the list cannot scroll further down, so
		// the drag below is taken as a pull past the end.
		l.setSelection(l.getCount() - 1);
		waitFor("list end", () -> !l.canScrollVertically(1));
		long t = android.os.SystemClock.uptimeMillis();
		// The drag starts at 80% of the view's height and moves up by 200 dp, so it does not
		// depend on pixel density. At density 2 that is 400 px: first a quarter, 100 px, then the
		// full 400.
		float y = ptr.getHeight() * 0.8f, dy = 200 * a.getResources().getDisplayMetrics().density;
		// All four events share downTime t and are spaced 10 ms apart, ending in ACTION_UP at the
		// farthest point.
		ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, y, 0));
		ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 50, y - dy / 4, 0));
		ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 50, y - dy, 0));
		ptr.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, 50, y - dy, 0));
	}

	@Test
	public void collectionListsTenAPageAndATapOpensTheGoods() {
		Activity home = me();
		// Goods 1 to 12 are collected through the server, so the list opens with ten rows and one
		// pull-up brings the other two.
		for (int i = 1; i <= 12; i++) server("/user/collect/create", "\"goods_id\":\"" + i + "\"");
		Activity list = open(home, R.id.layout_collection);
		View r = row(list, android.R.id.list, 0, 10);
		assertEquals("香薰蜡烛 ￥66.00", text(r, R.id.txt_collection_item_title) + " " + text(r, R.id.txt_collection_item_price));
		pullUp(list, R.id.list_view_collection);
		ListView l = list.findViewById(android.R.id.list);
		waitFor("second page", () -> l.getAdapter().getCount() == 12);
		// The goods_id expected at position 11 follows from the server's order, and the paginated
		// total agrees at 12.
		assertEquals("5", ((com.calvetra.entity.GoodsEntity) l.getAdapter().getItem(11)).getGoods_id());
		assertEquals(12, server("/user/collect/list").getAsJsonObject("paginated").get("total").getAsInt());

		l.setSelection(0);
		waitFor("list top", () -> l.getFirstVisiblePosition() == 0 && l.getChildCount() > 0);
		// The test taps the first row, whose title 香薰蜡烛 must then appear on the goods detail
		// screen.
		l.performItemClick(l.getChildAt(0), 0, 0);
		Activity detail = next(list, 10000);
		assertTrue(detail instanceof com.calvetra.activity.homeactivity.goodsactivity.GoodsDetailActivity);
		waitFor("goods detail", () -> "香薰蜡烛".equals(text(detail.getWindow().getDecorView(), R.id.tv_goods_title)));
	}

	@Test
	public void collectionDeleteAfterConfirmLeavesTheEmptyView() {
		Activity home = me();
		Activity list = open(home, R.id.layout_collection);
		row(list, android.R.id.list, 0, 1).findViewById(R.id.collection_delete).performClick();
		confirm("确认删除该收藏吗？");
		toast("删除成功");
		// After the only collection is deleted, the empty view shows at once, and it also shows
		// when the screen is opened again, with the list hidden.
		assertEquals(View.VISIBLE, list.findViewById(R.id.rel_collection).getVisibility());
		assertEquals(0, data("/user/collect/list").size());

		Activity again = open(home, R.id.layout_collection);
		waitFor("empty view", () -> again.findViewById(R.id.rel_collection).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, ((com.calvetra.widget.PullToRefreshListViews) again.findViewById(R.id.list_view_collection))
				.getRefreshableView().getVisibility());
	}

	@Test
	public void couponsShowDatesAmountThresholdAndUse() throws Exception {
		Activity list = open(me(), R.id.ll_coupon_buttom);
		JsonArray all = data("/bonus/list");
		for (int i = 0; i < 3; i++) {
			View r = row(list, android.R.id.list, i, 3);
			JsonObject c = at(all, i);
			// For the first coupon, whose values are checked below, the row must read 满99减10, then
			// 2024-01-01到 2099-12-31 with a space after 到, then ￥10.00, then 满99.00使用, then 已使用.
			// The other two rows must show 未使用.
			assertEquals(s(c, "type_name") + "|" + s(c, "use_start_date") + "到 " + s(c, "use_end_date") + "|￥" + s(c, "type_money")
					+ "|满" + s(c, "min_goods_amount") + "使用|" + (i == 0 ? "已使用" : "未使用"),
					String.join("|", text(r, R.id.coupon_name), text(r, R.id.coupon_time), text(r, R.id.coupon_count),
							text(r, R.id.coupon_num), text(r, R.id.used)));
		}
		assertEquals("满99减10|2024-01-01|2099-12-31|10.00|99.00", String.join("|", s(at(all, 0), "type_name"),
				s(at(all, 0), "use_start_date"), s(at(all, 0), "use_end_date"), s(at(all, 0), "type_money"), s(at(all, 0), "min_goods_amount")));
		// Coupons exist, so the empty view stays hidden.
		assertEquals(View.GONE, list.findViewById(R.id.rel_coupon).getVisibility());
	}

	@Test
	public void noCouponsShowTheEmptyView() throws Exception {
		reseed(seed -> {
			// The seed's coupon list is emptied, and the first user's used_coupons is set to 0 as
			// well.
			seed.add("coupons", new JsonArray());
			seed.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("used_coupons", 0);
		});
		Activity list = open(me(), R.id.ll_coupon_buttom);
		waitFor("empty view", () -> list.findViewById(R.id.rel_coupon).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.findViewById(android.R.id.list).getVisibility());
		assertEquals(0, data("/bonus/list").size());
	}

	@Test
	public void messagesListTenAPageDotTheUnreadAndATapShowsTheDetail() throws Exception {
		reseed(seed -> {
			// Nine letters are added, dated June 1 to 9. Together with the seed's letters they
			// make 12, enough for a second page.
			for (int i = 1; i <= 9; i++) {
				JsonObject m = new JsonObject();
				m.addProperty("type", "通知消息类型" + i);
				m.addProperty("title", "第" + i + "条");
				m.addProperty("time", "2024-06-0" + i + " 08:00:00");
				m.addProperty("content", "<p>内容<b>" + i + "</b></p>");
				seed.getAsJsonArray("letters").add(m);
			}
		});
		Activity home = me();
		Activity list = open(home, R.id.txt_message);
		View r = row(list, android.R.id.list, 0, 10);
		// The newest added letter is first. Its list row shows the type without the digit that the
		// detail screen shows below.
		assertEquals("通知消息类型|2024-06-09 08:00:00|第9条", String.join("|", text(r, R.id.tv_message_name),
				text(r, R.id.tv_message_time), text(r, R.id.tv_message_title)));
		// The unread dot shows on this row, while the seed letter 欢迎加入 at the end is shown as
		// read.
		assertEquals(View.VISIBLE, r.findViewById(R.id.message_notice).getVisibility());
		pullUp(list, R.id.list_view_message);
		ListView l = list.findViewById(android.R.id.list);
		waitFor("second page", () -> l.getAdapter().getCount() == 12);
		l.setSelection(11);
		waitFor("list end", () -> l.getLastVisiblePosition() == 11);
		// The row is looked up by its position minus the first visible one, because getChildAt
		// counts only visible rows.
		View last = l.getChildAt(11 - l.getFirstVisiblePosition());
		assertEquals("欢迎加入", text(last, R.id.tv_message_title));
		assertEquals(View.GONE, last.findViewById(R.id.message_notice).getVisibility());

		l.setSelection(0);
		waitFor("list top", () -> l.getFirstVisiblePosition() == 0 && l.getChildCount() > 0);
		l.performItemClick(l.getChildAt(0), 0, 0);
		Activity detail = next(list, 10000);
		View d = detail.getWindow().getDecorView();
		waitFor("detail", () -> "第9条".equals(text(d, R.id.tv_message_title)));
		assertEquals("2024-06-09 08:00:00 通知消息类型9", text(d, R.id.tv_message_time) + " " + text(d, R.id.tv_message_name));
		// The detail puts the letter's HTML content, unchanged, into the WebView through
		// loadDataWithBaseURL.
		assertEquals("<p>内容<b>9</b></p>", org.robolectric.Shadows.shadowOf((android.webkit.WebView) detail.findViewById(
				R.id.content_detail_webview)).getLastLoadDataWithBaseURL().data);
		// Opening the detail marks the letter read on the server, which then gives status 1.
		assertEquals("1", s(at(data("/letter/list"), 0), "status"));
	}
}
