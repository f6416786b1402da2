/*
 * Shows the user's orders as five swipeable pages, one per order status, under a tab strip that is
 * built in code and carries a count badge for each status. initLayout fills the type list, hands
 * it to UserOrderPageAdapter and wires the pager. onResume then posts a message code that
 * initHandler turns into a request to /order/type, and the OrderStateEntity it returns either
 * builds the tab strip (initColumnView) or refreshes it (changeTab). The selected tab index lives
 * in pos: selectTab sets it on page changes and setTabVisble reads it back, so a refresh keeps the
 * highlight. When the server reports an expired account, the stored name and password are used to
 * sign in again, the new session replaces sessionEntity, and the counts are requested once more.
 */
package com.calvetra.activity.userinfoactivity;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.adapter.userapt.UserOrderPageAdapter;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.DataEntity;
import com.calvetra.entity.OrderStateEntity;
import com.calvetra.entity.OrderType;
import com.calvetra.entity.Order_numEntity;
import com.calvetra.entity.SessionEntity;
import com.calvetra.entity.UserEntity;
import com.calvetra.interfaces.ResumeListener;
import com.calvetra.request.OrderStateRequest;
import com.calvetra.tools.JsonUtil;
import com.calvetra.tools.UserInfo;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseActivity implements ResumeListener {
	// 显示订单的列表
	private UserOrderPageAdapter adapter;
	/**
	 * Injected through the xUtils ViewInject annotation; initLayout calls initViewInstance before
	 * pager or groupContainer is touched.
	 */
	@ViewInject(R.id.view_pager)
	private ViewPager pager;
	/**
	 * Width in pixels of each tab, recomputed from the screen width each time initColumnView lays
	 * out a tab.
	 */
	private int indicatorWidth;
	/**
	 * Page the pager opens on; it is read only in initView.
	 */
	public int currentPager = 0;
	/**
	 * Tab definitions in display order. Indexes 0 to 4 here are the same indexes initColumnView
	 * and changeTab use to pick which count goes on each tab, so reordering setOrderType means
	 * reordering those branches too.
	 */
	private List<OrderType> type;

	// 生成动态TAB的容器
	@ViewInject(R.id.mRadioGroupContainer)
	LinearLayout groupContainer;
	/**
	 * Message codes for sendMsg; ORDER_TYPE builds the tab strip, ORDER_NUM refreshes the counts
	 * on the tabs, building them first if an earlier load failed.
	 */
	private final int ORDER_TYPE = 1;
	private final int ORDER_NUM = 2;
	/**
	 * Sent when a response carries the expired-account message; its handler signs in again and
	 * then sends ORDER_NUM.
	 */
	private final int LOGINSIGN = 8;

	private Order_numEntity order_num;
	/**
	 * User returned by the re-sign-in, also stored through UserInfo.setLoginBackVo.
	 */
	private UserEntity loginmodel;
	/**
	 * Last attached fragment that implements ResumeListener, set in onAttachFragment.
	 */
	private ResumeListener resumeListener;

	/**
	 * Session sent with every /order/type request; taken from UserInfo in initLayout and replaced
	 * after a successful re-sign-in.
	 */
	private SessionEntity sessionEntity;
	/**
	 * Index of the selected tab. setTabVisble compares against it so changeTab keeps the highlight
	 * where the user left it; the first resume resets it to 0.
	 */
	private int pos = 0;

	@Override
	public void initLayout() {
		// The layout must be set and the views injected before initView and setListener use pager.
		setContentView(R.layout.activity_orderlist);
		initViewInstance();
		setVisibility();

		setHead_Name("我的订单");
		// Flags left by a detail opened elsewhere (e.g. after checkout) must not skip building the tabs.
		OrderDetailActivity.isOnResume = UserAddCommentActivity.isOnResume = false;
		sessionEntity = UserInfo.getSession();
		type = new ArrayList<OrderType>();
		// setOrderType must fill type before initView, since the adapter is built from that list
		// and the tab loop counts it.
		setOrderType();
		initView();
		setListener();
	}

	/**
	 * True until the first onResume, which sends ORDER_TYPE; later resumes send ORDER_NUM, which
	 * builds the tab strip if that first load failed.
	 */
	private boolean isFirst = true;

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from an order detail or comment screen only refreshes the counts; each flag is
		// cleared so the next resume is not taken for such a return again.
		if (OrderDetailActivity.isOnResume) {
			OrderDetailActivity.isOnResume = false;
			sendMsg(ORDER_NUM);
		} else if (UserAddCommentActivity.isOnResume) {
			UserAddCommentActivity.isOnResume = false;
			sendMsg(ORDER_NUM);
		} else if (isFirst) {
			isFirst = false;
			pos = 0;
			sendMsg(ORDER_TYPE);
		} else
			sendMsg(ORDER_NUM);
		// Refreshes the pages on every resume, whichever message was sent.
		adapter.notifyDataSetChanged();
	}

	private void setOrderType() {
		// Tabs are added in this order: all, awaiting payment, awaiting shipment, shipped,
		// awaiting comment; the last one carries the type await_comment.
		OrderType all = new OrderType();
		all.setName("全部");
		all.setType("");
		OrderType await_pay = new OrderType();
		await_pay.setName("待付款");
		await_pay.setType("await_pay");
		OrderType await_ship = new OrderType();
		await_ship.setName("待发货");
		await_ship.setType("await_ship");
		OrderType shipped = new OrderType();
		shipped.setName("待收货");
		shipped.setType("shipped");
		OrderType finished = new OrderType();
		finished.setName("待评价");
		finished.setType("await_comment");
		type.add(all);
		type.add(await_pay);
		type.add(await_ship);
		type.add(shipped);
		type.add(finished);
	}

	private void initView() {
		adapter = new UserOrderPageAdapter(getSupportFragmentManager(), type);
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentPager);
		// Keeps one page on each side of the visible one in memory.
		pager.setOffscreenPageLimit(1);
	}

	private void initColumnView(final OrderStateEntity entity) {
		// Old tabs are cleared first so a second call does not append a duplicate strip.
		groupContainer.removeAllViews();
		int count = type.size();
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Splits the screen width, less 39 pixels, among five tabs with integer division: a
			// 1080-pixel screen gives (1080 - 39) / 5 = 208. The divisor is the literal 5.
			indicatorWidth = (dm.widthPixels - 39) / 5;
			params.width = indicatorWidth;

			// 使用layout文件order_fragment_top
			LinearLayout layout = (LinearLayout) LayoutInflater.from(
					getThis()).inflate(R.layout.order_fragment_top, null);
			// 获取文件order_fragment_top.xml下的布局文件
			TextView uname_arrow = (TextView) layout
					.findViewById(R.id.uname_arrow);
			TextView columnTextView = (TextView) layout
					.findViewById(R.id.tv_item_job_top);
			View view = layout.findViewById(R.id.view_divide);
			columnTextView.setText(type.get(i).getName());

			// Tab 0 starts highlighted with its divider shown and never shows a count; the other
			// tabs hide their divider, and changeTab later moves the highlight to pos.
			if (i == 0) {
				view.setVisibility(View.VISIBLE);
				uname_arrow.setVisibility(View.GONE);
				columnTextView.setTextColor(getResources().getColor(
						R.color.appbgcolor));
			}
			if (i == 1) {
				view.setVisibility(View.GONE);
				// A count that is null or "0" hides the badge, and any other string, such as "3",
				// is shown as is. Tabs 2 to 4 apply the same rule to await_ship, shipped and
				// await_comment.
				if (entity.getAwait_pay() == null
						|| "0".equals(entity.getAwait_pay()))
					uname_arrow.setVisibility(View.GONE);
				else {
					uname_arrow.setVisibility(View.VISIBLE);
					uname_arrow
							.setText(entity.getAwait_pay() != null ? entity
									.getAwait_pay() : "0");
				}
			}
			if (i == 2) {
				view.setVisibility(View.GONE);
				if (entity.getAwait_ship() == null
						|| "0".equals(entity.getAwait_ship()))
					uname_arrow.setVisibility(View.GONE);
				else {
					uname_arrow.setVisibility(View.VISIBLE);
					uname_arrow
							.setText(entity.getAwait_ship() != null ? entity
									.getAwait_ship() : "0");
				}
			}
			if (i == 3) {
				view.setVisibility(View.GONE);
				if (entity.getShipped() == null
						|| "0".equals(entity.getShipped()))
					uname_arrow.setVisibility(View.GONE);
				else {
					uname_arrow.setVisibility(View.VISIBLE);
					uname_arrow
							.setText(entity.getShipped() != null ? entity
									.getShipped() : "0");
				}
			}
			if (i == 4) {
				view.setVisibility(View.GONE);
				if (entity.getAwait_comment() == null
						|| "0".equals(entity.getAwait_comment()))
					uname_arrow.setVisibility(View.GONE);
				else {
					uname_arrow.setVisibility(View.VISIBLE);
					uname_arrow.setText(entity.getAwait_comment() != null ? entity
							.getAwait_comment() : "0");
				}
			}
			// A click finds the tapped tab's index among groupContainer's children and moves the
			// pager there; the pager's page-change listener then restyles the tabs through
			// selectTab.
			layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					for (int i = 0; i < groupContainer.getChildCount(); i++) {
						View localView = groupContainer.getChildAt(i);
						if (localView != v) {
						} else {
							pager.setCurrentItem(i);
						}
					}
				}
			});

			// Added at index i so a child's index equals its tab index, which selectTab, changeTab
			// and the click handler rely on.
			groupContainer.addView(layout, i, params);
		}
	}

	private void setListener() {
		// Only page selection matters here; the scroll callbacks are left empty.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				selectTab(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	@Override
	public void initHandler(Message msg) {
		switch (msg.what) {
		case ORDER_TYPE:
			OrderStateRequest request = new OrderStateRequest();
			// Without a stored session, a session with blank uid and sid is sent so the request
			// body still holds a session object.
			if (sessionEntity != null) {
				request.setSession(sessionEntity);
			} else {
				SessionEntity session = new SessionEntity();
				session.setUid("");
				session.setSid("");
				request.setSession(session);
			}

			// The request is serialised to JSON and sent as the single form field json.
			String jsonstr = JsonUtil.getNoRequestJson(request);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("json", jsonstr);
			XUtilsHttp.httpPost("/order/type", map,
					new PostResultListener<Object>() {
						@Override
						public void postFileResult(Object content, String msg,
								String result, String error_desc,
								String total, String count, String more) {
							try {
								// A non-empty response is an OrderStateEntity and builds the tab
								// strip. Otherwise, unless msg is "1", the expired-account message
								// triggers LOGINSIGN and any other error text is toasted.
								// Exceptions, including a failed cast, are caught and only
								// printed.
								if (content != null && !"".equals(content)) {
									OrderStateEntity entity = (OrderStateEntity) content;
									initColumnView(entity);
								} else {
									if (!msg.equals("1"))
										if (error_desc.equals("您的帐号已过期")) {
											sendMsg(LOGINSIGN);
										} else
											toast(error_desc);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(String responseInfo) {
							// Failure text that mentions UnknownHostException is reported as a
							// network problem; anything else is reported as a server failure.
							if (responseInfo.contains("UnknownHostException"))
								toast("亲,网络存在问题哦");
							else
								toast("服务器响应失败");
						}
					}, false, false, new OrderStateEntity(), null, getThis(),
					10000);
			break;
		case ORDER_NUM:
			OrderStateRequest request2 = new OrderStateRequest();
			if (sessionEntity != null) {
				request2.setSession(sessionEntity);
			} else {
				SessionEntity session = new SessionEntity();
				session.setUid("");
				session.setSid("");
				request2.setSession(session);
			}

			String jsonstr2 = JsonUtil.getNoRequestJson(request2);
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("json", jsonstr2);
			// Refreshes the counts on the current tabs through changeTab; if the tabs were never
			// built (the first load failed), they are built here first.
			XUtilsHttp.httpPost("/order/type", map2,
					new PostResultListener<Object>() {
						@Override
						public void postFileResult(Object content, String msg,
								String result, String error_desc,
								String total, String count, String more) {
							try {
								if (content != null && !"".equals(content)) {
									OrderStateEntity entity = (OrderStateEntity) content;
									if (groupContainer.getChildCount() == 0)
										initColumnView(entity);
									// changeTab runs after a fresh build too, so tab pos, not tab
									// 0, ends up highlighted.
									changeTab(entity);
								} else {
									if (!msg.equals("1"))
										if (error_desc.equals("您的帐号已过期")) {
											sendMsg(LOGINSIGN);
										} else
											toast(error_desc);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(String responseInfo) {
							if (responseInfo.contains("UnknownHostException"))
								toast("亲,网络存在问题哦");
							else
								toast("服务器响应失败");
						}
					}, false, false, new OrderStateEntity(), null, getThis(),
					10000);
			break;
		case LOGINSIGN:
			JSONObject jsonObject = new JSONObject();
			try {

				// Signs in again with the stored name and password; on success the new session and
				// user are stored in UserInfo and in sessionEntity, and the counts are loaded again.
				username = dbTools.getString("uname");
				password = dbTools.getString("pwd");

				// Credentials go out as a JSON object with name and password, under the form field
				// json.
				jsonObject.put("name", username);
				jsonObject.put("password", password);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("json", jsonObject.toString());

				XUtilsHttp.httpPost("/user/signin", params,
						new PostResultListener<Object>() {
							@Override
							public void postFileResult(Object content,
									String msg, String result,
									String error_desc, String total,
									String count, String more) {
								try {
									hideProgressBar();
									// An empty response leaves the old session in place and sends
									// nothing more, so the counts stay as they were.
									if (content != null && !"".equals(content)) {
										DataEntity dataEntity = (DataEntity) content;
										loginmodel = dataEntity.getUser();
										UserInfo.setSession(dataEntity
												.getSession());

										UserInfo.setLoginBackVo(loginmodel);
										sessionEntity = dataEntity.getSession();
										// ORDER_NUM rather than ORDER_TYPE, so the tabs are built
										// only if none exist yet.
										sendMsg(ORDER_NUM);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(String responseInfo) {
								// A failed sign-in only hides the progress bar; no message is
								// shown and no retry follows.
								hideProgressBar();

							}
						}, false, false, new DataEntity(), null, getThis(),
						10000);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	private void selectTab(int tab_postion) {
		// Stores the tab so a later count refresh through changeTab keeps highlighting it.
		pos = tab_postion;
		for (int j = 0; j < groupContainer.getChildCount(); j++) {
			View item = groupContainer.getChildAt(j);
			TextView tv_item = (TextView) item.findViewById(R.id.tv_item_job_top);
			View views = item.findViewById(R.id.view_divide);
			views.setVisibility(View.GONE);

			// Only the selected tab gets the app colour and a visible divider; every other tab
			// turns grey with its divider hidden.
			if (j == tab_postion) {
				tv_item.setTextColor(getResources().getColor(R.color.appbgcolor));
				views.setBackgroundColor(getResources().getColor(R.color.appbgcolor));
				views.setVisibility(View.VISIBLE);
			} else {
				tv_item.setTextColor(getResources()
						.getColor(R.color.text_gray_color));
				views.setBackgroundColor(getResources().getColor(R.color.transparent2));
				views.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reuses the existing tab views rather than building them, so it changes nothing while
	 * groupContainer has no children.
	 */
	private void changeTab(final OrderStateEntity entity) {
		for (int j = 0; j < groupContainer.getChildCount(); j++) {
			View view = groupContainer.getChildAt(j);
			TextView tv_item = (TextView) view
					.findViewById(R.id.tv_item_job_top);
			View views = view.findViewById(R.id.view_divide);
			TextView uname_arrow = (TextView) view
					.findViewById(R.id.uname_arrow);
			// Tab 0 always hides its badge.
			if (j == 0) {
				setTabVisble(j, tv_item, views);
				uname_arrow.setVisibility(View.GONE);
				uname_arrow.setTextColor(getResources().getColor(
						R.color.appbgcolor));
			}
			if (j == 1) {
				setTabVisble(j, tv_item, views);
				if (entity.getAwait_pay() == null
						|| "0".equals(entity.getAwait_pay()))
					uname_arrow.setVisibility(View.GONE);
				else {
					uname_arrow.setVisibility(View.VISIBLE);
					uname_arrow
							.setText(entity.getAwait_pay() != null ? entity
									.getAwait_pay() : "0");
				}
			}
			if (j == 2) {
				setTabVisble(j, tv_item, views);
				if (entity.getAwait_ship() == null
						|| "0".equals(entity.getAwait_ship()))
					uname_arrow.setVisibility(View.GONE);
				else {
					uname_arrow.setVisibility(View.VISIBLE);
					uname_arrow
							.setText(entity.getAwait_ship() != null ? entity
									.getAwait_ship() : "0");
				}
			}
			if (j == 3) {
				setTabVisble(j, tv_item, views);
				if (entity.getShipped() == null
						|| "0".equals(entity.getShipped()))
					uname_arrow.setVisibility(View.GONE);
				else {
					uname_arrow.setVisibility(View.VISIBLE);
					uname_arrow
							.setText(entity.getShipped() != null ? entity
									.getShipped() : "0");
				}
			}
			if (j == 4) {
				setTabVisble(j, tv_item, views);
				if (entity.getAwait_comment() == null
						|| "0".equals(entity.getAwait_comment()))
					uname_arrow.setVisibility(View.GONE);
				else {
					uname_arrow.setVisibility(View.VISIBLE);
					uname_arrow.setText(entity.getAwait_comment() != null ? entity
							.getAwait_comment() : "0");
				}
			}
		}
	}

	@Override
	public void sendRequest() {
		// Refreshes the tab counts whenever this ResumeListener callback is invoked.
		sendMsg(ORDER_NUM);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		try {
			// A fragment that does not implement ResumeListener throws ClassCastException, which
			// is swallowed, so resumeListener keeps the previous fragment.
			resumeListener = (ResumeListener) fragment;
		} catch (Exception e) {
		}
		super.onAttachFragment(fragment);
	}

	private void setTabVisble(int j, TextView tv_item, View views) {
		// Same styling rule as selectTab, but checked against the stored pos, for use while the
		// badges are rebuilt.
		if (j == pos) {
			tv_item.setTextColor(getResources().getColor(R.color.appbgcolor));
			views.setBackgroundColor(getResources().getColor(R.color.appbgcolor));
			views.setVisibility(View.VISIBLE);
		} else {
			tv_item.setTextColor(getResources().getColor(R.color.text_gray_color));
			views.setBackgroundColor(getResources().getColor(R.color.transparent2));
			views.setVisibility(View.GONE);
		}
	}
}
