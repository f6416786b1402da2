/*
 * Shows the login form and signs the user in. The form is pre-filled from the stored user record
 * when there is one. On the login button the input is checked, copied into fields and posted to
 * the sign-in endpoint through the activity's message handler. A successful response binds the
 * push alias to the name, stores the name and password in DbTools, saves the session and user
 * record in UserInfo, raises the static login_flag and closes the screen. onResume reads and
 * resets static flags set by RegisterActivity and UserSetPwdActivity, so coming back from those
 * screens either closes this one or wipes the saved password.
 */
package com.calvetra.activity.homeactivity;

import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.calvetra.R;
import com.calvetra.activity.ForgetPwdActivity;
import com.calvetra.activity.userinfoactivity.UserSetPwdActivity;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.DataEntity;
import com.calvetra.entity.UserEntity;
import com.calvetra.tools.DbTools;
import com.calvetra.tools.UserInfo;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.calvetra.widget.WithClearEditText;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivty extends BaseActivity {

	@ViewInject(R.id.user_name_edit)
	private WithClearEditText user_name_edit;

	@ViewInject(R.id.user_pass_edit)
	private WithClearEditText user_pass_edit;

	@ViewInject(R.id.tv_forget_pwd)
	private TextView tv_forget_pwd;

	@ViewInject(R.id.btn_lodding)
	private Button btn_lodding;

	@ViewInject(R.id.confirm_pass)
	private CheckBox confirm_pass;

	@ViewInject(R.id.txt_save)
	private TextView txt_save;

	/**
	 * Public and static so other screens can tell that a login completed; this class sets it only
	 * after a successful sign-in and never resets it.
	 */
	public static boolean login_flag = false;
	/**
	 * User record from UserInfo, reloaded on every resume and replaced by the user in the sign-in
	 * response.
	 */
	private UserEntity loginmodel;
	private DbTools dbTools;

	private String username;
	private String password;

	/**
	 * Message code that initHandler switches on; the login button reaches the network request only
	 * through sendMsg with this code.
	 */
	private final int LOGINSIGN = 0;

	/**
	 * Set to true once the layout is built; nothing in this class clears it.
	 */
	public static boolean isFlag = false;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_login);
		initViewInstance();
		setVisibility();
		setHead_Name("用户登录");

		txt_save.setText("注册");
		txt_save.setVisibility(View.VISIBLE);

		loginmodel = UserInfo.getLoginBackVos();
		dbTools = DbTools.getInstance(getThis());

		// With a saved user the fields show its name and password, otherwise they show hint texts.
		if (loginmodel != null) {
			user_name_edit.editText.setText(loginmodel.getName());
			user_pass_edit.editText.setText(loginmodel.getPassword());
		} else {
			user_name_edit.SetTip(R.string.name_hint);
			user_pass_edit.SetTip(R.string.pass_hint);
		}

		user_pass_edit.SetIsPassword();
		user_name_edit.SetIsPhone();

		btn_lodding.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
		txt_save.setOnClickListener(this);

		isFlag = true;

		// Remember-password starts checked on every layout build, and the preference is written at
		// once so UserInfo matches the box before any change event fires.
		confirm_pass.setChecked(true);
		UserInfo.setIsRemember("true");
		confirm_pass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					UserInfo.setIsRemember("true");
				} else {
					UserInfo.setIsRemember("false");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loginmodel = UserInfo.getLoginBackVos();
		dbTools = DbTools.getInstance(getThis());

		// A successful registration also signs the user in, so this screen closes itself; the flag
		// is reset first so later resumes are not affected.
		if (RegisterActivity.register_flag) {
			RegisterActivity.register_flag = false;
			finish();
		}
		// After a password change the old password is removed from the field, from DbTools and
		// from the in-memory user record.
		if (UserSetPwdActivity.flag) {
			UserSetPwdActivity.flag = false;
			user_pass_edit.editText.setText("");
			dbTools.setString("pwd", "");
			if (loginmodel != null) {
				loginmodel.setPassword("");
			}
		}
	}

	@Override
	protected void bindClickView(int resId) {
		super.bindClickView(resId);
		switch (resId) {
		case R.id.tv_forget_pwd:
			to(getThis(), ForgetPwdActivity.class);
			break;
		case R.id.btn_lodding:
			// The credentials are copied into fields before the message is sent, because
			// initHandler runs later and reads these fields rather than the views.
			if (checkUserInfo()) {
				username = user_name_edit.editText.getText().toString();
				password = user_pass_edit.editText.getText().toString();
				showProgressBar();
				sendMsg(LOGINSIGN);
			}
			break;
		case R.id.txt_save:
			to(getThis(), RegisterActivity.class);
			break;
		}
	}

	/**
	 * Checks in order that the name is non-empty, that the trimmed name is exactly 11 characters
	 * long and that the password is non-empty; the first failure shows a toast and returns false.
	 * For example '138 0013 800' keeps its inner spaces after trim, so its length of 12 fails the
	 * 11-character rule.
	 */
	public boolean checkUserInfo() {
		boolean valid = false;
		if (user_name_edit.editText.getText() == null
				|| user_name_edit.editText.getText().toString().trim().length() == 0) {
			toast("请输入手机号");
		} else if (user_name_edit.editText.getText().toString().trim().length() != 11) {
			toast("手机号必须为11位");
		} else if (user_pass_edit.editText.getText() == null
				|| user_pass_edit.editText.getText().toString().trim().length() == 0) {
			toast("请输入密码");
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	public void initHandler(Message msg) {
		switch (msg.what) {
		case LOGINSIGN:
			try {
				// The credentials are sent as one JSON string under the single form key json, not
				// as separate form fields.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("name", username);
				jsonObject.put("password", password);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("json", jsonObject.toString());
				XUtilsHttp.httpPost("/user/signin", map,
						new PostResultListener<Object>() {

							@Override
							public void onFailure(String responseInfo) {
								hideProgressBar();
								toast("服务器响应失败" + responseInfo);
							}

							@Override
							public void postFileResult(Object content,
									String msg, String result, String error_desc,
									String total, String count, String more)
									{
								try {
									hideProgressBar();
									// Empty content means the login was refused, and error_desc is
									// shown as it came back.
									if (content == null
											|| "".equals(content)) {
										toast(error_desc);
									} else {
										toast("登录成功");
										// content is cast to DataEntity, the same type as the new
										// DataEntity() passed to httpPost below.
										DataEntity entity = (DataEntity) content;
										loginmodel = entity.getUser();
										// Two setAlias calls are made back to back, the first with
										// a null alias and the second with the username; both
										// callbacks only log or ignore the result.
										JPushInterface.setAlias(getThis(),
												null, new TagAliasCallback() {

													@Override
													public void gotResult(
															int code,
															String alias,
															Set<String> tags) {
														// 别名设置的回调方法，alias为设置的别名，code为返回码
														Log.d("apptag", code
																+ "--i-" + alias);
													}
												});
										JPushInterface.setAlias(getThis(),
												username,
												new TagAliasCallback() {

													@Override
													public void gotResult(
															int code,
															String alias,
															Set<String> tags) {
														// 当设置一个别名时
													}
												});
										// The password is copied onto the returned user record so
										// that initLayout can fill the password field from
										// UserInfo on the next visit.
										dbTools.setString("uname", username);
										dbTools.setString("pwd", password);
										loginmodel.setPassword(password);
										LoginActivty.login_flag = true;
										UserInfo.setSession(entity.getSession());
										UserInfo.setLoginBackVo(loginmodel);
										finish();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, false, false, new DataEntity(), null, getThis(),
						10000);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity directly, and the key event is still handed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
