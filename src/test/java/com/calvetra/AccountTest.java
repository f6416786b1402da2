package com.calvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetra.activity.ForgetPwdActivity;
import com.calvetra.activity.homeactivity.HomeActivity;
import com.calvetra.activity.homeactivity.LoginActivty;
import com.calvetra.activity.homeactivity.RegisterActivity;
import com.calvetra.activity.userinfoactivity.*;
import com.calvetra.entity.SessionEntity;
import com.calvetra.stubserver.ShopServer;
import com.calvetra.tools.DbTools;
import com.calvetra.tools.FileUtil;
import com.calvetra.tools.UserInfo;
import com.calvetra.widget.WithClearEditText;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Account screens: login, register, forgotten and changed password, 我, profile, settings, expired session. */
public class AccountTest extends ShopTestBase {
	private ActivityController<HomeActivity> home;

	/** The device's media provider as far as a camera intent with a file:// output asks it (MediaStore.scanFile). */
	public static class Media extends android.content.ContentProvider {
		@Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	// ---------- helpers ----------
	private HomeActivity home() {
		home = Robolectric.buildActivity(HomeActivity.class).setup();
		return home.get();
	}

	/** Home's 我 tab, shown. */
	private static HomeActivity me(HomeActivity h) {
		h.findViewById(R.id.ll_main_tab_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return h;
	}

	/** 我's avatar: the image loaded from the server's user_head (not the layout's user_default, nor no_pic). */
	private static void avatarShown(HomeActivity h) {
		ImageView icon = h.findViewById(R.id.user_icon);
		waitFor("我 shows the avatar", () -> icon.getDrawable() != null && shadowOf(icon.getDrawable()).getCreatedFromResId() <= 0);
	}

	/** Back on Home after another screen finished. */
	private void backHome() {
		home.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen shows again after the one on top finished. */
	private static void resume(Activity a) {
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
	}

	private static void type(Activity a, int id, String text) {
		View v = a.findViewById(id);
		(v instanceof WithClearEditText ? ((WithClearEditText) v).editText : (EditText) v).setText(text);
	}

	private static String field(Activity a, int id) { return ((WithClearEditText) a.findViewById(id)).editText.getText().toString(); }

	private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	/** Clicks the view and waits for the toast. */
	private static void toast(Activity a, int click, String expected) {
		ShadowToast.reset();
		a.findViewById(click).performClick();
		waitFor("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String error(String path, String json) {
		return JsonParser.parseString(ShopServer.call(path, json)).getAsJsonObject().getAsJsonObject("status").get("error_desc").getAsString();
	}

	private static boolean signsIn(String phone, String pwd) {
		return error("/user/signin", "{\"name\":\"" + phone + "\",\"password\":\"" + pwd + "\"}").isEmpty();
	}

	private static JsonObject user() { return server("/user/info").getAsJsonObject("data"); }

	/** The confirm button of the dialog on screen, asserting its title. */
	private static void confirm(String title) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(title, ((TextView) d.findViewById(R.id.title)).getText().toString());
		d.findViewById(R.id.confirm_btn).performClick();
	}

	/** A GSM SMS-DELIVER PDU (UCS2 text) as the system hands it to SMS_RECEIVED receivers. */
	private static void sms(String body) {
		byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(new byte[] { 0, 4, 5, (byte) 0x81, 0x01, 0x68, (byte) 0xF6, 0, 8, 0x52, 0x21, 0x21, 0x21, 0, 0, 0 }, 0, 16);
		pdu.write(ud.length);
		pdu.write(ud, 0, ud.length);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu.toByteArray() }));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Code button: 60 s countdown on the looper's clock. */
	private static void countdown(Activity a, int button) {
		Button b = a.findViewById(button);
		assertTrue(b.getText().toString(), b.getText().toString().matches("(60|59)秒"));
		assertFalse(b.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新验证", b.getText().toString());
		assertTrue(b.isClickable());
	}

	// ---------- 1. log in ----------
	@Test
	public void logInFromMeAndLogOut() {
		HomeActivity h = me(home());
		Activity login = next(h, 10000);
		assertTrue(login instanceof LoginActivty);
		toast(login, R.id.btn_lodding, "请输入手机号");
		type(login, R.id.user_name_edit, "1380013800");
		toast(login, R.id.btn_lodding, "手机号必须为11位");
		type(login, R.id.user_name_edit, "13800138000");
		toast(login, R.id.btn_lodding, "请输入密码");
		type(login, R.id.user_pass_edit, "654321");
		toast(login, R.id.btn_lodding, "用户名或密码错误");
		assertNull(UserInfo.getSession());

		type(login, R.id.user_pass_edit, "123456");
		toast(login, R.id.btn_lodding, "登录成功");
		assertTrue(login.isFinishing());
		assertEquals("13800138000", cn.jpush.android.api.JPushInterface.getAlias());
		assertEquals("123456", DbTools.getInstance(login).getString("pwd"));
		assertEquals("张三", user().get("true_name").getAsString());

		backHome();
		waitFor("我 shows the user", () -> "张三".equals(text(h, R.id.uname)));

		// log out from the settings (header icon of 我): back to the login, filled as remembered; a guest afterwards
		h.findViewById(R.id.left_user).performClick();
		Activity settings = next(h, 10000);
		settings.findViewById(R.id.rel_exit).performClick();
		confirm("确定退出当前账号吗？");
		assertTrue(settings.isFinishing());
		assertNull(UserInfo.getLoginBackVo());
		login = next(settings, 10000);
		assertTrue(login instanceof LoginActivty);
		assertEquals("13800138000", field(login, R.id.user_name_edit));
		assertEquals("123456", field(login, R.id.user_pass_edit));
	}

	// ---------- 2. register ----------
	@Test
	public void registerWithSmsCode() {
		Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivty.class));
		login.findViewById(R.id.txt_save).performClick();
		Activity reg = next(login, 10000);
		assertTrue(reg instanceof RegisterActivity);
		toast(reg, R.id.btn_verification, "请输入手机号");
		type(reg, R.id.user_phone_edit, "1390013900");
		toast(reg, R.id.btn_verification, "手机号必须为11位");
		type(reg, R.id.user_phone_edit, "12345678901");
		toast(reg, R.id.btn_verification, "手机号不正确");
		type(reg, R.id.user_phone_edit, "13900139000");
		toast(reg, R.id.btn_verification, "验证码已发出");
		String code = ShopServer.lastSmsCode("13900139000");
		assertEquals(6, code.length());
		countdown(reg, R.id.btn_verification);

