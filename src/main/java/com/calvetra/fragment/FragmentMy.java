/*
 * Shows the signed-in user's profile summary (avatar, display name, collection and coupon counts)
 * and routes taps on its rows to other screens. It takes the user and session from the global
 * UserInfo store on each resume and refreshes them through a Handler that runs two server calls.
 * USER_INFO posts the session to "/user/info". If the reply carries the account-expired message,
 * LOGINSIGN signs in again with the stored name and password, saves the new session and user
 * globally, and queues USER_INFO again. The host activity must implement UpdateMessageNumListener
 * and must be a BaseActivity, because both casts happen at attach and create time.
 */
package com.calvetra.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.activity.homeactivity.LoginActivty;
import com.calvetra.activity.homeactivity.goodsactivity.GoodsDetailActivity;
import com.calvetra.activity.userinfoactivity.IdentityCardsActivity;
import com.calvetra.activity.userinfoactivity.OrderListActivity;
import com.calvetra.activity.userinfoactivity.ShoppingListActivity;
import com.calvetra.activity.userinfoactivity.UserAddressActivity;
import com.calvetra.activity.userinfoactivity.UserCollectionActivity;
import com.calvetra.activity.userinfoactivity.UserCouponActivity;
import com.calvetra.activity.userinfoactivity.UserInfoModifyActivity;
import com.calvetra.activity.userinfoactivity.UserInvitationActivity;
import com.calvetra.activity.userinfoactivity.UserSettingActivity;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.DataEntity;
import com.calvetra.entity.SessionEntity;
import com.calvetra.entity.UserEntity;
import com.calvetra.interfaces.UpdateMessageNumListener;
import com.calvetra.request.CouponRequest;
import com.calvetra.tools.DbTools;
import com.calvetra.tools.JsonUtil;
import com.calvetra.tools.UserInfo;
import com.calvetra.utils.httputils.DrawableUtil;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.calvetra.widget.PullScrollView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页_我
 * 
 * 
 */
public class FragmentMy extends Fragment implements View.OnClickListener, UpdateMessageNumListener {
	/**
	 * Local key/value store. In onActivityCreated it is opened for the host activity, and
	 * LOGINSIGN reads the saved "uname" and "pwd" entries from it.
	 */
	public DbTools dbTools;
	/**
	 * The two values below are the message codes the handler switches on; sendMsg posts them as
	 * empty messages.
	 */
	private static final int USER_INFO = 1;
	private final int LOGINSIGN = 8;
	/**
	 * Session sent with every "/user/info" request. It is refreshed from UserInfo on each resume
	 * and replaced after a successful re-sign-in.
	 */
	private SessionEntity sessionEntity;
	private BaseActivity baseActivity;
	/**
	 * The host activity, cast in onAttach, told after each successful user-info reply.
	 */
	private UpdateMessageNumListener listener;
	public String username, password;// string用户名，string密码
	/**
	 * User taken from UserInfo or from a sign-in reply. When it is null, onClick treats the user
	 * as a guest.
	 */
	private UserEntity loginmodel;
	/**
	 * Latest user returned by "/user/info", also written back to UserInfo.
	 */
	private UserEntity userEntity;
	/**
	 * 设置
	 */
	private RelativeLayout layout_setting;
	/**
	 * 头像旁边的布局
	 */
	private RelativeLayout rel_personal;
	/**
	 * 头像
	 */
	private ImageView user_icon;
	/**
	 * 订单
	 */
	private RelativeLayout layout_order;
	/**
	 * 支持邀请
	 */
	private RelativeLayout rel_my_invitation;
	/**
	 * qq客服
	 */
	private RelativeLayout rel_qq_contact;
	/**
	 * 收藏
	 */
	private RelativeLayout layout_collection;
	/**
	 * 地址
	 */
	private RelativeLayout layout_address;
	/**
	 * 购物车
	 */
	private RelativeLayout rel_my_cart;
	/**
	 * 用户名
	 */
	private TextView uname;

