/*
 * Hosts a four-tab shop screen whose tabs each load their own fragment into the id_content
 * container. The screen also keeps two badges current: a cart count fetched from the server and an
 * unread-message count read from the stored login. Tab taps go through bindClickView, which builds
 * a new fragment and records the tab in click_type. onResume replays that tab through selectHome
 * and refreshes the cart badge. Server work runs through initHandler: the CART_NUM message
 * requests the cart count, and if the account has expired it sends LOGINSIGN, which signs in again
 * with the stored credentials.
 */
package com.calvetra.activity.homeactivity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.activity.userinfoactivity.UserMessageActivity;
import com.calvetra.activity.userinfoactivity.UserSettingActivity;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.CartNumEntity;
import com.calvetra.entity.DataEntity;
import com.calvetra.entity.SessionEntity;
import com.calvetra.entity.UserEntity;
import com.calvetra.fragment.FragmentCategory;
import com.calvetra.fragment.FragmentHome;
import com.calvetra.fragment.FragmentMy;
import com.calvetra.fragment.FragmentShopCart;
import com.calvetra.interfaces.IBtnCallListener;
import com.calvetra.interfaces.UpdateMessageNumListener;
import com.calvetra.request.OrderStateRequest;
import com.calvetra.tools.JsonUtil;
import com.calvetra.tools.UserInfo;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the fragments' callback target: fragments reach it through IBtnCallListener.transferMsg
 * to return to the home tab, and through UpdateMessageNumListener to refresh the badges.
 */
public class HomeActivity extends BaseActivity implements IBtnCallListener,UpdateMessageNumListener {

	@ViewInject(R.id.ll_main_tab_home)
	private LinearLayout ll_main_tab_home;

	@ViewInject(R.id.ll_main_tab_group)
	private LinearLayout ll_main_tab_group;

	@ViewInject(R.id.ll_main_tab_found)
	private LinearLayout ll_main_tab_found;

	@ViewInject(R.id.ll_main_tab_me)
	private LinearLayout ll_main_tab_me;

	@ViewInject(R.id.img_main_tab_home)
	private ImageView img_main_tab_home;

	@ViewInject(R.id.img_main_tab_group)
	private ImageView img_main_tab_group;

	@ViewInject(R.id.img_main_tab_found)
	private ImageView img_main_tab_found;

	@ViewInject(R.id.img_main_tab_me)
	private ImageView img_main_tab_me;

	@ViewInject(R.id.txt_main_tab_home)
	private TextView txt_main_tab_home;

	@ViewInject(R.id.txt_main_tab_group)
	private TextView txt_main_tab_group;

	@ViewInject(R.id.txt_main_tab_found)
	private TextView txt_main_tab_found;

	@ViewInject(R.id.txt_main_tab_me)
	private TextView txt_main_tab_me;

	@ViewInject(R.id.desktop_taskbar)
	private RelativeLayout desktop_taskbar;

	@ViewInject(R.id.header_text)
	private TextView header_text;

	@ViewInject(R.id.txt_confirm)
	private ImageView txt_confirm;

	@ViewInject(R.id.txt_confirms)
	private ImageView txt_confirms;

	@ViewInject(R.id.left_user)
	private ImageView left_user;

	@ViewInject(R.id.txt_message)
	private ImageView txt_message;
	
	@ViewInject(R.id.message_red_arrow)
	private TextView message_red_arrow;

	@ViewInject(R.id.red_arrow)
	private TextView red_arrow;


	/**
	 * Shared slot for the transaction being built; each tab switch begins a new one here, and
	 * replaceContent adds to whatever transaction its caller put in this field.
	 */
	private FragmentTransaction ft;
	private FragmentHome fragmentHome;
	private FragmentMy fragmentMy;
	private FragmentCategory fragmentCategory;
	private FragmentShopCart fragmentShopCart;

	/**
	 * ARGB color with full alpha, applied by clearTabStyle to every tab label that is not
	 * selected.
	 */
	private int fontnone = 0xff969696;

	/**
	 * The last tab chosen, one of "index", "classify", "cart" or "me"; onResume passes it to
	 * selectHome so returning to this screen restores that tab.
	 */
	private String click_type="index";

