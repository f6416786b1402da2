/*
 * Password-reset screen that checks the typed phone number, asks the server to text a code, fills
 * that code in when an SMS arrives, and then asks the server to verify it. Button clicks become
 * message codes handled in initHandler, which posts JSON to the server. Success on the first
 * request starts the sixty-second resend countdown. Success on the second opens
 * UserSetPwdActivity. The SMS receiver is registered in initLayout and removed in onDestroy. Its
 * results reach the code field through the strContent field and a main-thread handler.
 */
package com.calvetra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;

import com.calvetra.R;
import com.calvetra.activity.userinfoactivity.UserSetPwdActivity;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.GoodsEntity;
import com.calvetra.request.ForgetPwdCodeRequest;
import com.calvetra.request.ForgetPwdRequest;
import com.calvetra.response.GetCodeResponse;
import com.calvetra.tools.ActivityUtil;
import com.calvetra.tools.JsonUtil;
import com.calvetra.tools.PhoneNumUtils;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.calvetra.widget.WithClearEditText;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPwdActivity extends BaseActivity {
	/**
	 * Message codes passed to sendMsg and switched on in initHandler: ForgetPwd requests an SMS
	 * code, and VERIFY_CODE checks the typed code.
	 */
	private static final int ForgetPwd = 0;
	private static final int VERIFY_CODE = 1;
	@ViewInject(R.id.user_phone_edit)
	private WithClearEditText user_phone_edit;
	@ViewInject(R.id.verification_code)
	private WithClearEditText verification_code;
	@ViewInject(R.id.verification_btn)
	private Button verification_btn;
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;
	
	private TimeCount time;
	private BroadcastReceiver smsReceiver;
	private Handler handler;
	private IntentFilter filter2;
	private String strContent;
	/**
	 * Matches exactly six digits that touch no other digit. In "code 482913." it finds "482913". A
	 * seven-digit run such as "1234567" yields nothing, because every six-digit window in it
	 * borders a digit.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_forget_pwd);
		initViewInstance();
		setVisibility();
		setHead_Name("忘记密码");
		user_phone_edit.SetTip(R.string.phone_hint);
		verification_code.SetTip(R.string.verification_code);
		user_phone_edit.SetIsPhone();
		verification_code.SetIsCheckCode();
		// Sixty-second countdown with one tick per second. It starts only after the server accepts
		// the SMS request, and it controls the send button's text and clickability.
		time = new TimeCount(60000, 1000);
		btn_submit.setOnClickListener(this);
		verification_btn.setOnClickListener(this);
		
		// Runs on the main thread, so the receiver passes the code through strContent and this
		// handler rather than touching the view itself. The message code is ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				verification_code.editText.setText(strContent);
			}
		};
		filter2 = new IntentFilter();
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		filter2.setPriority(Integer.MAX_VALUE); // 系统默认优先级为0，这里设置为最高
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each PDU becomes one SmsMessage. A message counts only if it has a sender
				// address and a six-digit code, and a later match in the same broadcast overwrites
				// strContent.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				Log.d("devlog", "" + objs);
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					String message = sms.getMessageBody();
					String from = sms.getOriginatingAddress();
					Log.d("logo", "from     " + from);
					if (!TextUtils.isEmpty(from)) {
						String code = patternCode(message);
						if (!TextUtils.isEmpty(code)) {
							strContent = code;
							handler.sendEmptyMessage(1);
						}
					}
				}
			}
		};
		
		// 系统收到短信后就会发送广播 系统默认会接受该广播
		
		registerReceiver(smsReceiver, filter2);
	
	}
	/**
	 ** 说明：当从忘记密码界面跳转到UserSetPwdActivity界面，修改完密码后返回到的界面ForgetPwdActivity还是当前的界面，
	 * 此时finish()当前界面。
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (UserSetPwdActivity.flag) {
			finish();
		}
	}
	
	@Override
	protected void bindClickView(int resourceID) {
		super.bindClickView(resourceID);
		switch (resourceID) {
		// The send button checks only the phone number before requesting an SMS, while submit also
		// needs a code.
		case R.id.verification_btn:
			if(checkPhone()){
				sendMsg(ForgetPwd);
			}
			break;
		case R.id.btn_submit:
			if(checkUserInfo()){
				sendMsg(VERIFY_CODE);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Returns true only for a non-empty, 11-character entry that PhoneNumUtils.matchPhoneNumber
	 * accepts. Otherwise it toasts the first rule that fails: a 10-character entry gets the length
	 * message and returns false.
	 */
	public boolean checkPhone(){
		boolean status=false;
		String phoneKey = user_phone_edit.editText.getText().toString().trim();
		if (phoneKey == null || phoneKey.length() == 0) {
			toast("请输入手机号");
		} else {
			if (phoneKey.length() != 11) {
				toast("手机号必须为11位");
			} else {
				if (PhoneNumUtils.matchPhoneNumber(phoneKey)) {
					status=true;
				} else {
					toast("手机号不正确");
				}
			}
		}
		return status;
	}
	/**
	 * Uses the same phone checks as checkPhone and adds a non-empty code. The code's length and
	 * digits are not checked here, so the server decides whether it is valid.
	 */
	public boolean checkUserInfo(){
		boolean status=false;
		String phoneKey = user_phone_edit.editText.getText().toString().trim();
		String codeKey = verification_code.editText.getText().toString().trim();
		if (phoneKey == null || phoneKey.length() == 0) {
			toast("请输入手机号");
		} else {
			if (phoneKey.length() != 11) {
				toast("手机号必须为11位");
			} else {
				if (PhoneNumUtils.matchPhoneNumber(phoneKey)) {
					if (codeKey == null || codeKey.length() == 0) {
						toast("请输入验证码");
					}else{
						status=true;
					}
				} else {
					toast("手机号不正确");
				}
			}
		}
		return status;
	}
	// 在销毁页面的时候移除广播
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Cancelling stops onTick and onFinish from touching the button after the screen is
			// gone. Unregistering pairs with the registerReceiver call in initLayout.
			time.cancel();
			unregisterReceiver(smsReceiver);
		}

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Fires once the sixty seconds run out and re-enables the button with retry text.
			verification_btn.setText("重新验证");
			verification_btn.setBackgroundResource(R.drawable.green_btn_noconer);
			verification_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			verification_btn.setClickable(false);
			verification_btn.setBackgroundResource(R.drawable.gray_btn_noconer);
			// Integer division: 59,400 ms remaining shows as 59 followed by the seconds suffix.
			// The button stays unclickable until onFinish.
			verification_btn.setText(millisUntilFinished / 1000 + "秒");
		}

	}

	/**
	 * Returns the first six-digit match, or null for empty text or no match. The receiver treats a
	 * null or empty result as no code.
	 */
	private String patternCode(String patternContent) {
		if (!TextUtils.isEmpty(patternContent)) {
			Pattern p = Pattern.compile(patternCoder);
			Matcher matcher = p.matcher(patternContent);
			if (matcher.find()) {
				return matcher.group();
			}
		}
		return null;
	}
	
	//重写讯息处理，讯息在这里处理
		@Override
		public void initHandler(Message msg) {
			switch (msg.what) {
			case ForgetPwd:
				// Sends the mobile number, serialized to JSON, in a single "json" form field.
				ForgetPwdRequest forgetPwdRequest = new ForgetPwdRequest();
				forgetPwdRequest
						.setMobile(user_phone_edit.editText.getText().toString());
				String Json = JsonUtil.getNoRequestJson(forgetPwdRequest);
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("json", Json);
				XUtilsHttp.httpPost("/user/pwdsms", map1,
						new PostResultListener<Object>() {
							@Override
							public void postFileResult(Object content, String msg,
									String result, String error_desc, String total,
									String count, String more) {
								hideProgressBar();
								// A msg of "1" means success. The countdown begins only here, so a
								// rejected request leaves the button clickable; any other msg
								// shows error_desc.
								if (msg.equals("1")) {
									time.start();
									GetCodeResponse getCodeResponse=(GetCodeResponse) content;
									if (content != null
											&& !"".equals(content)) {
									}
								} else {
									toast(error_desc);
								}
							}
							@Override
							public void onFailure(String responseInfo) {
								// A network failure only hides the progress bar, with no toast and
								// no countdown.
								hideProgressBar();
							}
						}, false, false, new GetCodeResponse(), null,
						getThis(), 10000);
				break;
			case VERIFY_CODE:
				
				// Sends the mobile number and typed code. On success it opens UserSetPwdActivity
				// with the number in the "phone" extra, and onResume later closes this screen once
				// UserSetPwdActivity.flag is set.
				ForgetPwdCodeRequest forgetPwdCodeRequest = new ForgetPwdCodeRequest();
				forgetPwdCodeRequest
						.setMobile(user_phone_edit.editText.getText().toString());
				forgetPwdCodeRequest.setVerify_code(verification_code.editText.getText().toString());
				String Json2 = JsonUtil.getNoRequestJson(forgetPwdCodeRequest);
				Map<String, Object> map2 = new HashMap<String, Object>();
				map2.put("json", Json2);
				XUtilsHttp.httpPost("/user/verifyCode", map2,
						new PostResultListener<Object>() {
							@Override
							public void postFileResult(Object content, String msg,
									String result, String error_desc, String total,
									String count, String more) {
								hideProgressBar();
								// As with the SMS request, "1" means success, and any other msg
								// shows the server's error_desc.
								if (msg.equals("1")) {
									Bundle bundle=new Bundle();
									bundle.putString("phone", user_phone_edit.editText.getText().toString());
									to(getThis(), UserSetPwdActivity.class, bundle);
									if (content != null
											&& !"".equals(content)) {
										List<GoodsEntity> list = (List<GoodsEntity>) content;
									}
								} else {
									toast(error_desc);
								}
							}
							@Override
							public void onFailure(String responseInfo) {
								hideProgressBar();
							}
						}, false, false, null, new TypeToken<List<GoodsEntity>>() {
						}.getType(), getThis(), 10000);
				break;
			}
		}
}