		type(reg, R.id.user_pwd_edit, "abc");
		type(reg, R.id.pwd_edit, "abc");
		toast(reg, R.id.btn_register, "密码不能小于6位");
		type(reg, R.id.user_pwd_edit, "abcdef");
		type(reg, R.id.pwd_edit, "");
		toast(reg, R.id.btn_register, "请确认您的密码");
		type(reg, R.id.pwd_edit, "abcdeg");
		toast(reg, R.id.btn_register, "两次密码输入不一致");
		type(reg, R.id.pwd_edit, "abcdef");
		toast(reg, R.id.btn_register, "请输入验证码");
		type(reg, R.id.verification_code, code.equals("123456") ? "654321" : "123456");
		toast(reg, R.id.btn_register, "验证码错误");
		assertNull(UserInfo.getSession());

		sms("【商城】您的验证码是" + code + "，请勿泄露");
		assertEquals(code, field(reg, R.id.verification_code));
		toast(reg, R.id.btn_register, "注册成功");
		assertTrue(reg.isFinishing());
		assertEquals("13900139000", UserInfo.getLoginBackVo().getName());
		assertEquals("13900139000", user().get("name").getAsString());
		assertTrue(signsIn("13900139000", "abcdef"));
		resume(login);
		assertTrue("the login screen closes behind", login.isFinishing());
	}

