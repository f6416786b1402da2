/*
 * Sets a new password for the phone number passed in the launching Intent's "phone" extra, without
 * asking for the old password. A click on submit runs checkUserInfo, and if it passes, sends
 * SETPWD. initHandler then posts the mobile number and the confirm-field password to
 * "/user/password". On success the public static flag is set to true before the screen finishes.
 */
package com.calvetra.activity.userinfoactivity;

import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.request.SetPwdRequest;
import com.calvetra.tools.JsonUtil;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.calvetra.widget.WithClearEditText;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/** 按手机号设置用户密码 */

public class UserSetPwdActivity extends BaseActivity {
	private static final int SETPWD = 0;
	/**
	 * Static, so it is shared by all instances; this class only sets it to true, after a
	 * successful reply.
	 */
	public static boolean flag = false;

	@ViewInject(R.id.user_pwd_edit)
	private WithClearEditText user_pwd_edit;
	@ViewInject(R.id.pwd_edit)
	private WithClearEditText pwd_edit;
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;
	@ViewInject(R.id.tv_set_pwd)
	private TextView tv_set_pwd;
	@ViewInject(R.id.confirm_pwd)
	private TextView confirm_pwd;
	/**
	 * Starts empty, so a launch without the extra fails checkUserInfo's phone check.
	 */
	private String phone="";

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_set_pwd);
		initViewInstance();
		setHead_Name("修改密码");
		setVisibility();
		// When there are no extras, phone stays ""; if extras exist without "phone", getString
		// yields null, which the check also rejects.
		if(getIntent().getExtras()!=null){
			phone=getIntent().getExtras().getString("phone");
		}

		user_pwd_edit.SetTip(R.string.set_pass_text);
		pwd_edit.SetTip(R.string.confirm_set_pass_text);
		user_pwd_edit.SetIsPassword();
		pwd_edit.SetIsPassword();
		btn_submit.setOnClickListener(this);

	}

	@Override
	protected void bindClickView(int viewId) {
		super.bindClickView(viewId);
		switch (viewId) {
		case R.id.btn_submit:
			if (checkUserInfo()) {
				sendMsg(SETPWD);
			}
			break;
		}
	}

	/**
	 * Order: new empty, confirm empty, mismatch, length under six, missing phone; only the first
	 * failure is toasted. E.g. "abc12" in both fields passes the match check and fails the length
	 * check.
	 */
	public boolean checkUserInfo() {
		boolean valid = false;
		String confirmPwd = pwd_edit.editText.getText().toString().trim();
		String newPwd = user_pwd_edit.editText.getText().toString().trim();
		if (newPwd == null || newPwd.length() == 0) {
			toast("请输入新密码");
		} else if (confirmPwd == null || confirmPwd.length() == 0) {
			toast("请输入密码");
		} else if (!confirmPwd.equals(newPwd)) {
			toast("两次密码输入不一致");
		} else if (confirmPwd.length() < 6 || newPwd.length() < 6) {
			toast("密码不得小于六位");
		} else if (phone==null||phone.equals("")) {
			toast("手机号为空");
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	public void initHandler(Message msg) {
		switch (msg.what) {
		case SETPWD:
			SetPwdRequest requestModyPwd = new SetPwdRequest();
			requestModyPwd.setMobile(phone);
			// Sends the confirm field's raw text; validation compared trimmed copies of both
			// fields.
			requestModyPwd.setPassword(pwd_edit.editText.getText()
					.toString());
			String jsonstr = JsonUtil.getNoRequestJson(requestModyPwd);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("json", jsonstr);
			XUtilsHttp.httpPost("/user/password", map,
					new PostResultListener<Object>() {
						@Override
						public void postFileResult(Object content, String msg,
								String result, String error_desc, String total,
								String count, String more) {
							try {
								hideProgressBar();
								// Either non-empty content or msg "1" counts as success; anything
								// else shows error_desc.
								if (content != null && !"".equals(content)) {
									toast("修改密码成功");
									flag = true;
									finish();
								} else {
									if (msg.equals("1")) {
										toast("修改密码成功");
										flag = true;
										finish();
									} else {
										toast(error_desc);
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(String responseInfo) {
							hideProgressBar();
							toast("服务器响应失败" + responseInfo);
						}
					},
					false, false, null, null, getThis(), 10000);
			break;

		}
	}
}
