/*
 * Shows one site message: the MessageEntity from the "message" extra supplies the id, LETTER_INFO
 * posts it with the session to /letter/info, and the MessageEntity in the reply fills the type,
 * title, time and HTML body views. When the reply carries the expired-account text, LOGINSIGN
 * signs in with the locally stored name and password, stores the new session and user in UserInfo
 * and sends LETTER_INFO again. The views are filled only from the server reply, never from the
 * extra itself.
 */
package com.calvetra.activity.userinfoactivity;

import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.DataEntity;
import com.calvetra.entity.MessageEntity;
import com.calvetra.entity.SessionEntity;
import com.calvetra.entity.UserEntity;
import com.calvetra.request.MessageDetailRequest;
import com.calvetra.tools.DbTools;
import com.calvetra.tools.JsonUtil;
import com.calvetra.tools.UserInfo;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity{
	/**
	 * Message codes handed to sendMsg and matched in initHandler.
	 */
	private final int LETTER_INFO=0;
	private final int LOGINSIGN=1;
	private SessionEntity sessionEntity;
	private MessageEntity messageEntity;
	@ViewInject(R.id.tv_message_name)
	private TextView tv_message_name;
	@ViewInject(R.id.tv_message_time)
	private TextView tv_message_time;
	@ViewInject(R.id.tv_message_title)
	private TextView tv_message_title;
	@ViewInject(R.id.content_detail_webview)
	private WebView content_detail_webview;
	private UserEntity loginmodel;
	/**
	 * Filled from local storage only during re-login.
	 */
	private String username;
	private String password;
	private DbTools dbTools;
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_message_detail);
		initViewInstance();
		setHead_Name("站内消息");
		setVisibility();
		sessionEntity = UserInfo.getSession();
		dbTools = DbTools.getInstance(getThis());
		if(getIntent().getExtras()!=null)
		{
			messageEntity = (MessageEntity)getIntent().getExtras().getSerializable("message");
		}
		// The request goes out as soon as the layout is set; this method shows no progress bar,
		// though the callbacks hide one.
		sendMsg(LETTER_INFO);
	}
	public void initViews(MessageEntity messageEntity)
	{
			// Each text falls back to "" when null, so setText never receives null; the message
			// type goes into the name view.
			tv_message_name.setText(messageEntity.getType()!=null?messageEntity.getType():"");
			// A null or empty body hides the web view instead of loading an empty page.
			if(messageEntity.getContent()==null||"".equals(messageEntity.getContent()))
			{
				content_detail_webview.setVisibility(View.GONE);
			}
			else
			{
				// A null base URL renders the HTML string directly; the single-column layout is
				// applied after loading starts.
				content_detail_webview.loadDataWithBaseURL(null, messageEntity.getContent(), "text/html","utf-8", null);
				WebSettings webSettings = content_detail_webview.getSettings();  
				webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			}
			tv_message_title.setText(messageEntity.getTitle()!=null?messageEntity.getTitle():"");
    		tv_message_time.setText(messageEntity.getTime()!=null?messageEntity.getTime():"");
	}
	@Override
	public void initHandler(Message msg) {
		switch (msg.what) {
		case LETTER_INFO:
			MessageDetailRequest messageDetailRequest = new MessageDetailRequest();
			// Without the extra the request is sent with no id set, and without a session none is
			// attached.
			if(messageEntity!=null){
				messageDetailRequest.setId(messageEntity.getId());
			}
			if (sessionEntity != null) {
				messageDetailRequest.setSessionEntity(sessionEntity);
			}
			// JsonUtil turns the request object into the string sent as the "json" form field.
			String jsonstr = JsonUtil.getNoRequestJson(messageDetailRequest);
			Map<String, Object> sessionEntitymap = new HashMap<String, Object>();
			sessionEntitymap.put("json", jsonstr);
			XUtilsHttp.httpPost("/letter/info", sessionEntitymap,
					new PostResultListener<Object>() {
						@Override
						public void postFileResult(Object content, String msg,
								String result, String error_desc, String total,
								String count, String more) {
							hideProgressBar();
							if (content == null || "".equals(content)) {
								// Success with empty content leaves the views blank.
								if (msg.equals("1")) {
									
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
							} else {
								// A non-empty reply is cast to MessageEntity and drives initViews.
								MessageEntity messageEntity = (MessageEntity) content;
								if (messageEntity != null) 
								{
									initViews(messageEntity);
								}
							}
						}

						@Override
						public void onFailure(String responseInfo) {
							hideProgressBar();
						}
					}, false, false, new MessageEntity(), null, getThis(),
					10000);
			break;
			case LOGINSIGN:
				try {
					JSONObject jsonObject=new JSONObject();
		        	// Credentials come from DbTools storage under "uname" and "pwd".
		        	username=dbTools.getString("uname");
		        	password=dbTools.getString("pwd");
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
								if (content == null || "".equals(content)) {
								} else {
									DataEntity dataEntity=(DataEntity) content;
            						loginmodel=dataEntity.getUser();
            						UserInfo.setSession(dataEntity.getSession());
									UserInfo.setLoginBackVo(loginmodel);
									// LETTER_INFO reads this field, so without this line the retry
									// would send the expired session again.
									sessionEntity = dataEntity.getSession();
									sendMsg(LETTER_INFO);
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}
	
						@Override
						public void onFailure(String responseInfo) {
							hideProgressBar();
						}
					}, false, false, new DataEntity(), null, getThis(), 10000);
	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 
				break;
		}
	}
}
