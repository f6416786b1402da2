/*
 * Shows the order for one cart record, lets the user pick shipping, payment and coupon, totals it
 * and submits it. The address and ID rows open other screens, and each onResume sends CHECK_ORDER
 * again, so changes made there appear when the user returns. Shipping, payment and coupon defaults
 * are applied only while their ids are null, so choices already made survive the reload. The total
 * is computed locally with BigDecimal from the check response plus the carriage and discount
 * fields, which the sheet handler and the coupon dialog update. An expired session stores one
 * retry code, signs in again and resends that request.
 */
package com.calvetra.activity.shopcartactivity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.activity.userinfoactivity.IdentityCardsActivity;
import com.calvetra.activity.userinfoactivity.OrderDetailActivity;
import com.calvetra.activity.userinfoactivity.UserAddressActivity;
import com.calvetra.adapter.goodapt.ConfirmGoodsAdapter;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.CouponEntity;
import com.calvetra.entity.DataEntity;
import com.calvetra.entity.GoodsEntity;
import com.calvetra.entity.OrderListEntity;
import com.calvetra.entity.PayEntity;
import com.calvetra.entity.ShippingEntity;
import com.calvetra.entity.UserAddressEntity;
import com.calvetra.entity.authInfoEntity;
import com.calvetra.request.SubmitRequest;
import com.calvetra.request.requestiterface.ApiInterface;
import com.calvetra.response.CheckOrderReponse;
import com.calvetra.tools.JsonUtil;
import com.calvetra.tools.UserInfo;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.calvetra.widget.NoScrollListView;
import com.calvetra.widget.PaySheet;
import com.calvetra.widget.ShippSheet;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单
 */
