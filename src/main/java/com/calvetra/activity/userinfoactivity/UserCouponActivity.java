/*
 * Loads the user's coupons once, from the bonus list endpoint, when the layout is built, and shows
 * them in a list, or an empty-state layout when the server returns none. There is no paging and no
 * refresh listener: each successful response is appended to couponList, which the adapter shares.
 * An expired-account error triggers the LOGINSIGN case, which posts the stored name and password
 * to sign-in, saves the returned session and user, and asks for the coupon list again with the new
 * session.
 */
package com.calvetra.activity.userinfoactivity;

import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calvetra.R;
import com.calvetra.adapter.userapt.CouponAdapter;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.CouponEntity;
import com.calvetra.entity.DataEntity;
import com.calvetra.entity.SessionEntity;
import com.calvetra.entity.UserEntity;
import com.calvetra.request.CouponRequest;
import com.calvetra.tools.DbTools;
import com.calvetra.tools.JsonUtil;
import com.calvetra.tools.UserInfo;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.calvetra.widget.PullToRefreshListViews;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCouponActivity extends BaseActivity{
	@ViewInject(R.id.list_view_coupon)
	private PullToRefreshListViews list_view_coupon;
	@ViewInject(R.id.rel_coupon)
	private RelativeLayout rel_coupon;
	
	private SessionEntity sessionEntity;
	
	private CouponAdapter adapter;
	
	private ListView listView;
	
	private List<CouponEntity> couponList;
	
	private UserEntity loginmodel;
	
	/**
	 * Message code for fetching coupons; sent once from initLayout and again after a sign-in.
	 */
	private final int USER_COUPON_LIST = 0;
	
	private final int LOGINSIGN = 4;
	
	private DbTools dbTools;
	
	private String username;
	
	private String password;
	
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_coupon_layout);
		initViewInstance();
		setHead_Name("优惠券");
		dbTools = DbTools.getInstance(getThis());
		setVisibility();
		listView = list_view_coupon.getRefreshableView();
		couponList = new ArrayList<CouponEntity>();
		adapter = new CouponAdapter(getThis(), R.layout.coupon_item, couponList);
		listView.setAdapter(adapter);
		// Read only here; after that only the sign-in callback replaces it.
		sessionEntity = UserInfo.getSession();
		loginmodel = UserInfo.getLoginBackVo();
		showProgressBar();
        sendMsg(USER_COUPON_LIST);
	}

	@Override
	public void initHandler(Message msg) {
		switch (msg.what) {
		case USER_COUPON_LIST:
			CouponRequest request = new CouponRequest();
			// The current session is sent as is, with no pagination.
			request.setSession(sessionEntity);
			String jsonstr = JsonUtil.getNoRequestJson(request);
			Map<String, Object> sessionEntitymap = new HashMap<String, Object>();
			sessionEntitymap.put("json", jsonstr);

			XUtilsHttp.httpPost("/bonus/list", sessionEntitymap, new PostResultListener<Object>() {

				@SuppressWarnings("unchecked")
				@Override
				public void postFileResult(Object content, String msg, String result, String error_desc, String total, String count,String more) {
					hideProgressBar();
					if (content != null && !"".equals(content)) {
						List<CouponEntity> list = (List<CouponEntity>) content;
						if (list != null && list.size() > 0) {
							// Appends rather than replaces; a retry after sign-in only follows a
							// call that returned no content, so the list is still empty then.
							couponList.addAll(list);
							if (adapter != null) {
								listView.setVisibility(View.VISIBLE);
								rel_coupon.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
							}
						} else {
							rel_coupon.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					}else{
						// msg "1" with no content leaves the screen as it is; other errors show
						// their description unless the account has expired.
						if(!msg.equals("1")){
							if(error_desc.equals("您的帐号已过期")){//已经过期，要重新登陆
								sendMsg(LOGINSIGN);
							}else{
								toast(error_desc);
							}
						}
					}
				}

				@Override
				public void onFailure(String responseInfo) {
					hideProgressBar();
				}
			}, true, false, null, new TypeToken<List<CouponEntity>>() {
			}.getType(),getThis(),10000);
			break;
		case LOGINSIGN:
			try {
				JSONObject jsonObject = new JSONObject();
				// Credentials come from DbTools under the keys "uname" and "pwd".
				username = dbTools.getString("uname");
				password = dbTools.getString("pwd");
				jsonObject.put("name",username);
				jsonObject.put("password",password);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("json", jsonObject.toString());
				XUtilsHttp.httpPost("/user/signin", map, new PostResultListener<Object>() {
					@Override
					public void postFileResult(Object content, String msg, String result, String error_desc,String total, String count, String more) {
						try {
							hideProgressBar();
							if (content != null && !"".equals(content)) {
								DataEntity dataEntity = (DataEntity)content;
								loginmodel = dataEntity.getUser();	//重新获取loginmodel
								UserInfo.setSession(dataEntity.getSession());
								UserInfo.setLoginBackVo(loginmodel);
								sessionEntity = dataEntity.getSession();
								// Retries the coupon request with the new session; a sign-in that
								// returns no content ends the sequence after hiding the progress
								// bar.
								sendMsg(USER_COUPON_LIST);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(String responseInfo) {
						hideProgressBar();
					}
				}, false, false, new DataEntity(), null,getThis(),10000);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

}
