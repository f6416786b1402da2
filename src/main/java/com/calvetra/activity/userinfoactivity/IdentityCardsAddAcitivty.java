/*
 * Collects a real name and an ID-card number, checks the number's shape, and saves it either as a
 * new authentication record or as an edit of the IcardEntity passed in the "modify" extra. A save
 * click captures both fields and hands ICARD_ADD or ICARD_UPDATE to sendMsg, and initHandler
 * switches on those codes to post the request. If the server reports the expired-account message,
 * LOGINSIGN signs in again with the stored credentials, refreshes sessionEntity and re-sends the
 * same save code. A successful add starts a three-second countdown that shows the success panel
 * and then closes the screen.
 */
package com.calvetra.activity.userinfoactivity;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.DataEntity;
import com.calvetra.entity.IcardEntity;
import com.calvetra.entity.SessionEntity;
import com.calvetra.entity.UserEntity;
import com.calvetra.tools.DbTools;
import com.calvetra.tools.UserInfo;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.calvetra.widget.WithClearEditText;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityCardsAddAcitivty extends BaseActivity{
	@ViewInject(R.id.user_name_edit)
	private WithClearEditText user_name_edit;

	@ViewInject(R.id.idcard_edit)
	private WithClearEditText idcard_edit;
	@ViewInject(R.id.txt_save)
	private TextView txt_save;
	private UserEntity loginmodel;
	@ViewInject(R.id.add_success)
	private LinearLayout add_success;
	@ViewInject(R.id.lin_cards_add)
	private LinearLayout lin_cards_add;
	private DbTools dbTools;
	@ViewInject(R.id.tv_jump)
	private TextView tv_jump;

	/**
	 * Non-null only when editing: it selects the edit endpoint, the "编辑认证" title and the prefilled
	 * text.
	 */
	private IcardEntity icardEntity;
	private SessionEntity sessionEntity;
	private TimeCount time;
	/**
	 * Snapshot of the two inputs taken on each save click; the retry after re-login reuses these
	 * values rather than rereading the fields.
	 */
	private String name;
	private String icard;
	/**
	 * Message codes handed to sendMsg and matched in initHandler.
	 */
	private final int ICARD_ADD = 1;
	private final int ICARD_UPDATE = 2;
	private final int LOGINSIGN = 4;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// no messages are handled here
		}
	};
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_add_identitycards);
		initViewInstance();
		setHead_Name("实名认证");
		setVisibility();
		// Checking the extras first guards getSerializable; with no extras or no "modify" entry
		// the screen stays in add mode.
		if(getIntent().getExtras()!=null){
			icardEntity=(IcardEntity) getIntent().getExtras().getSerializable(
					"modify");
			if(icardEntity!=null)
				setHead_Name("编辑认证");
		}
		txt_save.setText("保存");
		txt_save.setVisibility(View.VISIBLE);
		if(icardEntity!=null){
			user_name_edit.editText.setText(icardEntity.getName()!=null?icardEntity.getName():"");
			idcard_edit.editText.setText(icardEntity.getIdNo()!=null?icardEntity.getIdNo():"");
		}
		else
		{
			user_name_edit.SetTip(R.string.realy_name_hint);
			idcard_edit.SetTip(R.string.idcard_hint);
		}
		idcard_edit.SetIsIcards();
		user_name_edit.SetIsName();

		// Session and saved login are read once here; a null session makes ICARD_ADD show the
		// guest-mode dialog instead of posting.
		sessionEntity = UserInfo.getSession();
		dbTools = DbTools.getInstance(getThis());
		loginmodel = UserInfo.getLoginBackVo();
		txt_save.setOnClickListener(this);
		// 3000 ms in total with 1000 ms ticks; it is created here but started only after a
		// successful add.
		time=new TimeCount(3000, 1000);
	}
	
	@Override
	public void initHandler(Message msg) {
		switch (msg.what) {
		case ICARD_ADD:
			// Without a session there is no user_id to send, so the dialog asking the guest to log
			// in is shown instead.
			if (sessionEntity != null) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name",name);
				map.put("idNo", icard);
				map.put("user_id",sessionEntity.getUid());

				XUtilsHttp.httpPost("https://www.service.example/codeigniter/php/Authen/add", map,
						new PostResultListener<Object>() {
							@Override
							public void postFileResult(Object content,
									String msg, String result, String error_desc,
									String total, String count, String more) {
								hideProgressBar();
								// Both success and errors arrive with empty content: msg "1" means
								// success, any other value carries error_desc.
								if (content == null || "".equals(content)) {
									if (msg.equals("1")) {
										time.start();
									} else {
										// This exact server text marks an expired session and
										// triggers the silent re-login instead of a toast.
										if(error_desc.equals("您的帐号已过期"))
										{
											sendMsg(LOGINSIGN);
										}
										else
										{
											toast(error_desc);
										}
									}
								}
							}
							@Override
							public void onFailure(String responseInfo) {
								// A network failure only hides the progress bar and shows no
								// message.
								hideProgressBar();
							}
						}, false, false, null, null, getThis(),
						10000);
			} else {
				showDialogs("您还是游客模式", "是否去登录");
			}
			break;
		case ICARD_UPDATE:
			// The edit is keyed by authen_id from the passed-in record and sends no user id.
			if (icardEntity != null) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", name);
				map.put("idNo", icard);
				map.put("authen_id", icardEntity.getAuthen_id());
				XUtilsHttp.httpPost("https://www.service.example/codeigniter/php/Authen/edit", map,
						new PostResultListener<Object>() {
							@Override
							public void postFileResult(Object content,
									String msg, String result, String error_desc,
									String total, String count, String more) {
								hideProgressBar();
								if (content == null || "".equals(content)) {
									if (msg.equals("1")) {
										toast("修改成功");
										// Editing closes at once instead of running the countdown
										// used after an add.
										finish();
									} else {
										if(error_desc.equals("您的帐号已过期"))
										{
											sendMsg(LOGINSIGN);
										}
										else
										{
											toast(error_desc);
										}
									}
								}
							}

							@Override
							public void onFailure(String responseInfo) {
								hideProgressBar();
							}

						}, false, false, null, null, getThis(),
						10000);
			} else {
				showDialogs("您还是游客模式", "是否去登录");
			}
			break;
			case LOGINSIGN:
				try {
					JSONObject jsonObject=new JSONObject();
		        	// Credentials come from local DbTools storage under "uname" and "pwd" and are
		        	// sent as a JSON string in the "json" form field.
		        	String username=dbTools.getString("uname");
		        	String password=dbTools.getString("pwd");
					jsonObject.put("name",username);
					jsonObject.put("password",password);
		        	Map<String, Object> paramMap = new HashMap<String, Object>();
		        	 paramMap.put("json",jsonObject.toString());
					XUtilsHttp.httpPost("/user/signin", paramMap, new PostResultListener<Object>() {
						@Override
						public void postFileResult(Object content, String msg, String result, String error_desc,
								String total, String count, String more) {
							try {
								hideProgressBar();
								// Empty content means sign-in returned no data, so the save is not
								// retried.
								if (content == null || "".equals(content)) {
								} else {
									DataEntity dataEntity=(DataEntity) content;
    								loginmodel=dataEntity.getUser();
    								UserInfo.setSession(dataEntity.getSession());
									UserInfo.setLoginBackVo(loginmodel);
									// 重新登录后用新的 session 再保存一次
									sessionEntity = dataEntity.getSession();
									// Re-sends whichever save the user started, chosen the same
									// way as in bindClickView, with the name and icard already
									// captured.
									sendMsg(icardEntity != null ? ICARD_UPDATE : ICARD_ADD);
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}
	
						@Override
						public void onFailure(String responseInfo) {
							hideProgressBar();
						}
					}, false, false,  new DataEntity(), null, getThis(), 10000);
	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 
				break;
		default:
			break;
		}
	}
	@Override
	protected void bindClickView(int viewId) {
		super.bindClickView(viewId);
		switch (viewId) {
		case R.id.txt_save:
			name = user_name_edit.editText.getText().toString();
			icard = idcard_edit.editText.getText().toString();
			// Only the ID number is validated; the name may be any text, including empty.
			if(checkCardsInfo(icard))
			{
			// The bar is shown before sending and hidden in every response callback.
			showProgressBar();
			if (icardEntity != null)
				sendMsg(ICARD_UPDATE);
			else
				sendMsg(ICARD_ADD);
			}
			else
			{
				toast("认证信息填写错误");
			}
			break;

		default:
			break;
		}
	}
	public boolean checkCardsInfo(String icard)
	{
        // Accepts exactly 15 or 18 characters: 14 or 17 digits followed by a digit, x or X.
        // Seventeen 1s followed by "X" matches, while a 16-digit string or one with X in the
        // middle fails, because matches() must cover the whole string.
        Pattern p = Pattern.compile("(\\d{14}[0-9xX])|(\\d{17}[0-9xX])");
        Matcher m = p.matcher(icard);
        return m.matches();
	}

	  /**
	   * Each tick swaps the form for the success panel and updates the label, and the end of the
	   * countdown closes the activity.
	   */
	  class TimeCount extends CountDownTimer {  
	        public TimeCount(long millisInFuture, long countDownInterval) {  
	            super(millisInFuture, countDownInterval);  
	        }  

	        @Override  
	        public void onFinish() {
	        	finish();
	        }
	        @Override  
	        public void onTick(long millisUntilFinished) { 
	        	add_success.setVisibility(View.VISIBLE);
				lin_cards_add.setVisibility(View.GONE);
				txt_save.setVisibility(View.GONE);
	        	// Integer division shows whole seconds: 2600 ms left reads as 2.
	        	tv_jump.setText(millisUntilFinished / 1000 + "秒后跳转到我的认证");  
	        }  
	    }  
}