public class ConfirmOrderActivity extends BaseActivity implements ShippSheet.OnShippSheetSelected,
		PaySheet.OnPaySheetSelected {

	@ViewInject(R.id.lin_address)
	private LinearLayout lin_address;

	@ViewInject(R.id.lin_no_address)
	private LinearLayout lin_no_address;

	@ViewInject(R.id.lin_icards)
	private LinearLayout lin_icards;

	@ViewInject(R.id.lin_no_icards)
	private LinearLayout lin_no_icards;

	@ViewInject(R.id.uname)
	private TextView uname;

	@ViewInject(R.id.uphone)
	private TextView uphone;

	@ViewInject(R.id.tv_address)
	private TextView tv_address;

	@ViewInject(R.id.tv_icardname)
	private TextView tv_icardname;

	@ViewInject(R.id.tv_icards)
	private TextView tv_icards;

	@ViewInject(R.id.my_dispatching_tv)
	private TextView my_dispatching_tv;

	@ViewInject(R.id.my_pay_tv)
	private TextView my_pay_tv;

	@ViewInject(R.id.my_coupon_tv)
	private TextView my_coupon_tv;

	@ViewInject(R.id.goods_price)
	private TextView goods_price;

	@ViewInject(R.id.tv_yunfei)
	private TextView tv_yunfei;

	@ViewInject(R.id.tv_shuifei)
	private TextView tv_shuifei;

	@ViewInject(R.id.tv_youhui)
	private TextView tv_youhui;

	@ViewInject(R.id.total)
	private TextView total;

	@ViewInject(R.id.goods_listview)
	private NoScrollListView goods_listview;

	@ViewInject(R.id.layout_dispatching)
	private RelativeLayout layout_dispatching;

	@ViewInject(R.id.layout_pay)
	private RelativeLayout layout_pay;

	@ViewInject(R.id.layout_coupon)
	private RelativeLayout layout_coupon;

	@ViewInject(R.id.order_remarks)
	private EditText order_remarks;

	@ViewInject(R.id.submit_btn)
	private Button submit_btn;

	/**
	 * Request codes for initHandler; a single one is kept in retryWhat for resending after a
	 * sign-in.
	 */
	private final int CHECK_ORDER = 1;
	private final int FLOW_DONE = 2;

	/**
	 * The "shopIndex" extra from the previous screen, sent in both the check request and the
	 * submit request.
	 */
	private String rec_id;
	/**
	 * Null until the first CHECK_ORDER response arrives; submit and the shipping and payment
	 * sheets do nothing while it is null.
	 */
	private CheckOrderReponse reponse;
	private List<GoodsEntity> goodsList;
	private ConfirmGoodsAdapter adapter;
	private boolean hasAddress = false;
	private String shipping_id;
	private String pay_id;
	/** 选中的优惠券id，null 为不使用 */
	private String bonus_id;
	/**
	 * Set from the response's total carriage when the default shipping is applied, and from the
	 * chosen method's fee when the user picks one.
	 */
	private BigDecimal carriage = BigDecimal.ZERO;
	private BigDecimal discount = BigDecimal.ZERO;
	/** 帐号过期后重新登录，成功后重发的请求 */
	private int retryWhat;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_confrim_order);
		initViewInstance();
		setHead_Name(getResources().getString(R.string.confirm_order));
		setVisibility();
		if (getIntent().getExtras() != null) {
			rec_id = getIntent().getExtras().getString("shopIndex");
		}
		goodsList = new ArrayList<GoodsEntity>();
		adapter = new ConfirmGoodsAdapter(getThis(), R.layout.confirm_goods_item, goodsList);
		goods_listview.setAdapter(adapter);
		lin_address.setOnClickListener(this);
		lin_no_address.setOnClickListener(this);
		lin_icards.setOnClickListener(this);
		lin_no_icards.setOnClickListener(this);
		layout_dispatching.setOnClickListener(this);
		layout_pay.setOnClickListener(this);
		layout_coupon.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after initLayout, so the first check happens here as well as on
		// every later return.
		showProgressBar();
		sendMsg(CHECK_ORDER);
	}

	private void initView(CheckOrderReponse reponse) {
		// 收货地址：默认地址，否则第一个
		UserAddressEntity address = null;
		// A consignee marked default "1" is used first, otherwise the first in the list. An empty
		// or null list shows the no-address row and blocks submit.
		if (reponse.getConsignee() != null) {
			for (UserAddressEntity entity : reponse.getConsignee()) {
				if ("1".equals(entity.getDefault_address())) {
					address = entity;
					break;
				}
			}
			if (address == null && !reponse.getConsignee().isEmpty()) {
				address = reponse.getConsignee().get(0);
			}
		}
		hasAddress = address != null;
		if (hasAddress) {
			lin_address.setVisibility(View.VISIBLE);
			lin_no_address.setVisibility(View.GONE);
			uname.setText(address.getConsignee() != null ? address.getConsignee() : "");
			uphone.setText(address.getTel() != null ? address.getTel() : "");
			tv_address.setText(text(address.getProvince_name()) + text(address.getCity_name())
					+ text(address.getDistrict_name()) + text(address.getAddress()));
		} else {
			lin_address.setVisibility(View.GONE);
			lin_no_address.setVisibility(View.VISIBLE);
		}
		// 身份证信息
		authInfoEntity info = reponse.getAuth_info();
		// Only when need_auth is 1 is an ID row shown, and filled only when a name is present;
		// otherwise both ID rows are hidden.
		if (reponse.getNeed_auth() == 1) {
			if (info != null && info.getName() != null && !"".equals(info.getName())) {
				lin_icards.setVisibility(View.VISIBLE);
				lin_no_icards.setVisibility(View.GONE);
				tv_icardname.setText(info.getName());
				tv_icards.setText(text(info.getIdNo()));
			} else {
				lin_icards.setVisibility(View.GONE);
				lin_no_icards.setVisibility(View.VISIBLE);
			}
		} else {
			lin_icards.setVisibility(View.GONE);
			lin_no_icards.setVisibility(View.GONE);
		}
		// The adapter holds this list, so its contents are replaced in place and not swapped for a
		// new list.
		goodsList.clear();
		if (reponse.getGoods_list() != null) {
			goodsList.addAll(reponse.getGoods_list());
		}
		adapter.notifyDataSetChanged();
		// 配送方式：默认第一个
		if (shipping_id == null && reponse.getShipping_list() != null && !reponse.getShipping_list().isEmpty()) {
			ShippingEntity shipping = reponse.getShipping_list().get(0);
			shipping_id = shipping.getShipping_id();
			my_dispatching_tv.setText(text(shipping.getShipping_name()) + "【" + text(shipping.getFormat_shipping_fee()) + "】");
			carriage = reponse.getTotal_carriage() != null ? BigDecimal.valueOf(reponse.getTotal_carriage()) : BigDecimal.ZERO;
		}
		// 支付方式：默认第一个
		if (pay_id == null && reponse.getPayment_list() != null && !reponse.getPayment_list().isEmpty()) {
			PayEntity pay = reponse.getPayment_list().get(0);
			pay_id = pay.getPay_id();
			my_pay_tv.setText(text(pay.getPay_name()));
		}
		if (bonus_id == null) {
			// With no coupon chosen, the row shows whether any coupon qualifies.
			my_coupon_tv.setText(getCoupons().isEmpty() ? "无可用优惠券" : "不使用");
		}
		updateTotal();
	}

	private String text(String s) {
		return s != null ? s : "";
	}

	/**
	 * Null or unparsable text becomes zero: new BigDecimal(null) and "abc" both throw and are
	 * caught, while "12.5" gives 12.5.
	 */
	private BigDecimal money(String s) {
		try {
			return new BigDecimal(s);
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}

	/** 可用优惠券：满足最低金额 */
	private List<CouponEntity> getCoupons() {
		List<CouponEntity> coupons = new ArrayList<CouponEntity>();
		if (reponse != null && "1".equals(reponse.getAllow_use_bonus()) && reponse.getBonus() != null) {
			BigDecimal goodsTotal = money(reponse.getGoods_total_price());
			for (CouponEntity coupon : reponse.getBonus()) {
				// A coupon qualifies when its minimum is at or below the goods total. With a
				// minimum of "100" and a total of "99.00" it is left out; an unparsable minimum
				// counts as 0 and always qualifies.
				if (money(coupon.getMin_goods_amount()).compareTo(goodsTotal) <= 0) {
					coupons.add(coupon);
				}
			}
		}
		return coupons;
	}

	private void updateTotal() {
		// Example: goods "100", carriage 10, tax 5.5 and discount 20 give ￥100.00 + 10 + 5.5 − 20
		// = ￥95.50. With a discount of 200 the sum is negative and is clamped to ￥0.00.
		BigDecimal goods = money(reponse.getGoods_total_price()).setScale(2, BigDecimal.ROUND_HALF_UP);
		BigDecimal tax = reponse.getTotal_taxl() != null ? BigDecimal.valueOf(reponse.getTotal_taxl()) : BigDecimal.ZERO;
		BigDecimal sum = goods.add(carriage).add(tax).subtract(discount);
		if (sum.signum() < 0) {
			sum = BigDecimal.ZERO;
		}
		goods_price.setText("￥" + goods);
		tv_yunfei.setText("￥" + carriage.setScale(2, BigDecimal.ROUND_HALF_UP));
		tv_shuifei.setText("￥" + tax.setScale(2, BigDecimal.ROUND_HALF_UP));
		tv_youhui.setText("￥" + discount.setScale(2, BigDecimal.ROUND_HALF_UP));
		total.setText("￥" + sum.setScale(2, BigDecimal.ROUND_HALF_UP));
	}

	/** 选择优惠券 */
	private void showCouponSheet() {
		final List<CouponEntity> coupons = getCoupons();
		if (coupons.isEmpty()) {
			return;
		}
		List<String> names = new ArrayList<String>();
		for (CouponEntity coupon : coupons) {
			names.add(text(coupon.getType_name()) + " ￥" + text(coupon.getType_money()));
		}
		// The extra last row sits at index coupons.size(), which the click handler treats as
		// clearing the coupon.
		names.add("不使用");
		final Dialog dlg = new Dialog(getThis(), R.style.ActionSheet);
		dlg.setContentView(R.layout.coupon_sheet);
		dlg.getWindow().setGravity(Gravity.BOTTOM);
		dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView listView = (ListView) dlg.findViewById(R.id.listView);
		listView.setAdapter(new ArrayAdapter<String>(getThis(), android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions line up with the coupons list because the names were built from it
				// in the same order.
				if (position < coupons.size()) {
					bonus_id = coupons.get(position).getBonus_id();
					discount = money(coupons.get(position).getType_money());
					my_coupon_tv.setText(text(coupons.get(position).getType_name()));
				} else {
					bonus_id = null;
					discount = BigDecimal.ZERO;
					my_coupon_tv.setText("不使用");
				}
				updateTotal();
				dlg.dismiss();
			}
		});
		dlg.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.show();
	}

	@Override
	protected void bindClickView(int viewId) {
		super.bindClickView(viewId);
		switch (viewId) {
		case R.id.lin_address:
		case R.id.lin_no_address:
			to(getThis(), UserAddressActivity.class);
			break;
		case R.id.lin_icards:
		case R.id.lin_no_icards:
			to(getThis(), IdentityCardsActivity.class);
			break;
		case R.id.layout_dispatching:
			if (reponse != null && reponse.getShipping_list() != null && !reponse.getShipping_list().isEmpty()) {
				new ShippSheet().showSheet(getThis(), this, reponse.getShipping_list(), handler);
			}
			break;
		case R.id.layout_pay:
			if (reponse != null && reponse.getPayment_list() != null && !reponse.getPayment_list().isEmpty()) {
				new PaySheet().showSheet(getThis(), this, reponse.getPayment_list(), handler);
			}
			break;
		case R.id.layout_coupon:
			showCouponSheet();
			break;
		case R.id.submit_btn:
			// Before the check response arrives, the submit button does nothing.
			if (reponse == null) {
				break;
			}
			authInfoEntity info = reponse.getAuth_info();
			// Checks run in order: address, ID info when required, shipping, then payment, and
			// only the first failure is reported.
			if (!hasAddress) {
				toast(getResources().getString(R.string.select_address_hint));
			} else if (reponse.getNeed_auth() == 1 && (info == null || info.getName() == null || "".equals(info.getName()))) {
				toast("请填写身份证信息");
			} else if (shipping_id == null) {
				toast("请选择配送方式");
			} else if (pay_id == null) {
				toast("请选择支付方式");
			} else {
				showProgressBar();
				sendMsg(FLOW_DONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initHandler(Message msg) {
		switch (msg.what) {
		case CHECK_ORDER:
			SubmitRequest checkRequest = new SubmitRequest();
			checkRequest.setSession(getSessionEntity());
			checkRequest.setRec_id(rec_id);
			Map<String, Object> checkMap = new HashMap<String, Object>();
			checkMap.put("json", JsonUtil.getNoRequestJson(checkRequest));
			XUtilsHttp.httpPost(ApiInterface.FLOW_CHECKORDER, checkMap, new PostResultListener<Object>() {
				@Override
				public void postFileResult(Object content, String msg, String result, String error_desc,
						String total, String count, String more) {
					hideProgressBar();
					if (content != null && !"".equals(content)) {
						reponse = (CheckOrderReponse) content;
						initView(reponse);
					} else if ("您的帐号已过期".equals(error_desc)) {
						retryWhat = CHECK_ORDER;
						sendMsg(LOGINSIGN);
					} else {
						toast(error_desc);
					}
				}

				@Override
				public void onFailure(String responseInfo) {
					hideProgressBar();
				}
			}, false, false, new CheckOrderReponse(), null, getThis(), 1);
			break;
		case FLOW_DONE:
			SubmitRequest submitRequest = new SubmitRequest();
			submitRequest.setSession(getSessionEntity());
			submitRequest.setRec_id(rec_id);
			submitRequest.setShipping_id(shipping_id);
			submitRequest.setPay_id(pay_id);
			// A null bonus_id is sent when no coupon is chosen.
			submitRequest.setBonus(bonus_id);
			submitRequest.setPostscript(order_remarks.getText().toString());
			// reponse is non-null here, because the submit button only sends FLOW_DONE after
			// checking it.
			authInfoEntity info = reponse.getAuth_info();
			if (info != null) {
				submitRequest.setIdentification(info.getIdNo());
				submitRequest.setIdentification_name(info.getName());
			}
			Map<String, Object> submitMap = new HashMap<String, Object>();
			submitMap.put("json", JsonUtil.getNoRequestJson(submitRequest));
			XUtilsHttp.httpPost(ApiInterface.FLOW_DONE, submitMap, new PostResultListener<Object>() {
				@Override
				public void postFileResult(Object content, String msg, String result, String error_desc,
						String total, String count, String more) {
					hideProgressBar();
					if (content != null && !"".equals(content)) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("orderListEntity", (OrderListEntity) content);
						to(getThis(), OrderDetailActivity.class, bundle);
						// The screen closes after opening the order details, so going back does
						// not return to an order already submitted.
						finish();
					} else if ("您的帐号已过期".equals(error_desc)) {
						retryWhat = FLOW_DONE;
						sendMsg(LOGINSIGN);
					} else {
						toast(error_desc);
					}
				}

				@Override
				public void onFailure(String responseInfo) {
					hideProgressBar();
				}
			}, false, false, new OrderListEntity(), null, getThis(), 1);
			break;
		case LOGINSIGN:
			// session expired: sign in again with the stored credentials, then repeat the request
			try {
				JSONObject jsonObject = new JSONObject();
				username = dbTools.getString("uname");
				password = dbTools.getString("pwd");
				jsonObject.put("name", username);
				jsonObject.put("password", password);
				Map<String, Object> loginMap = new HashMap<String, Object>();
				loginMap.put("json", jsonObject.toString());
				XUtilsHttp.httpPost(ApiInterface.USER_SIGNIN, loginMap, new PostResultListener<Object>() {
					@Override
					public void postFileResult(Object content, String msg, String result, String error_desc,
							String total, String count, String more) {
						// Only a sign-in that returns data resends the stored code; a failed
						// sign-in leaves the request unsent with no message.
						if (content != null && !"".equals(content)) {
							DataEntity dataEntity = (DataEntity) content;
							UserInfo.setSession(dataEntity.getSession());
							UserInfo.setLoginBackVo(dataEntity.getUser());
							sendMsg(retryWhat);
						}
					}

					@Override
					public void onFailure(String responseInfo) {
					}
				}, false, false, new DataEntity(), null, getThis(), 10000);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Left empty; shipping choices are applied in handler, which the shipping sheet receives.
	 */
	@Override
	public void onShippSheetSelected(int whichButton) {
	}

	/**
	 * Left empty; payment choices are applied in handler, which the payment sheet receives.
	 */
	@Override
	public void onPaySheetClick(int whichButton) {
	}

	/** 配送方式(what=4 "name【fee】\tid")、支付方式(what=3 "pay_name\tpay_id") */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String info = (String) msg.obj;
			// The text must contain a tab between the label and the id; other messages are
			// ignored.
			if (info == null || !info.contains("\t")) {
				return;
			}
			String[] subfied = info.split("\t");
			switch (msg.what) {
			case 3:
				my_pay_tv.setText(subfied[0]);
				// When no id follows the tab, the previous pay_id is kept. Payment does not affect
				// the total, so no recompute is done.
				pay_id = subfied.length > 1 ? subfied[1] : pay_id;
				break;
			case 4:
				my_dispatching_tv.setText(subfied[0]);
				shipping_id = subfied.length > 1 ? subfied[1] : shipping_id;
				if (reponse != null && reponse.getShipping_list() != null) {
					for (ShippingEntity shipping : reponse.getShipping_list()) {
						// The fee of the entity whose id matches becomes the carriage. If no
						// entity matches, the carriage keeps its old value.
						if (shipping_id != null && shipping_id.equals(shipping.getShipping_id())) {
							carriage = money(shipping.getShipping_fee());
						}
					}
					updateTotal();
				}
				break;
			default:
				break;
			}
		}
	};
}
