/*
 * Settings screen that routes clicks to the purchase, about, feedback, address, invitation and
 * password screens, clears a cache directory and signs out. When UserInfo holds no logged-in user,
 * the guarded entries show a login prompt instead of opening their screen; the password entry
 * opens without that check. Sign-out builds a user entry holding the name, plus the password when
 * the remember flag is "true". It then clears stored user info, saves that entry and opens
 * LoginActivty. Cached credentials and the logged-in user are read once in initLayout.
 */
package com.calvetra.activity.userinfoactivity;

import android.content.DialogInterface;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.calvetra.R;
import com.calvetra.activity.homeactivity.LoginActivty;
import com.calvetra.base.BaseActivity;
import com.calvetra.entity.UserEntity;
import com.calvetra.tools.DbTools;
import com.calvetra.tools.FileUtil;
import com.calvetra.tools.UserInfo;
import com.calvetra.widget.UserDialog;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.Set;

public class UserSettingActivity extends BaseActivity {
	@ViewInject(R.id.btn_exit)
	private TextView btn_exit;
	@ViewInject(R.id.header_text)
	private TextView header_text;
	@ViewInject(R.id.layout_address)
	private RelativeLayout layout_address;
	@ViewInject(R.id.rel_my_invitation)
	private RelativeLayout rel_my_invitation;
	@ViewInject(R.id.lay_setpwd)
	private RelativeLayout lay_setpwd;
	@ViewInject(R.id.lay_delete)
	private RelativeLayout lay_delete;
	@ViewInject(R.id.lay_about)
	private RelativeLayout lay_about;
	@ViewInject(R.id.lay_feedback)
	private RelativeLayout lay_feedback;
	@ViewInject(R.id.lay_purchase)
	private RelativeLayout lay_purchase;
	@ViewInject(R.id.about_text)
	private TextView about_text;
	@ViewInject(R.id.purchase_text)
	private TextView purchase_text;
	@ViewInject(R.id.setpwd_text)
	private TextView setpwd_text;
	@ViewInject(R.id.feedback_text)
	private TextView feedback_text;
	@ViewInject(R.id.delete_text)
	private TextView delete_text;

	@ViewInject(R.id.rel_exit)
	private RelativeLayout rel_exit;
	/**
	 * Null means guest mode; read once in initLayout, so it does not change while this screen
	 * stays open.
	 */
	private UserEntity loginmodel;
	private String password;
	private String username;
	private DbTools dbTools;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_setting_layout);
		initViewInstance();
		setHead_Name("设置");
		setVisibility();
		
		// These cached credentials are what sign-out keeps for the login screen.
		dbTools = DbTools.getInstance(getThis());
		password = dbTools.getString("pwd");
		username = dbTools.getString("uname");

		rel_exit.setOnClickListener(this);
		lay_setpwd.setOnClickListener(this);
		lay_delete.setOnClickListener(this);
		layout_address.setOnClickListener(this);
		rel_my_invitation.setOnClickListener(this);
		lay_feedback.setOnClickListener(this);
		lay_purchase.setOnClickListener(this);
		lay_about.setOnClickListener(this);
		loginmodel = UserInfo.getLoginBackVo();

	}

	@Override
	protected void bindClickView(int viewId) {
		super.bindClickView(viewId);
		switch (viewId) {
		case R.id.lay_purchase:
			// Same guest pattern as the cases below: a null user gets the login prompt, otherwise
			// the target screen opens.
			if (loginmodel == null) {
				showDialogs("您还是游客模式", "是否去登录?");
			} else {
				to(getThis(), PurchaseDescActivity.class);
			}

			break;
		case R.id.lay_about:
			if (loginmodel == null) {
				showDialogs("您还是游客模式", "是否去登录?");
			} else {
				to(getThis(), AboutActivity.class);
			}
			break;
		case R.id.lay_feedback:
			if (loginmodel == null) {
				showDialogs("您还是游客模式", "是否去登录?");
			} else {
				to(getThis(), ConnectUsActivity.class);
			}
			break;
		// No guest check here, unlike the other navigation entries.
		case R.id.lay_setpwd:
			to(getThis(), UserModifyPwdActivity.class);
			break;
		case R.id.layout_address:
			if (loginmodel == null) {
				showDialogs("您还是游客模式", "是否去登录?");
			} else {
				to(getThis(), UserAddressActivity.class);
			}

			break;
		case R.id.rel_my_invitation:
			if (loginmodel == null) {
				showDialogs("您还是游客模式", "是否去登录?");
			} else {
				to(getThis(), UserInvitationActivity.class);
			}

			break;
		case R.id.lay_delete:

			// The cache is cleared only from the confirm button; cancel just dismisses.
			UserDialog.Builder builder = new UserDialog.Builder(getThis());
			builder.setTitle("确定清除缓存吗？");
			builder.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							deleteFile();
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();

			break;

		case R.id.rel_exit:
			UserDialog.Builder builds = new UserDialog.Builder(getThis());
			builds.setTitle("确定退出当前账号吗？");
			builds.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Remember flag "true" keeps the cached name and password; otherwise
							// the name comes from the logged-in user, or the cached name when
							// there is none, and the password is left blank.
							String flag = UserInfo.getRemember();
							UserEntity user = new UserEntity();
							
							if (flag.equals("true")) {
								user.setName(username);
								user.setPassword(password);
							}else {
								user.setName(loginmodel != null ? loginmodel.getName() : username);
								user.setPassword("");
							}
							// Calls JPush setAlias with a null alias; the callback ignores the
							// result.
							JPushInterface.setAlias(getThis(), null, new TagAliasCallback() {
								@Override
								public void gotResult(int i, String s, Set<String> set) {
								}
							});
							// setLoginBackVos runs after clearUserInfo, so the prepared user entry
							// is written after the clear.
							UserInfo.setLoginBackVo(null);
							UserInfo.clearUserInfo();
							UserInfo.setLoginBackVos(user);
							to(getThis(), LoginActivty.class);
							finish();
							dialog.dismiss();
						}
					});
			builds.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builds.create().show();
			break;
		}

	}

	/**
	 * Deletes each direct child of SDCardRoot + "calvetra" and then the directory itself.
	 * File.delete returns false rather than throwing for a non-empty directory, so a child
	 * directory that has contents keeps the top directory in place too.
	 */
	public void deleteFile() {
		File dirFile = new File(FileUtil.SDCardRoot + "calvetra");
		if (dirFile.exists()) {
			if (dirFile.isDirectory()) {
				String[] children = dirFile.list();
				for (int i = 0; i < children.length; i++) {
					new File(dirFile, children[i]).delete();
				}
			}
			dirFile.delete();
		}
	}

	/**
	 * This screen sends no messages, so there is nothing to handle.
	 */
	@Override
	public void initHandler(Message msg) {

	}
}
