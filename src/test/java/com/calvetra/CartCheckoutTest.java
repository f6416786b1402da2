package com.calvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import com.calvetra.activity.userinfoactivity.ShoppingListActivity;
import com.calvetra.stubserver.ShopServer;
import com.calvetra.tools.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cart (home tab and 我 -> 购物车), quantities, delete, check out, confirm order and payment. */
public class CartCheckoutTest extends ShopTestBase {

	/** Puts a line in the signed-in user's cart on the server; answers its rec_id. */
	private static String add(String goods, int n, String spec) {
		String body = ShopServer.call("/cart/create", "{\"session\":" + new Gson().toJson(UserInfo.getSession())
				+ ",\"goods_id\":\"" + goods + "\",\"number\":\"" + n + "\",\"spec\":\"" + spec + "\"}");
		return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("rec_id").getAsString();
	}

	private static JsonArray cart() { return server("/cart/list").getAsJsonObject("data").getAsJsonArray("goods_list"); }

	/** Signed in with diapers L x2 and bonded milk powder x1 in the cart: HomeActivity. */
	private static Activity home() {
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
		waitFor("cart of " + count, () -> list(a) != null && list(a).getAdapter() != null && list(a).getAdapter().getCount() == count
				&& list(a).getChildCount() > i);
		return list(a).getChildAt(i);
	}

	private static ListView list(Activity a) { return a.findViewById(R.id.cart_listview); }

	private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

	private static void toast(String expected) { waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast())); }

	private static boolean ticked(View v) { return ((CompoundButton) v.findViewById(R.id.cart_check)).isChecked(); }

	private static void totals(Activity a, String total, String tax) {
		waitFor("totals " + total + " " + tax, () -> total.equals(text(a.getWindow().getDecorView(), R.id.shopTotalPrice))
				&& tax.equals(text(a.getWindow().getDecorView(), R.id.shopTotal_taxesPrice)));
	}

	/** Both cart screens: the server's lines, then "all" and a single tick update the total and the tax total. */
	private static void listsAndTicks(Activity a) {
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
		totals(a, "￥593.8", "￥29.8");
		assertTrue(ticked(row(a, 0, 2)) && ticked(row(a, 1, 2)));
		row(a, 0, 2).findViewById(R.id.cart_check).performClick();
		totals(a, "￥327.8", "￥29.8");
		assertFalse(((CompoundButton) a.findViewById(R.id.cart_all_check)).isChecked());
	}

	@Test
	public void cartTabAndMyCartListTheServerLinesAndTicksUpdateTheTotals() {
		Activity home = cartTab();
		listsAndTicks(home);
		Activity list = myCart(home);
		assertTrue(list instanceof ShoppingListActivity);
		listsAndTicks(list);
	}

	private static int qty(int i) { return cart().get(i).getAsJsonObject().get("goods_number").getAsInt(); }

	private static Activity myCart(Activity home) {
		home.findViewById(R.id.ll_main_tab_me).performClick();
		waitFor("me tab", () -> home.findViewById(R.id.rel_my_cart) != null);
		home.findViewById(R.id.rel_my_cart).performClick();
		return next(home, 10000);
	}

	@Test
	public void plusMinusAndTheNumberDialogChangeTheLineOnTheServerAndTheTotals() {
		Activity home = cartTab();
		row(home, 0, 2).findViewById(R.id.cart_check).performClick();
		totals(home, "￥266.0", "0.0");
		row(home, 0, 2).findViewById(R.id.numAdd).performClick();
		waitFor("3 on the server", () -> qty(0) == 3);
		totals(home, "￥399.0", "0.0");
		assertEquals("3", text(row(home, 0, 2), R.id.edt));
		row(home, 0, 2).findViewById(R.id.numSub).performClick();
		waitFor("2 on the server", () -> qty(0) == 2);
		totals(home, "￥266.0", "0.0");
		row(home, 1, 2).findViewById(R.id.numSub).performClick();
		row(home, 0, 2).findViewById(R.id.edt).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edt)).setText("4");
		d.findViewById(R.id.numAdd).performClick();
		d.findViewById(R.id.confirm_btn).performClick();
		waitFor("5 on the server", () -> qty(0) == 5);
		totals(home, "￥665.0", "0.0");
		assertEquals("5|1", text(row(home, 0, 2), R.id.edt) + "|" + text(row(home, 1, 2), R.id.edt));
		assertEquals("not below 1", 1, qty(1));
	}

	private static void delete(Activity a, int lines) {
		row(a, 0, lines).findViewById(R.id.shop_delete).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("确认删除该购物车吗？", ((TextView) d.findViewById(R.id.title)).getText().toString());
		d.findViewById(R.id.confirm_btn).performClick();
		waitFor("lines left: " + (lines - 1), () -> cart().size() == lines - 1 && list(a).getAdapter().getCount() == lines - 1);
	}

	@Test
	public void deleteConfirmedRemovesTheLineOnTheServerAndAnEmptyCartShowsItsEmptyView() {
		Activity list = myCart(home());
		list.findViewById(R.id.cart_all_check).performClick();
		totals(list, "￥593.8", "￥29.8");
		delete(list, 2);
		assertEquals("进口婴儿奶粉", text(row(list, 0, 1), R.id.cart_Name));
		assertEquals("327.8", text(list.getWindow().getDecorView(), R.id.shopTotalPrice));
		delete(list, 1);
		assertEquals(View.VISIBLE, list.findViewById(R.id.rel_cart).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_shop).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.cart_listview).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.lin_bottom_cart).getVisibility());
	}
}
