/*
 * Lets a signed-in user change their password. It checks the three fields against each other and
 * against the password cached in DbTools, then posts the old and new passwords with the cached
 * session to "/user/updatepwd". Work is routed through BaseActivity's message handler: a click
 * sends UPDATE_PWD, and initHandler builds and posts the request. If the server reports the
 * expired-account message, LOGINSIGN signs in again with the cached name and password, stores the
 * fresh session and sends UPDATE_PWD again to retry. On success the new password is written back
 * to DbTools under "pwd".
 */
package com.calvetra.activity.userinfoactivity;

import android.os.Message;
import android.widget.Button;

import com.calvetra.R;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.DataEntity;
import com.calvetra.entity.SessionEntity;
import com.calvetra.entity.UserEntity;
import com.calvetra.entity.UserModifyPassWordRequest;
import com.calvetra.tools.DbTools;
import com.calvetra.tools.JsonUtil;
import com.calvetra.tools.UserInfo;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.calvetra.widget.WithClearEditText;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*我设置密码*/
public class UserModifyPwdActivity extends BaseActivity {
	/**
	 * Message codes for initHandler: UPDATE_PWD posts the change, and LOGINSIGN signs in again
	 * before a retry.
	 */
	private static final int UPDATE_PWD = 0;
	private final int LOGINSIGN = 1;
	@ViewInject(R.id.user_old_pwd_edit)
	private WithClearEditText user_old_pwd_edit;
	@ViewInject(R.id.user_pass_edit)
	private WithClearEditText user_pass_edit;
	@ViewInject(R.id.confirm_pwd_edit)
	private WithClearEditText confirm_pwd_edit;
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;

	/**
	 * User returned by the latest re-sign-in; it is pushed to UserInfo along with the session.
	 */
	private UserEntity loginmodel;
	
	private DbTools dbTools;
	/**
	 * Cached password, first loaded in initLayout; checkUserInfo compares the old-password field
	 * with it, and LOGINSIGN reloads it before signing in.
	 */
	private String password;
	/**
	 * Attached to every update request; LOGINSIGN replaces it so the retried request carries the
	 * new session.
	 */
	private SessionEntity sessionEntity;
	private String username;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_mody_pwd);
		initViewInstance();
		setVisibility();
		setHead_Name("修改密码");
		// Session and credentials are read once, when the layout is built, and these copies feed
		// validation and the requests.
		sessionEntity = UserInfo.getSession();
		dbTools = DbTools.getInstance(getThis());
		username = dbTools.getString("uname");
		password = dbTools.getString("pwd");
		
		user_old_pwd_edit.SetTip(R.string.old_pass_hint);
		user_pass_edit.SetTip(R.string.new_pass_hint);
		confirm_pwd_edit.SetTip(R.string.confirm_pass_hint);
		user_pass_edit.SetIsPassword();
		user_old_pwd_edit.SetIsPassword();
		confirm_pwd_edit.SetIsPassword();
		btn_submit.setOnClickListener(this);

	}

	@Override
	protected void bindClickView(int viewId) {
		super.bindClickView(viewId);
		switch (viewId) {
		case R.id.btn_submit:
			if (checkUserInfo()) {
				// The progress bar shown here is hidden in every response and failure callback
				// below.
				showProgressBar();
				sendMsg(UPDATE_PWD);
			}
			break;
		}
	}

	/**
	 * Checks run in a fixed order, and only the first failure is shown as a toast; e.g. old
	 * password correct, new "12345" and confirm "12345" pass the match check but fail the
	 * six-character minimum. Field text is trimmed first, so a field of only spaces counts as
	 * empty.
	 */
	public boolean checkUserInfo() {
		boolean valid = false;
		String oldPwd = user_old_pwd_edit.editText.getText().toString().trim();
		String newPwd = user_pass_edit.editText.getText().toString().trim();
		String confirmPwd = confirm_pwd_edit.editText.getText().toString()
				.trim();
		if (oldPwd == null || oldPwd.length() == 0) {
			toast("请输入原密码");
		} else if (!oldPwd.equals(password)) {
			toast("原密码输入错误");
		} else if (newPwd == null || newPwd.length() == 0) {
			toast("请输入新密码");
		} else if (confirmPwd == null || confirmPwd.length() == 0) {
			toast("请输入密码");
		} else if (!confirmPwd.equals(newPwd)) {
			toast("两次密码输入不一致");
		} else if (confirmPwd.length() < 6 || newPwd.length() < 6) {
			toast("密码不得小于六位");
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	public void initHandler(Message msg) {
		switch (msg.what) {
		case UPDATE_PWD:
			// The request reads the fields at send time, so a retry after re-sign-in sends the
			// same field contents again.
			UserModifyPassWordRequest requestModyPwd = new UserModifyPassWordRequest();
			requestModyPwd.setSession(sessionEntity);
			requestModyPwd.setOldpassword(user_old_pwd_edit.editText.getText()
					.toString());
			requestModyPwd.setPassword(user_pass_edit.editText.getText()
					.toString());
			String jsonstr = JsonUtil.getNoRequestJson(requestModyPwd);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("json", jsonstr);
			XUtilsHttp.httpPost("/user/updatepwd", map,
					new PostResultListener<Object>() {
						@Override
						public void postFileResult(Object content, String msg,
								String result, String error_desc, String total,
								String count, String more) {
							try {
								hideProgressBar();
								// The update reply is handled only when content is null or empty;
								// msg "1" means success, otherwise error_desc decides between
								// re-sign-in and a toast.
								if (content == null || "".equals(content)) {
									if (msg.equals("1")) {
										// The new password is cached so later old-password checks
										// and re-sign-ins use it.
										dbTools.setString("pwd", user_pass_edit.editText.getText()
												.toString());
									    toast("修改密码成功");
										finish();
									} else {
										// Only this exact error text triggers LOGINSIGN; any other
										// text is shown to the user as it is.
										if (error_desc.equals("您的帐号已过期")) {
											sendMsg(LOGINSIGN);
										} else {
											toast(error_desc);
										}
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
		case LOGINSIGN:
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("name", username);
				// The password is reloaded from DbTools rather than taken from the form.
				password = dbTools.getString("pwd");
				jsonObject.put("password", password);
				Map<String, Object> maps = new HashMap<String, Object>();
				maps.put("json", jsonObject.toString());
				XUtilsHttp.httpPost("/user/signin",
						maps,
						new PostResultListener<Object>() {
							@Override
							public void postFileResult(Object content,
									String msg, String result,
									String error_desc, String total,
									String count, String more) {
								try {
									hideProgressBar();
									// A non-empty reply is cast to DataEntity, the type of the
									// instance passed to httpPost below; its user and session
									// replace the stored ones.
									if (content != null && !"".equals(content)) {
										DataEntity dataEntity = (DataEntity) content;
										loginmodel = dataEntity.getUser();
										dbTools.setString("uname", username);
										dbTools.setString("pwd", password);
										loginmodel.setPassword(password);
										UserInfo.setSession(dataEntity
												.getSession());
										UserInfo.setLoginBackVo(loginmodel);
										sessionEntity = dataEntity.getSession();
										// Retries the update with the sessionEntity set on the
										// line above.
										sendMsg(UPDATE_PWD);
									} else {
										toast(error_desc);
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
						}, false, false, new DataEntity(), null, getThis(),
						10000);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		}
	}

}