	/**
	 * Static, so the login read here and the one replaced after an automatic re-sign-in are
	 * visible without an instance; onResume and updetNum reload it from UserInfo.
	 */
	public static UserEntity loginmodel;
	public static SessionEntity sessionEntity;
	/**
	 * Both listeners are filled in by onAttachFragment from whichever fragment attached last.
	 */
	private IBtnCallListener btnCallListener;
	private UpdateMessageNumListener listener;
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_home);
		initViewInstance();
		initViews();
		initDate();
		setOnClick();
	}

	private void setOnClick() {
		ll_main_tab_home.setOnClickListener(this);
		ll_main_tab_found.setOnClickListener(this);
		ll_main_tab_group.setOnClickListener(this);
		ll_main_tab_me.setOnClickListener(this);
		txt_confirms.setOnClickListener(this);
		txt_message.setOnClickListener(this);
		left_user.setOnClickListener(this);
		txt_confirm.setOnClickListener(this);

	}

	private void initViews() {
		setHead_Name("首页");
		txt_confirms.setVisibility(View.VISIBLE);

		// The first content is added rather than replaced because the container starts empty; the
		// other three fragments stay null until their tab is first tapped.
		ft = getSupportFragmentManager().beginTransaction();
		fragmentHome = new FragmentHome();
		ft.add(R.id.id_content, fragmentHome);
		ft.commit();

	}

	public void initDate() {
		img_main_tab_home.setImageResource(R.drawable.tab_bar_home_select);
		txt_main_tab_home
				.setTextColor(getResources().getColor(R.color.appbgcolor));
		// Alpha 0 keeps the header bar in the layout but invisible over the home page; the
		// category and cart tabs set it back to 1.
		desktop_taskbar.setAlpha(0);
		txt_confirms.setImageResource(R.drawable.search);
		txt_confirms.setVisibility(View.VISIBLE);
	}

	/**
	 * Message code for the cart-count request; sendMsg(CART_NUM) is matched by the CART_NUM case
	 * in initHandler.
	 */
	private final int CART_NUM=5;

	/**
	 * Resets all four tab icons and labels to the unselected look, so callers only need to
	 * highlight the one tab they pick.
	 */
	private void clearTabStyle() {
		img_main_tab_home.setImageResource(R.drawable.tab_bar_home);
		img_main_tab_group.setImageResource(R.drawable.tab_bar_category);
		img_main_tab_found.setImageResource(R.drawable.tab_bar_cart);
		img_main_tab_me.setImageResource(R.drawable.tab_bar_me);

		txt_main_tab_home.setTextColor(fontnone);
		txt_main_tab_group.setTextColor(fontnone);
		txt_main_tab_found.setTextColor(fontnone);
		txt_main_tab_me.setTextColor(fontnone);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The login is read again on each resume because another screen may have signed in or out
		// in the meantime.
		loginmodel = UserInfo.getLoginBackVo();
		selectHome(click_type);
		// The cart count is only requested when both a user and a session exist; a guest gets the
		// badge hidden with no request sent.
		if(loginmodel!=null && getSessionEntity()!=null){
			sendMsg(CART_NUM);
		}else{
			red_arrow.setVisibility(View.GONE);
		}

	}
	/** support-v4 r7 re-inits a fragment that replaces itself: a fragment already shown stays as it is. */
	private void replaceContent(Fragment fragment) {
		// Pending transactions are run first so that isAdded reflects any replace already
		// committed, such as the one showFragment makes just before transferMsg calls this.
		getSupportFragmentManager().executePendingTransactions();
		// Skipping the replace when the fragment is already shown leaves the caller's transaction
		// empty, so the commit that follows changes nothing.
		if (!fragment.isAdded()) ft.replace(R.id.id_content, fragment);
	}
	/**
	 * Restores a tab without making a new fragment. click_type only takes the values "classify",
	 * "cart" or "me" after bindClickView has created that tab's fragment, so the fragment passed
	 * to replaceContent here has already been set.
	 */
	public void selectHome(String click_type){
		if(click_type.equals("index")){
			clearTabStyle();
			desktop_taskbar.setVisibility(View.VISIBLE);
			txt_confirms.setImageResource(R.drawable.search);
			txt_confirms.setVisibility(View.VISIBLE);
			desktop_taskbar.setAlpha(0);
			// Each branch starts its own transaction in ft because replaceContent writes into that
			// field instead of taking the transaction as an argument.
			ft = getSupportFragmentManager().beginTransaction();
			replaceContent(fragmentHome);
			ft.commit();
			img_main_tab_home.setImageResource(R.drawable.tab_bar_home_select);
			txt_main_tab_home.setTextColor(getResources().getColor(R.color.appbgcolor));
			txt_confirms.setVisibility(View.VISIBLE);
			setHead_Name("首页");
			SearchGoodsActivity.isSearch=false;
			message_red_arrow.setVisibility(View.GONE);
		}else if(click_type.equals("classify")){
			clearTabStyle();
			setHead_Name("分类");
			desktop_taskbar.setVisibility(View.VISIBLE);
			desktop_taskbar.setAlpha(1);
			txt_confirms.setVisibility(View.GONE);
			txt_confirm.setImageResource(R.drawable.category_search);
			txt_confirm.setVisibility(View.VISIBLE);
			txt_message.setVisibility(View.GONE);
			left_user.setVisibility(View.GONE);
			ft = getSupportFragmentManager().beginTransaction();
			replaceContent(fragmentCategory);
			ft.commit();
			img_main_tab_group.setImageResource(R.drawable.tab_bar_category_selector);
			txt_main_tab_group.setTextColor(getResources().getColor(R.color.appbgcolor));
			txt_confirm.setVisibility(View.VISIBLE);
			message_red_arrow.setVisibility(View.GONE);

		}else if(click_type.equals("cart")){
			clearTabStyle();
			setHead_Name("购物车");
			desktop_taskbar.setVisibility(View.VISIBLE);
			desktop_taskbar.setAlpha(1);
			txt_confirms.setVisibility(View.GONE);
			txt_message.setVisibility(View.GONE);
			left_user.setVisibility(View.GONE);
			ft = getSupportFragmentManager().beginTransaction();
			replaceContent(fragmentShopCart);
			ft.commit();
			img_main_tab_found.setImageResource(R.drawable.tab_bar_cart_select);
			txt_main_tab_found.setTextColor(getResources().getColor(R.color.appbgcolor));
			txt_confirm.setVisibility(View.GONE);
			message_red_arrow.setVisibility(View.GONE);
		}else if(click_type.equals("me")){
			clearTabStyle();
			desktop_taskbar.setAlpha(0);
			txt_message.setImageResource(R.drawable.icon_message);
			left_user.setImageResource(R.drawable.fix);
			left_user.setVisibility(View.VISIBLE);
			txt_message.setVisibility(View.VISIBLE);
			txt_confirms.setVisibility(View.GONE);
			ft = getSupportFragmentManager().beginTransaction();
			replaceContent(fragmentMy);
			ft.commit();
			img_main_tab_me.setImageResource(R.drawable.tab_bar_me_select);
			txt_main_tab_me.setTextColor(getResources().getColor(R.color.appbgcolor));
			txt_confirm.setVisibility(View.GONE);
			// The "me" tab is the only branch that shows the message badge; the other branches
			// hide it.
			updetNum();
		}

	}
	@Override
	protected void bindClickView(int viewId) {

		// The tab styles are cleared and a transaction begun before the switch for every view ID;
		// only the four tab cases commit the transaction.
		clearTabStyle();
		ft = getSupportFragmentManager().beginTransaction();
		switch (viewId) {
		case R.id.ll_main_tab_home:
			setHead_Name("首页");
			desktop_taskbar.setVisibility(View.VISIBLE);
			desktop_taskbar.setAlpha(0);
			txt_confirms.setImageResource(R.drawable.search);
			txt_message.setVisibility(View.GONE);
			left_user.setVisibility(View.GONE);
			// A new FragmentHome is made on each tap, so the home page is rebuilt rather than
			// shown again; the other tabs do the same with their own fragment.
			fragmentHome = new FragmentHome();
			ft.replace(R.id.id_content, fragmentHome);
			ft.commit();
			txt_confirms.setVisibility(View.VISIBLE);
			img_main_tab_home.setImageResource(R.drawable.tab_bar_home_select);
			txt_main_tab_home.setTextColor(getResources().getColor(
					R.color.appbgcolor));
			img_main_tab_group
					.setImageResource(R.drawable.tab_bar_category);
			txt_main_tab_group.setTextColor(getResources().getColor(
					R.color.fontnone));
			img_main_tab_found
					.setImageResource(R.drawable.tab_bar_cart);
			txt_main_tab_found.setTextColor(getResources().getColor(
					R.color.fontnone));
			img_main_tab_me
					.setImageResource(R.drawable.tab_bar_me);
			txt_main_tab_me.setTextColor(getResources().getColor(
					R.color.fontnone));
			txt_confirm.setVisibility(View.GONE);
			// Recording the tab is what lets onResume and selectHome bring back this tab later.
			click_type="index";
			 message_red_arrow.setVisibility(View.GONE);
			break;

		case R.id.ll_main_tab_group:
			setHead_Name("分类");
			desktop_taskbar.setVisibility(View.VISIBLE);
			desktop_taskbar.setAlpha(1);
			click_type="classify";
			txt_confirms.setVisibility(View.GONE);
			txt_confirm.setImageResource(R.drawable.category_search);
			txt_confirm.setVisibility(View.VISIBLE);
			txt_message.setVisibility(View.GONE);
			left_user.setVisibility(View.GONE);
			fragmentCategory = new FragmentCategory();
			ft.replace(R.id.id_content, fragmentCategory);
			ft.commit();
			img_main_tab_group
					.setImageResource(R.drawable.tab_bar_category_selector);
			txt_main_tab_group.setTextColor(getResources().getColor(
					R.color.appbgcolor));
			img_main_tab_found
					.setImageResource(R.drawable.tab_bar_cart);
			txt_main_tab_found.setTextColor(getResources().getColor(
					R.color.fontnone));
			img_main_tab_me
					.setImageResource(R.drawable.tab_bar_me);
			txt_main_tab_me.setTextColor(getResources().getColor(
					R.color.fontnone));
			img_main_tab_home.setImageResource(R.drawable.tab_bar_home);
			txt_main_tab_home.setTextColor(getResources().getColor(
					R.color.fontnone));
			txt_confirm.setVisibility(View.VISIBLE);
			 message_red_arrow.setVisibility(View.GONE);

			break;

		case R.id.ll_main_tab_found:
			setHead_Name("购物车");
			desktop_taskbar.setVisibility(View.VISIBLE);
			desktop_taskbar.setAlpha(1);
			txt_confirms.setVisibility(View.GONE);
			txt_message.setVisibility(View.GONE);
			left_user.setVisibility(View.GONE);
			fragmentShopCart = new FragmentShopCart();
			ft.replace(R.id.id_content, fragmentShopCart);
			ft.commit();

			img_main_tab_found
					.setImageResource(R.drawable.tab_bar_cart_select);
			txt_main_tab_found.setTextColor(getResources().getColor(
					R.color.appbgcolor));
			img_main_tab_me
					.setImageResource(R.drawable.tab_bar_me);
			txt_main_tab_me.setTextColor(getResources().getColor(
					R.color.fontnone));
			img_main_tab_home.setImageResource(R.drawable.tab_bar_home);
			txt_main_tab_home.setTextColor(getResources().getColor(
					R.color.fontnone));
			img_main_tab_group
					.setImageResource(R.drawable.tab_bar_category);
			txt_main_tab_group.setTextColor(getResources().getColor(
					R.color.fontnone));
			txt_confirm.setVisibility(View.GONE);
			click_type="cart";
			 message_red_arrow.setVisibility(View.GONE);

			break;

		case R.id.ll_main_tab_me:
			setHead_Name("我");
			desktop_taskbar.setAlpha(0);
			txt_message.setImageResource(R.drawable.icon_message);
			left_user.setImageResource(R.drawable.fix);
			left_user.setVisibility(View.VISIBLE);
			txt_message.setVisibility(View.VISIBLE);
			txt_confirms.setVisibility(View.GONE);
			fragmentMy = new FragmentMy();
			ft.replace(R.id.id_content, fragmentMy);
			ft.commit();

			img_main_tab_me.setImageResource(R.drawable.tab_bar_me_select);
			txt_main_tab_me.setTextColor(getResources().getColor(
					R.color.appbgcolor));
			txt_confirm.setVisibility(View.GONE);
			click_type="me";
			updetNum();
			break;

		case R.id.txt_confirm:
			to(getThis(), SearchGoodsActivity.class);
			break;

		case R.id.left_user:
			// A guest, with no stored login, gets a prompt asking whether to log in instead of the
			// settings screen; the message icon below follows the same rule.
			if(loginmodel==null){
				showDialogs("您还是游客模式","是否去登录?");
			}else{
				to(getThis(), UserSettingActivity.class);
			}
			break;

		case R.id.txt_message:
			if(loginmodel==null){
				showDialogs("您还是游客模式","是否去登录?");
			}else{
				to(getThis(), UserMessageActivity.class);
			}
			break;

		case R.id.txt_confirms:
			to(getThis(), SearchGoodsActivity.class);
			break;
		default:
			break;
		}
		// The base class gets the view ID after the local cases have run.
		super.bindClickView(viewId);
	}
	@Override
	public void initHandler(android.os.Message msg) {
		switch (msg.what) {
		case CART_NUM:
			OrderStateRequest orderStateRequest=new OrderStateRequest();
			// Without a stored session, a session with empty uid and sid is sent so the request
			// still has a session object.
			if(getSessionEntity()!=null){
				orderStateRequest.setSession(getSessionEntity());
			}else{
				SessionEntity sessionEntity=new SessionEntity();
				sessionEntity.setUid("");
				sessionEntity.setSid("");
				orderStateRequest.setSession(sessionEntity);
			}
			// The request object is serialized to JSON and posted as the single form field "json".
			String jsonstr = JsonUtil.getNoRequestJson(orderStateRequest);
			Map<String, Object> map=new HashMap<>();
			map.put("json", jsonstr);
			XUtilsHttp.httpPost("/cart/num", map, new
					PostResultListener<Object>() {
						@Override
						public void postFileResult(
								Object content, String msg,
								String result,
								String error_desc,
								String total, String count, String more) {
							try {
								// A non-empty content means the body was parsed into the
								// CartNumEntity passed as the prototype in the httpPost call
								// below.
								if (content!=null&&!"".equals(content)) {
									CartNumEntity entity = (CartNumEntity) content;
									if(entity!=null){
										// A count of "3" shows the badge with the text "3"; a null
										// count or "0" hides it.
										if(entity.getNum()!=null&&!"0".equals(entity.getNum())){
											red_arrow.setVisibility(View.VISIBLE);
											red_arrow.setText(entity.getNum());
										}else{
											red_arrow.setVisibility(View.GONE);
										}
									}
								}else if (!msg.equals("1")) {
									// Only when no content came back and msg is not "1" is the
									// error description checked. An expired-account description
									// starts the LOGINSIGN re-sign-in, and any other description
									// is shown as a toast.
									if(error_desc.equals("您的帐号已过期")){
										sendMsg(LOGINSIGN);
									}else{
										toast(error_desc);
									}

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(String responseInfo) {
							// The failure text is searched for "UnknownHostException" to tell an
							// unreachable network apart from any other server failure, and each
							// case gets its own toast.
							if (responseInfo.contains("UnknownHostException")) {
								toast("亲,网络存在问题哦");
							}else {
								toast("服务器响应失败");
							}
						}
					},false,false,new CartNumEntity(),null,getThis(),10000);
			break;
		// The sign-in result only updates the stored login and session; it does not request the
		// cart count again.
		case LOGINSIGN:
			// session expired: sign in again with the stored credentials
			try {
				JSONObject jsonObject=new JSONObject();
				// The user name and password come from local storage under the keys "uname" and
				// "pwd" and are sent as the JSON fields "name" and "password".
				username=dbTools.getString("uname");
				password=dbTools.getString("pwd");
				jsonObject.put("name",username);
				jsonObject.put("password",password);
				Map<String,Object> map1=new HashMap<String, Object>();
				map1.put("json",jsonObject.toString());
				XUtilsHttp.httpPost("/user/signin", map1, new PostResultListener<Object>() {
					@Override
					public void postFileResult(Object content, String msg, String result, String error_desc, String total, String count, String more) {

						try {
							hideProgressBar();
							// On success, the new user and session replace the stored ones through
							// UserInfo, and the static loginmodel is updated to match. Failures
							// only hide the progress bar.
							if(content!=null&&!"".equals(content)){
								DataEntity dataEntity = (DataEntity) content;
								loginmodel=dataEntity.getUser();
								UserInfo.setSession(dataEntity.getSession());
								UserInfo.setLoginBackVo(loginmodel);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(String responseInfo) {
						hideProgressBar();
					}
				},false,false,new DataEntity(),null,getThis(), 10000);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
   /**
    * Replaces the container's content using a slide-in-from-right and slide-out-to-left animation
    * pair. The current tab highlight and click_type are left unchanged.
    */
   public void showFragment(Fragment fragment){
	   ft = getSupportFragmentManager().beginTransaction();
	   ft.setCustomAnimations(R.anim.cu_push_right_in, R.anim.cu_push_left_out);
	   ft.replace(R.id.id_content, fragment);
	   ft.commit();
	 }
	boolean isExit;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is answered here without calling super, and the method returns false for
		// it.
		boolean isRet = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press arms isExit and shows a toast, and a Handler clears the flag 2000 ms
			// later. A second press within those two seconds calls exit().
			if (!isExit) {
				isExit = true;
				toast("再按一次退出程序");
				new Handler().postDelayed(new Runnable() {
					public void run() { isExit = false; }
				}, 2000);
			} else {
				exit();
			}
		} else {
			isRet = super.onKeyDown(keyCode, event);
		}
		return isRet;
	}
	  /**
	   * Adds the fragment on top of whatever the container already holds instead of replacing it.
	   */
	  public void addFragment(Fragment fragment){
		   ft = getSupportFragmentManager().beginTransaction();
		   ft.add(R.id.id_content, fragment);
		   ft.commit();
	 }
	@Override
	public void transferMsg() {
		// Called by a fragment through IBtnCallListener to bring back the home tab. Setting
		// click_type keeps onResume on the home tab afterwards.
		click_type="index";
		clearTabStyle();
		showFragment(fragmentHome);
		desktop_taskbar.setVisibility(View.VISIBLE);
		txt_confirms.setImageResource(R.drawable.search);
		txt_confirms.setVisibility(View.VISIBLE);
		desktop_taskbar.setAlpha(0);
		// This second transaction commits with nothing in it: replaceContent first runs the
		// replace that showFragment committed, so fragmentHome is already added and no replace is
		// queued.
		ft = getSupportFragmentManager().beginTransaction();
		replaceContent(fragmentHome);
		ft.commit();
		img_main_tab_home.setImageResource(R.drawable.tab_bar_home_select);
		txt_main_tab_home.setTextColor(getResources().getColor(R.color.appbgcolor));
		txt_confirms.setVisibility(View.VISIBLE);
		setHead_Name("首页");
	}
	@Override
	public void onResumeNum() {
		// Uses the same login-and-session check as onResume, so a fragment can ask for the cart
		// badge to be refreshed.
		if(loginmodel!=null && getSessionEntity()!=null){
			sendMsg(CART_NUM);
		}else{
			red_arrow.setVisibility(View.GONE);
		}
	}
	@Override
	public void onAttachFragment(Fragment fragment) {
		// If the fragment implements only IBtnCallListener, the first cast succeeds and the second
		// throws. The catch then leaves listener holding its earlier value.
		try{
			btnCallListener=(IBtnCallListener) fragment;
			listener=(UpdateMessageNumListener)fragment;
		}catch (Exception e){

		}
		super.onAttachFragment(fragment);
	}
	@Override
	public void updetNum() {
		// The message badge shows the stored login's user_letter. For example, "2" shows the badge
		// with the text "2". A missing login, a null or empty value, or "0" hides the badge.
		loginmodel = UserInfo.getLoginBackVo();
		if(loginmodel!=null){
			if(loginmodel.getUser_letter() != null&&!"".equals(loginmodel.getUser_letter())){
				if(loginmodel.getUser_letter().equals("0")){
					message_red_arrow.setVisibility(View.GONE);
				}else{
					message_red_arrow.setText(loginmodel.getUser_letter());
					message_red_arrow.setVisibility(View.VISIBLE);
				}
			}else{
				message_red_arrow.setVisibility(View.GONE);
			}
		}else{
			message_red_arrow.setVisibility(View.GONE);
		}
	}
}
