/*
 * Runs the registration form. The code button asks the server to text a code to the entered phone.
 * A 60-second TimeCount then locks that button, and an SMS broadcast receiver copies the first
 * standalone six-digit number from incoming messages into the code field. The register button
 * checks every field, copies the values into fields and posts a signup request through the message
 * handler. On success the name, password, session and user record are stored as at login,
 * register_flag is raised for LoginActivty and the screen closes. The receiver registered in
 * initLayout and the timer are both released in onDestroy.
 */
package com.calvetra.activity.homeactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calvetra.R;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.DataEntity;
import com.calvetra.entity.UserEntity;
import com.calvetra.request.RegisterRequest;
import com.calvetra.request.SendSmsRequest;
import com.calvetra.tools.DbTools;
import com.calvetra.tools.JsonUtil;
import com.calvetra.tools.PhoneNumUtils;
import com.calvetra.tools.UserInfo;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.calvetra.widget.WithClearEditText;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity {

	private IntentFilter filter2;

	@ViewInject(R.id.btn_register)
	private Button btn_register;

	@ViewInject(R.id.btn_verification)
	private Button btn_verification;

	@ViewInject(R.id.pwd_edit)
	private WithClearEditText pwd_edit;

	@ViewInject(R.id.user_phone_edit)
	private WithClearEditText user_phone_edit;

	@ViewInject(R.id.verification_code)
	private WithClearEditText verification_code;

	@ViewInject(R.id.user_pwd_edit)
	private WithClearEditText user_pwd_edit;

	@ViewInject(R.id.user_invitation_code_edit)
	private WithClearEditText user_invitation_code_edit;

	@ViewInject(R.id.man_check)
	private CheckBox man_check;

	@ViewInject(R.id.women_check)
	private CheckBox women_check;

	private String password;

	private String invite_code;

	private String verify_code;

	private UserEntity loginmodel;

	private DbTools dbTools;

	/**
	 * Read and reset by LoginActivty.onResume, which closes itself when this is true.
	 */
	public static boolean register_flag = false;

	/**
	 * Draft values read in initLayout just after their DbTools keys are set to the empty string;
	 * onResume uses them but never reloads them.
	 */
	private String pwd_str;
	private String phone_str;
	private String verify_code_str;
	private String password_str;
	private String invite_code_str;

	/**
	 * Handler on the main thread that the SMS receiver posts to, so the code is written into the
	 * view from the UI thread.
	 */
	private Handler handler;

	/**
	 * Countdown that locks the code button after the server accepts an SMS request.
	 */
	private TimeCount time;

	/**
	 * Last code taken from an SMS, written by the receiver and read by the handler.
	 */
	private String strContent;

	private final int USER_SIGNUP = 0;
	private String username;

	/**
	 * Also used as the message code the receiver posts to its own handler, whose handleMessage
	 * ignores the code.
	 */
	private final int SEND_SMS = 1;

	/**
	 * Matches exactly six digits with no digit directly before or after them, so 'code 123456.'
	 * yields 123456, while a seven-digit run such as 1234567 yields nothing.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_register);
		initViewInstance();
		setVisibility();
		setHead_Name("注册");
		loginmodel = UserInfo.getLoginBackVos();
		dbTools = DbTools.getInstance(getThis());

		// All five draft keys are blanked before they are read back, so each draft starts from the
		// empty-string value in DbTools.
		dbTools.setString("edit_phone", "");
		dbTools.setString("edit_verification_code", "");
		dbTools.setString("edit_pwd_edit", "");
		dbTools.setString("edit_user_pwd_edit", "");
		dbTools.setString("edit_user_invitation_code_edit", "");
		pwd_str = dbTools.getString("edit_pwd_edit");
		phone_str = dbTools.getString("edit_phone");
		verify_code_str = dbTools.getString("edit_verification_code");
		password_str = dbTools.getString("edit_user_pwd_edit");
		invite_code_str = dbTools.getString("edit_user_invitation_code_edit");

		user_phone_edit.SetIsPhone();
		user_pwd_edit.SetIsPassword();
		pwd_edit.SetIsPassword();
		verification_code.SetIsCheckCode();

		man_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			}
		});

		women_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			}
		});

		// 60000 ms in total with a tick every 1000 ms; TimeCount turns each tick into whole
		// seconds for the button label.
		time = new TimeCount(60000, 1000);

		btn_register.setOnClickListener(this);
		btn_verification.setOnClickListener(this);

		// handleMessage ignores msg.what and always copies strContent into the code field.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				verification_code.editText.setText(strContent);
			}
		};

		filter2 = new IntentFilter();
		// Listens for incoming SMS broadcasts, using the highest priority value the filter
		// accepts.
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		filter2.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// 获取短信内容
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				Log.d("apptag", objs + "");
				// 因为一条短信有可能被分成多条来发送
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					// 短信的内容
					String message = sms.getMessageBody();
					String from = sms.getOriginatingAddress();
					// Parts with an empty sender address are skipped; any other sender is
					// accepted.
					if (!TextUtils.isEmpty(from)) {
						String code = patternCode(message);
						if (!TextUtils.isEmpty(code)) {
							strContent = code;
							Log.d("apptag", "from     verification code received");
							handler.sendEmptyMessage(SEND_SMS);
						}
					}
				}
			}
		};

		// Registered here and unregistered in onDestroy; these two calls must stay paired, because
		// unregistering a receiver that was never registered throws.
		registerReceiver(smsReceiver, filter2);
	}

	private BroadcastReceiver smsReceiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops later onTick and onFinish calls from touching the button after the
		// activity is gone.
		time.cancel();
		unregisterReceiver(smsReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// saveData runs first and writes the current field text to DbTools. Each field is then
		// filled from its draft captured in initLayout, or given its hint when that draft is null
		// or empty.
		saveData();
		if (pwd_str != null && !"".equals(pwd_str)) {
			pwd_edit.editText.setText(pwd_str);
		} else {
			pwd_edit.SetTip(R.string.pwd_edit);
		}
		if (phone_str != null && !"".equals(phone_str)) {
			user_phone_edit.editText.setText(phone_str);
		} else {
			user_phone_edit.SetTip(R.string.phone_hint);
		}
		if (password_str != null && !"".equals(password_str)) {
			user_pwd_edit.editText.setText(password_str);
		} else {
			user_pwd_edit.SetTip(R.string.pass_hint);
		}
		if (invite_code_str != null && !"".equals(invite_code_str)) {
			user_invitation_code_edit.editText.setText(invite_code_str);
		} else {
			user_invitation_code_edit
					.SetTip(R.string.user_invitation_code_edit);
		}
		if (verify_code_str != null && !"".equals(verify_code_str)) {
			verification_code.editText.setText(verify_code_str);
		} else {
			verification_code.SetTip(R.string.verification_code);
		}
	}

	/**
	 * Copies the five form fields to DbTools under the same keys that initLayout blanks.
	 */
	public void saveData() {
		dbTools.setString("edit_phone", user_phone_edit.editText.getText()
				.toString());
		dbTools.setString("edit_verification_code", verification_code.editText
				.getText().toString());
		dbTools.setString("edit_pwd_edit", pwd_edit.editText.getText()
				.toString());
		dbTools.setString("edit_user_pwd_edit", user_pwd_edit.editText.getText()
				.toString());
		dbTools.setString("edit_user_invitation_code_edit",
				user_invitation_code_edit.editText.getText().toString());
	}

	/**
	 * Returns the first run that matches patternCoder, or null for empty text or no match; the
	 * pattern is compiled again on every call.
	 */
	private String patternCode(String patternContent) {
		if (TextUtils.isEmpty(patternContent)) {
			return null;
		}
		Pattern p = Pattern.compile(patternCoder);
		Matcher matcher = p.matcher(patternContent);
		if (matcher.find()) {
			return matcher.group();
		}
		return null;
	}

	@Override
	protected void bindClickView(int resId) {
		super.bindClickView(resId);
		switch (resId) {
		case R.id.btn_verification:
			// The SMS request is sent only for a phone that passes checkPhone; the countdown
			// starts later, and only when the server reports success.
			if (checkPhone()) {
				sendMsg(SEND_SMS);
			}
			break;
		case R.id.btn_register:
			if (checkUserInfo()) {
				// The values are copied into fields now because initHandler reads the fields, not
				// the views. A blank or whitespace-only invitation code is sent as an empty
				// string, and a non-blank one is sent untrimmed.
				username = user_phone_edit.editText.getText().toString();
				password = user_pwd_edit.editText.getText().toString();
				if (user_invitation_code_edit.editText.getText() == null
						|| user_invitation_code_edit.editText.getText()
								.toString().trim().length() == 0) {
					invite_code = "";
				} else {
					invite_code = user_invitation_code_edit.editText.getText()
							.toString();
				}
				verify_code = verification_code.editText.getText().toString();
				showProgressBar();
				sendMsg(USER_SIGNUP);
			}
			break;
		}
	}

	/**
	 * The trimmed phone must be non-empty, exactly 11 characters long and accepted by
	 * PhoneNumUtils.matchPhoneNumber, and each failure shows its own toast.
	 */
	public boolean checkPhone() {
		boolean valid = false;
		String phone = user_phone_edit.editText.getText().toString().trim();
		if (phone == null || phone.length() == 0) {
			toast("请输入手机号");
		} else if (phone.length() != 11) {
			toast("手机号必须为11位");
		} else if (!PhoneNumUtils.matchPhoneNumber(phone)) {
			toast("手机号不正确");
		} else {
			valid = true;
		}
		return valid;
	}

	// 验证输入信息
	public boolean checkUserInfo() {
		// Applies the same phone checks as checkPhone, then the password rules. If the password
		// equals the confirmation, both must be at least 6 characters long and the code must be
		// non-empty. If they differ, an empty confirmation asks for one, and any other value
		// reports the mismatch. For example 'abc12' entered twice fails the length rule.
		boolean valid = false;
		String phone = user_phone_edit.editText.getText().toString().trim();
		if (phone == null || phone.length() == 0) {
			toast("请输入手机号");
		} else if (phone.length() != 11) {
			toast("手机号必须为11位");
		} else if (!PhoneNumUtils.matchPhoneNumber(phone)) {
			toast("手机号不正确");
		} else if (user_pwd_edit.editText.getText() == null
				|| user_pwd_edit.editText.getText().toString().trim().length() == 0) {
			toast("请输入密码");
		} else if (user_pwd_edit.editText.getText().toString()
				.equals(pwd_edit.editText.getText().toString())) {
			// Length is counted without trimming, so five spaces followed by 'a' passes the
			// six-character rule.
			if (user_pwd_edit.editText.getText().toString().length() >= 6
					&& pwd_edit.editText.getText().toString().length() >= 6) {
				if (pwd_edit.editText.getText() == null
						|| pwd_edit.editText.getText().toString().trim()
								.length() == 0) {
					toast("请确认您的密码");
				} else if (verification_code.editText.getText() == null
						|| verification_code.editText.getText().toString()
								.trim().length() == 0) {
					toast("请输入验证码");
				} else {
					valid = true;
				}
			} else {
				toast("密码不能小于6位");
			}
		} else if (pwd_edit.editText.getText() == null
				|| pwd_edit.editText.getText().toString().trim().length() == 0) {
			toast("请确认您的密码");
		} else {
			toast("两次密码输入不一致");
		}
		return valid;
	}

	@Override
	public void initHandler(Message msg) {
		switch (msg.what) {
		case USER_SIGNUP:
			// The request object is serialised by JsonUtil.getNoRequestJson and sent under the
			// form key json, as the SMS request is.
			RegisterRequest request = new RegisterRequest();
			request.setName(username);
			request.setPassword(password);
			request.setInvite_code(invite_code);
			if (verify_code != null && !"".equals(verify_code)) {
				request.setVerify_code(verify_code);
			} else {
				request.setVerify_code("111111");
			}
			String jsonStr = JsonUtil.getNoRequestJson(request);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("json", jsonStr);
			XUtilsHttp.httpPost("/user/signup", map,
					new PostResultListener<Object>() {

						@Override
						public void onFailure(String responseInfo) {
							hideProgressBar();
						}

						@Override
						public void postFileResult(Object content, String msg,
								String result, String error_desc, String total,
								String count, String more) {
							hideProgressBar();
							// Empty content with msg equal to '1' shows no toast, and any other
							// msg shows error_desc; non-empty content is treated as the new user's
							// DataEntity.
							if (content == null || "".equals(content)) {
								if (!msg.equals("1")) {
									toast(error_desc);
								}
							} else {
								toast("注册成功");
								DataEntity entity = (DataEntity) content;
								loginmodel = entity.getUser();
								dbTools.setString("uname", username);
								dbTools.setString("pwd", password);
								loginmodel.setPassword(password);
								// Tells LoginActivty to close itself the next time it resumes.
								register_flag = true;
								UserInfo.setSession(entity.getSession());
								UserInfo.setLoginBackVo(loginmodel);
								finish();
							}
						}
					}, false, false, new DataEntity(), null, getThis(),
					10000);
			break;
		case SEND_SMS:
			// The number is read again from the view, untrimmed, rather than taken from a stored
			// field.
			SendSmsRequest sendSmsRequest = new SendSmsRequest();
			sendSmsRequest.setMobile(user_phone_edit.editText.getText()
					.toString());
			String jsonStr1 = JsonUtil.getNoRequestJson(sendSmsRequest);
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("json", jsonStr1);
			XUtilsHttp.httpPost("/sendsms", map1,
					new PostResultListener<Object>() {

						@Override
						public void onFailure(String responseInfo) {
							hideProgressBar();
						}

						@Override
						public void postFileResult(Object content, String msg,
								String result, String error_desc, String total,
								String count, String more) {
							hideProgressBar();
							// For this request, success comes back as empty content with msg '1',
							// which starts the countdown; non-empty content is ignored.
							if (content == null || "".equals(content)) {
								if (msg.equals("1")) {
									time.start();
									toast("验证码已发出");
								} else {
									toast(error_desc);
								}
							}
						}
					}, false, false, null, null, getThis(),
					10000);
			break;

		}
	}

	// 按钮时间读秒
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the run ends the button is enabled again with a green background and a retry
			// label.
			btn_verification.setText("重新验证");
			btn_verification
					.setBackgroundResource(R.drawable.green_btn_noconer);
			btn_verification.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The button is disabled again on every tick, and the label shows whole seconds left
			// by integer division, so 45300 ms shows 45.
			btn_verification.setClickable(false);
			btn_verification.setBackgroundResource(R.drawable.gray_btn_noconer);
			btn_verification.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