	// ---------- 3. forgotten password ----------
	@Test
	public void forgottenPasswordSetsANewOne() {
		Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivty.class));
		login.findViewById(R.id.tv_forget_pwd).performClick();
		Activity forget = next(login, 10000);
		assertTrue(forget instanceof ForgetPwdActivity);
		type(forget, R.id.user_phone_edit, "13800138000");
		forget.findViewById(R.id.verification_btn).performClick();
		waitFor("code sent", () -> ShopServer.lastSmsCode("13800138000") != null);
		waitFor("countdown", () -> text(forget, R.id.verification_btn).endsWith("秒"));
		countdown(forget, R.id.verification_btn);
		sms("验证码" + ShopServer.lastSmsCode("13800138000"));
		assertEquals(ShopServer.lastSmsCode("13800138000"), field(forget, R.id.verification_code));
		forget.findViewById(R.id.btn_submit).performClick();
		Activity set = next(forget, 10000);
		assertTrue(set instanceof UserSetPwdActivity);

		toast(set, R.id.btn_submit, "请输入新密码");
		type(set, R.id.user_pwd_edit, "abcdef");
		type(set, R.id.pwd_edit, "abcdeg");
		toast(set, R.id.btn_submit, "两次密码输入不一致");
		type(set, R.id.user_pwd_edit, "abc");
		type(set, R.id.pwd_edit, "abc");
		toast(set, R.id.btn_submit, "密码不得小于六位");
		assertTrue(signsIn("13800138000", "123456"));
		type(set, R.id.user_pwd_edit, "abcdef");
		type(set, R.id.pwd_edit, "abcdef");
		toast(set, R.id.btn_submit, "修改密码成功");
		assertTrue(set.isFinishing());
		assertFalse(signsIn("13800138000", "123456"));

		resume(forget);
		assertTrue(forget.isFinishing());
		resume(login);
		assertEquals("the old password is cleared", "", field(login, R.id.user_pass_edit));
		type(login, R.id.user_name_edit, "13800138000");
		type(login, R.id.user_pass_edit, "abcdef");
		toast(login, R.id.btn_lodding, "登录成功");
		assertEquals("13800138000", UserInfo.getLoginBackVo().getName());
	}

	// ---------- 4. change password in settings ----------
	@Test
	public void changePasswordInSettings() {
		signIn();
		HomeActivity h = me(home());
		h.findViewById(R.id.left_user).performClick();
		Activity settings = next(h, 10000);
		settings.findViewById(R.id.lay_setpwd).performClick();
		Activity pwd = next(settings, 10000);
		assertTrue(pwd instanceof UserModifyPwdActivity);
		type(pwd, R.id.user_old_pwd_edit, "111111");
		type(pwd, R.id.user_pass_edit, "abcdef");
		type(pwd, R.id.confirm_pwd_edit, "abcdef");
		toast(pwd, R.id.btn_submit, "原密码输入错误");
		assertTrue(signsIn("13800138000", "123456"));

		type(pwd, R.id.user_old_pwd_edit, "123456");
		ShopServer.dropSessions();
		toast(pwd, R.id.btn_submit, "修改密码成功");
		assertTrue(pwd.isFinishing());
		assertTrue(signsIn("13800138000", "abcdef"));
		assertFalse(signsIn("13800138000", "123456"));
		assertEquals("abcdef", DbTools.getInstance(pwd).getString("pwd"));
	}

	// ---------- 5. 我 ----------
	@Test
	public void meShowsUserInfo() {
		signIn();
		// changed on the server since the sign-in (as from another phone): a favourite, the name, an avatar
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		server("/user/collect/create", "\"goods_id\":\"1\"");
		server("/user/edit", "\"true_name\":\"王五\",\"user_head\":\""
				+ java.util.Base64.getEncoder().encodeToString(jpeg.toByteArray()) + "\"");
		HomeActivity h = me(home());
		JsonObject u = user();
		waitFor("name from /user/info", () -> "王五".equals(text(h, R.id.uname)));
		assertEquals("2", u.get("collection_num").getAsString());
		assertEquals("2", text(h, R.id.txt_collection_num));
		assertEquals(u.get("bonus_num").getAsString(), text(h, R.id.txt_coupon_num));
		avatarShown(h);
	}

	@Test
	public void guestMeAsksToLogIn() {
		HomeActivity h = me(home());
		assertTrue(next(h, 10000) instanceof LoginActivty);
		backHome();
		int[] rows = { R.id.layout_collection, R.id.layout_address, R.id.layout_order, R.id.rel_my_cart, R.id.rel_personal,
				R.id.ll_coupon_buttom, R.id.layout_setting, R.id.rel_my_invitation, R.id.rel_qq_contact, R.id.rel_my_identitycards,
				R.id.left_user, R.id.txt_message };
		for (int row : rows) {
			h.findViewById(row).performClick();
			assertNull(shadowOf(h).getNextStartedActivity());
			confirm("您还是游客模式是否去登录?");
			assertEquals(LoginActivty.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
		}
	}

	// ---------- 6. edit profile ----------
	@Test
	public void editProfileNameAndAvatar() {
		signIn();
		HomeActivity h = me(home());
		h.findViewById(R.id.rel_personal).performClick();
		Activity edit = next(h, 10000);
		assertTrue(edit instanceof UserInfoModifyActivity);
		assertEquals("张三", ((EditText) edit.findViewById(R.id.user_realy_name)).getText().toString());
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		Bitmap avatar = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		avatar.eraseColor(0xff3366cc);

		for (int source : new int[] { R.id.txt_addpic_dialog_camera, R.id.txt_addpic_dialog_local }) {
			edit.findViewById(R.id.user_info_tab).performClick();
			ShadowDialog.getLatestDialog().findViewById(source).performClick();
			Intent pick = shadowOf(edit).getNextStartedActivity();
			assertEquals(source == R.id.txt_addpic_dialog_local ? Intent.ACTION_PICK : MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
			shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
			Intent crop = shadowOf(edit).getNextStartedActivity();
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", avatar));
		}
		type(edit, R.id.user_realy_name, "李四");
		ShopServer.dropSessions();
		toast(edit, R.id.save_btn, "修改成功");
		assertTrue(edit.isFinishing());
		JsonObject u = user();
		assertEquals("李四", u.get("true_name").getAsString());
		assertTrue(u.get("user_head").getAsString().startsWith("http://127.0.0.1/"));

		backHome();
		waitFor("我 shows the new name", () -> "李四".equals(text(h, R.id.uname)));
		avatarShown(h);
	}

	// ---------- 7. settings ----------
	@Test
	public void settingsRowsAndClearCache() throws Exception {
		signIn();
		HomeActivity h = me(home());
		h.findViewById(R.id.left_user).performClick();
		Activity settings = next(h, 10000);
		assertTrue(settings instanceof UserSettingActivity);
		Object[][] rows = { { R.id.lay_setpwd, UserModifyPwdActivity.class }, { R.id.layout_address, UserAddressActivity.class },
				{ R.id.rel_my_invitation, UserInvitationActivity.class }, { R.id.lay_about, AboutActivity.class },
				{ R.id.lay_feedback, ConnectUsActivity.class }, { R.id.lay_purchase, PurchaseDescActivity.class } };
		for (Object[] row : rows) {
			settings.findViewById((Integer) row[0]).performClick();
			Activity a = next(settings, 10000);
			assertEquals(row[1], a.getClass());
			if (a instanceof UserInvitationActivity) assertEquals("ZS8000", text(a, R.id.invitation_tv));
		}

		File cache = new File(FileUtil.SDCardRoot + "calvetra");
		cache.mkdirs();
		new File(cache, "a.png").createNewFile();
		settings.findViewById(R.id.lay_delete).performClick();
		confirm("确定清除缓存吗？");
		assertFalse(cache.exists());

	}

	// ---------- 8. expired session ----------
	@Test
	public void expiredSessionSignsInAgain() {
		signIn();
		SessionEntity old = UserInfo.getSession();
		ShopServer.dropSessions();
		HomeActivity h = me(home());
		waitFor("a new session", () -> !old.getSid().equals(UserInfo.getSession().getSid()));
		assertEquals(1, server("/user/info").getAsJsonObject("status").get("succeed").getAsInt());
		assertNotEquals(old.getUid() + old.getSid(), UserInfo.getSession().getUid() + UserInfo.getSession().getSid());
		// Dropped again, back on 我: it signs in again and shows the server's counts.
		server("/user/collect/create", "\"goods_id\":\"4\"");
		String n = user().get("collection_num").getAsString();
		ShopServer.dropSessions();
		backHome();
		waitFor("我 shows " + n + " collections", () -> n.equals(text(h, R.id.txt_collection_num)));
	}
}