	/**
	 * 收藏数目
	 */
	private TextView txt_collection_num;
	/**
	 * 优惠券数目
	 */
	private TextView txt_coupon_num;

	/**
	 * 优惠券
	 */
	private RelativeLayout ll_coupon_buttom;

	/**
	 * 身份认证
	 */
	private RelativeLayout rel_my_identitycards;

	/**
	 * 下拉放大【头部是动画】
	 */
	private PullScrollView mScrollView;
	/**
	 * Fade from fully opaque to fully transparent over 1000 ms, built in onActivityCreated.
	 */
	private Animation startAnimation_Alpha;

	// Process handler
	private Handler handler = new Handler() {
		// Messages are handled on the thread whose looper this Handler took at construction, so
		// the view updates in the callbacks below run through it in posting order.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case USER_INFO:
				// The request body is the coupon request object holding only the session, turned
				// into JSON and sent as the single form field "json".
				CouponRequest couponRequest = new CouponRequest();
				couponRequest.setSession(sessionEntity);
				String jsonStr = JsonUtil.getNoRequestJson(couponRequest);
				Map<String, Object> dataMap = new HashMap<String, Object>();
				dataMap.put("json", jsonStr);
				XUtilsHttp.httpPost("/user/info", dataMap, new PostResultListener<Object>() {

					@SuppressWarnings("unused")
					@Override
					public void postFileResult(Object content, String other_flag, String result_flag, String error_desc, String total_num, String true_items_num,
							String more) {
						try {
							baseActivity.hideProgressBar();
							// An empty reply is an error. When other_flag is "1" it is dropped
							// silently; otherwise the description is checked.
							if ((content == null || "".equals(content))) {
								if (!other_flag.equals("1")) {
									// Only this exact account-expired message starts a silent
									// re-sign-in. Any other error text is shown as a toast.
									if (error_desc.equals("您的帐号已过期"))
										sendMsg(LOGINSIGN);
									else
										baseActivity.toast(error_desc);
								}
							} else {
								// The reply is parsed into the UserEntity template passed in the
								// call below. It is stored globally before the views are filled,
								// so screens opened next read the fresh user.
								userEntity = (UserEntity) content;
								UserInfo.setLoginBackVo(userEntity);
								initViews(userEntity);
								// Lets the host activity refresh its own counters once the user
								// data has arrived.
								listener.updetNum();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(String error) {
						baseActivity.hideProgressBar();
					}
				}, false, false, new UserEntity(), null, getActivity(), 10000);
				break;
			case LOGINSIGN:
				try {
					JSONObject data = new JSONObject();
					// Credentials come from local storage, not from the UI. If no sign-in ever
					// saved them, whatever DbTools returns for the missing keys is sent as is.
					username = dbTools.getString("uname");
					password = dbTools.getString("pwd");
					data.put("name", username);
					data.put("password", password);
					Map<String, Object> dataMap1 = new HashMap<String, Object>();
					dataMap1.put("json", data.toString());
					XUtilsHttp.httpPost("/user/signin", dataMap1, new PostResultListener<Object>() {

						@SuppressWarnings("unused")
						@Override
						public void postFileResult(Object content, String other_flag, String result_flag, String error_desc, String total_num, String true_items_num,
								String more) {
							try {
								baseActivity.hideProgressBar();
								// A failed sign-in ends the chain here with no retry, so an
								// expired session cannot cause an endless loop of sign-in and info
								// requests.
								if ((content == null || "".equals(content))) {
									return;
								} else {
									// A successful sign-in replaces both the global session and
									// the global user, and the user info is requested again with
									// the new session.
									DataEntity dataEntity = (DataEntity) content;
									loginmodel = dataEntity.getUser();
									UserInfo.setSession(dataEntity.getSession());
									UserInfo.setLoginBackVo(loginmodel);
									sessionEntity = dataEntity.getSession();
									sendMsg(USER_INFO);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(String error) {
							baseActivity.hideProgressBar();
						}
					}, false, false, new DataEntity(), null, getActivity(), 10000);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// init() must run before setOnClick(), because setOnClick uses the view fields that init
		// fills.
		super.onActivityCreated(savedInstanceState);
		init();
		baseActivity = (BaseActivity) getActivity();
		dbTools = DbTools.getInstance(getActivity());
		loginmodel = UserInfo.getLoginBackVo();
		sessionEntity = UserInfo.getSession();
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.top_img, null);

		/*** 动画 ***/
		mScrollView = (PullScrollView) getActivity().findViewById(R.id.scroll_view);
		// Hands the inflated top image to the pull-to-zoom scroll view found in the host
		// activity's layout.
		mScrollView.setHeader(headerView);
		setOnClick();
		startAnimation_Alpha = new AlphaAnimation(1.0f, 0.0f);
		startAnimation_Alpha.setDuration(1000);
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Every lookup goes through the host activity's view tree, so these ids must be present
		// there when onActivityCreated runs.
		layout_collection = (RelativeLayout) getActivity().findViewById(R.id.layout_collection);
		layout_address = (RelativeLayout) getActivity().findViewById(R.id.layout_address);
		layout_order = (RelativeLayout) getActivity().findViewById(R.id.layout_order);
		
		rel_my_cart = (RelativeLayout) getActivity().findViewById(R.id.rel_my_cart);
		
		rel_personal = (RelativeLayout) getActivity().findViewById(R.id.rel_personal);
		uname = (TextView) getActivity().findViewById(R.id.uname);
		user_icon = (ImageView) getActivity().findViewById(R.id.user_icon);
		ll_coupon_buttom = (RelativeLayout) getActivity().findViewById(R.id.ll_coupon_buttom);
		layout_setting = (RelativeLayout) getActivity().findViewById(R.id.layout_setting);
		rel_my_invitation = (RelativeLayout) getActivity().findViewById(R.id.rel_my_invitation);
		rel_qq_contact = (RelativeLayout) getActivity().findViewById(R.id.rel_qq_contact);
		rel_my_identitycards = (RelativeLayout) getActivity().findViewById(R.id.rel_my_identitycards);

		txt_collection_num = (TextView) getActivity().findViewById(R.id.txt_collection_num);
		txt_coupon_num = (TextView) getActivity().findViewById(R.id.txt_coupon_num);
	}

	/**
	 * 绑定事件
	 */
	private void setOnClick() {
		// Every row shares one listener, onClick, which tells them apart by view id.
		layout_collection.setOnClickListener(this);
		layout_address.setOnClickListener(this);
		layout_order.setOnClickListener(this);
		rel_my_cart.setOnClickListener(this);
		rel_personal.setOnClickListener(this);
		ll_coupon_buttom.setOnClickListener(this);
		layout_setting.setOnClickListener(this);
		rel_my_invitation.setOnClickListener(this);
		rel_qq_contact.setOnClickListener(this);
		rel_my_identitycards.setOnClickListener(this);
	}

	/**
	 * The avatar falls back to the default drawable when the head URL is null or empty. The name
	 * prefers true_name and falls back to name. Null counts show as "0"; for example, a null
	 * bonus_num shows "0" coupons.
	 */
	private void initViews(UserEntity userEntity) {
		if (userEntity.getUser_head() != null && !"".equals(userEntity.getUser_head())) {
			DrawableUtil.DisplayRoundImg(user_icon, userEntity.getUser_head());
		} else {
			user_icon.setImageResource(R.drawable.user_default);
		}
		if (userEntity.getTrue_name() != null && !"".equals(userEntity.getTrue_name())) {
			uname.setText(userEntity.getTrue_name());
		} else {
			uname.setText(userEntity.getName());
		}

		txt_collection_num.setText(userEntity.getCollection_num() != null ? userEntity.getCollection_num() : "0");
		txt_coupon_num.setText(userEntity.getBonus_num() != null ? userEntity.getBonus_num() : "0");
	}

	/**
	 * Resets the views to the guest state used when no user is stored.
	 */
	private void clearUser() {
		user_icon.setImageResource(R.drawable.user_default);
		uname.setText("");
		txt_collection_num.setText("0");
		txt_coupon_num.setText("0");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The global store is read again on each resume, so a sign-in or profile edit made on
		// another screen shows up on return.
		loginmodel = UserInfo.getLoginBackVo();
		sessionEntity = UserInfo.getSession();
		// Stops here if the fragment is no longer attached, before anything touches the activity.
		if (getActivity() == null)
			return;
		if (loginmodel == null || "".equals(loginmodel)) {
			clearUser();
			// LoginActivty.isFlag lets a single resume skip the automatic jump to login. The flag
			// is cleared so the next resume with no user opens login again.
			if (!LoginActivty.isFlag) {
				baseActivity.to(getActivity(), LoginActivty.class);
			} else {
				LoginActivty.isFlag = false;
			}
		} else {
			initViews(loginmodel);
			if (sessionEntity != null) {
				// The four cross-screen change flags are cleared here. The user-info request below
				// is sent whether or not any of them was set.
				if (LoginActivty.login_flag || UserInfoModifyActivity.modify_flag || GoodsDetailActivity.COLLECTION_FALG || UserCollectionActivity.collection_flag) {
					LoginActivty.login_flag = false;
					UserInfoModifyActivity.modify_flag = false;
					GoodsDetailActivity.COLLECTION_FALG = false;
					UserCollectionActivity.collection_flag = false;
				}
				sendMsg(USER_INFO);
			}
		}
	}

	public void sendMsg(int what) {
		handler.sendEmptyMessage(what);
	}

	@Override
	public void onClick(View v) {
		// Guests get a sign-in prompt dialog for any row, and no screen is opened.
		if (loginmodel == null) {
			baseActivity.showDialogs("您还是游客模式", "是否去登录?");
			return;
		}

		switch (v.getId()) {
		case R.id.layout_order:// 订单
			baseActivity.to(getActivity(), OrderListActivity.class);
			break;
		case R.id.layout_address:// 地址
			baseActivity.to(getActivity(), UserAddressActivity.class);

			break;
		case R.id.rel_my_invitation://支持邀请
			baseActivity.to(getActivity(), UserInvitationActivity.class);
			
			break;
		
		case R.id.rel_my_cart://购物车
			ShoppingListActivity.isCart=true;//为true则表示是从fragment界面 我 点进的购物车
			baseActivity.to(getActivity(), ShoppingListActivity.class);
			break;
		case R.id.rel_my_identitycards:// 身份认证
			baseActivity.to(getActivity(), IdentityCardsActivity.class);
			break;
		case R.id.rel_qq_contact://QQ客服
			// Opens a view intent for a chat URI built from a fixed number. If no app can handle
			// the URI, the exception is caught and only printed.
			try {
				String qq = "123456789";
				String url="mqqwpa://im/chat?chat_type=wpa&uin="+qq;
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.layout_setting:// 设置
			baseActivity.to(getActivity(), UserSettingActivity.class);
			break;
		case R.id.rel_personal: // 详细资料 头像旁边的部分
			baseActivity.to(getActivity(), UserInfoModifyActivity.class);
			break;
		case R.id.layout_collection:// 收藏
			baseActivity.to(getActivity(), UserCollectionActivity.class);
			break;
		
		case R.id.ll_coupon_buttom:// 优惠券
			baseActivity.to(getActivity(), UserCouponActivity.class);
			break;

		}
	}

	/**
	 * Required by UpdateMessageNumListener. This fragment does nothing on the call.
	 */
	@Override
	public void updetNum() {
	}

	@Override
	public void onAttach(Activity activity) {
		// Throws ClassCastException if the host activity does not implement
		// UpdateMessageNumListener, so every host must implement it.
		listener = (UpdateMessageNumListener) activity;
		super.onAttach(activity);
	}

}
