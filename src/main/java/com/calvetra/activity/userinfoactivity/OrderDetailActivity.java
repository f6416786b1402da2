/*
 * Shows one order fetched from the server and lets the user cancel it, confirm receipt, review it,
 * open its logistics or pay for it. Each server call starts by passing a message code (ORDER_INFO,
 * CANCLE_ORDER, ORDER_AFFIRMRECEIVED, WXPAY, PAY_RESPOND) to sendMsg, and initHandler switches on
 * those same codes to build and post the request. The order-info reply is stored in reponse and
 * rendered by initView, which also sets pay_code from the order's payment name. The pay button
 * needs that reply first, since it reads reponse and the displayed total. The Alipay flow then
 * continues in mHandler, and the WeChat flow continues through handleWxPay and onResume.
 */
package com.calvetra.activity.userinfoactivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.activity.homeactivity.goodsactivity.GoodsDetailActivity;
import com.calvetra.activity.shopcartactivity.DeliveryResultActivity;
import com.calvetra.adapter.goodapt.OrderDetailtemAdapter;
import com.calvetra.alipay.ExternalPartner;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.Ans4wxprepay;
import com.calvetra.entity.GoodsEntity;
import com.calvetra.entity.OrderListEntity;
import com.calvetra.entity.PayEntity;
import com.calvetra.entity.SessionEntity;
import com.calvetra.entity.authInfoOrderEntity;
import com.calvetra.request.OrderCancleRequest;
import com.calvetra.request.PayRespondRequest;
import com.calvetra.response.OrderDetailReponse;
import com.calvetra.tools.JsonUtil;
import com.calvetra.tools.MD5Util;
import com.calvetra.tools.PayResult;
import com.calvetra.tools.UserInfo;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.calvetra.widget.MyScrollView;
import com.calvetra.widget.NoScrollListView;
import com.calvetra.widget.PaySheet;
import com.calvetra.widget.UserDialog;
import com.calvetra.wxapi.WXPayEntryActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 *
 * @Title: OrderDetailActivity.java
 * @Package com.calvetra.activity.userinfoactivity
 * @Description: 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements PaySheet.OnPaySheetSelected{
	
	@ViewInject(R.id.scrollView)
	private MyScrollView scrollView;
	
	@ViewInject(R.id.cancle_btn)
	private Button cancle_btn;
	
	@ViewInject(R.id.pay_btn)
	private Button pay_btn;
	
	@ViewInject(R.id.logistics_btn)
	private Button logistics_btn;
	
	@ViewInject(R.id.order_listview)
	private NoScrollListView order_listview;
	/**
	 * Starts on the empty goodlist and is switched to the server's goods list when the order-info
	 * reply arrives.
	 */
	private OrderDetailtemAdapter adapter;
	
	@ViewInject(R.id.order_status)
	private TextView order_status;

	@ViewInject(R.id.total)
	private TextView total;
	
	@ViewInject(R.id.goods_price)
	private TextView goods_price;
	
	@ViewInject(R.id.my_dispatching_tv)
	private TextView my_dispatching_tv;
	
	@ViewInject(R.id.tv_yunfei)
	private TextView tv_yunfei;

	@ViewInject(R.id.layout_order)
	private RelativeLayout layout_order;
	
	@ViewInject(R.id.my_pay_arrow)
	private ImageView my_pay_arrow;
	
	@ViewInject(R.id.layout_pay)
	private RelativeLayout layout_pay;
	
	@ViewInject(R.id.uname)
	private TextView uname;
	
	@ViewInject(R.id.uphone)
	private TextView uphone;
	
	@ViewInject(R.id.ordersn)
	private TextView ordersn;
	
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	
	@ViewInject(R.id.my_pay_tv)
	private TextView my_pay_tv;

	/**
	 * Message codes that initHandler switches on; ORDER_AFFIRMRECEIVED and WXPAY below belong to
	 * the same set.
	 */
	private final int ORDER_INFO = 1;
	private final int CANCLE_ORDER = 2;
	@ViewInject(R.id.ordertime)
	private TextView ordertime;
	
	@ViewInject(R.id.diss_btn)
	private Button diss_btn;  //评价
	
	@ViewInject(R.id.layout_price)
	private LinearLayout layout_price;
	/**
	 * 优惠券
	 */
	@ViewInject(R.id.my_coupon_tv)
	private TextView my_coupon_tv;
	

	@ViewInject(R.id.my_price_arrow)
	private ImageView my_price_arrow;
	@ViewInject(R.id.tv_youhui)
	private TextView tv_youhui;
	
	
	@ViewInject(R.id.confirm_receipt_btn)
	private Button confirm_receipt_btn;
	
	@ViewInject(R.id.desktop_taskbar)
	private RelativeLayout desktop_taskbar;

	@ViewInject(R.id.header_text)
	private TextView header_text;
	
	/**
	 * Whether the price breakdown (layout_price) is expanded; the layout_order click flips it.
	 */
	private boolean isMorePrice = false;
	
	@ViewInject(R.id.lin_icards)
	private LinearLayout lin_icards;
	
	@ViewInject(R.id.tv_icardname)
	private TextView tv_icardname;
	
	@ViewInject(R.id.tv_icards)
	private TextView tv_icards;
	
	@ViewInject(R.id.tv_shuifei)
	private TextView tv_shuifei;
	
	private SessionEntity sessionEntity;
	/**
	 * Supplies the order_id for every request, so when no order arrives in the intent extras
	 * nothing is fetched.
	 */
	private OrderListEntity orderListEntity;  //传递的订单
	/**
	 * Stays null until the first order-info reply, so clicks that read it before then see no data.
	 */
	private OrderDetailReponse reponse;
	private String mPay_id;
	private List<PayEntity> list;
	/**
	 * Display name of the payment method last chosen in the pay sheet; handler sets it.
	 */
	private String select_name = "";
	/**
	 * Shares the value 3 with the pay-sheet message read in handler, but the two go to different
	 * Handler objects.
	 */
	private final int ORDER_AFFIRMRECEIVED = 3;
	/**
	 * Out-trade number built by getOutTradeNo on each pay click; mHandler reuses it when the
	 * Alipay check succeeds.
	 */
	private String orderNo = "";
	
	/**
	 * Static, so every instance sees it; this class only ever sets it to true.
	 */
	public static boolean isOnResume = false;
	private List<GoodsEntity> goodlist;
	/**
	 * Holds "wxpay" or "alipay" once initView or the pay sheet sets it; while it is empty the pay
	 * button does nothing.
	 */
	private String pay_code = "";
	
	@Override
	public void initLayout() {
		// initViewInstance runs right after setContentView, so the injected views exist before the
		// header and listeners are set on them.
		setContentView(R.layout.activity_order_layout);
		initViewInstance();
		desktop_taskbar.setBackgroundColor(getThis().getResources().getColor(R.color.appbgcolor));
		header_text.setTextColor(getResources().getColor(R.color.white));
		setHead_Name("订单详情");
		setVisibility();
		isOnResume = true;
	
		sessionEntity = UserInfo.getSession();
		goodlist = new ArrayList<GoodsEntity>();
		if(getIntent().getExtras() != null){
			orderListEntity = (OrderListEntity) getIntent().getExtras().getSerializable("orderListEntity");
		}
		// The spinner is shown here, but the order request itself is sent from onResume, which
		// also runs when the screen first opens.
		if(orderListEntity != null){
			this.showProgressBar();
		}

		adapter = new OrderDetailtemAdapter(getThis(),
				R.layout.activity_order_items, goodlist);
		order_listview.setAdapter(adapter);
		// The two options shown by the pay sheet, with ids "1" and "2"; the sheet reports a choice
		// back by display name, not by id.
		list = new ArrayList<PayEntity>();
			PayEntity pay_bao = new PayEntity();
			pay_bao.setPay_id("1");
			pay_bao.setPay_name("支付宝");
			PayEntity pay_we = new PayEntity();
			pay_we.setPay_id("2");
			pay_we.setPay_name("微信支付");
			list.add(pay_bao);
			list.add(pay_we);
			
		cancle_btn.setOnClickListener(this);
		pay_btn.setOnClickListener(this);
		logistics_btn.setOnClickListener(this);
		confirm_receipt_btn.setOnClickListener(this);
		diss_btn.setOnClickListener(this);
		layout_order.setOnClickListener(this);
		//点击跳转到商品详情
		order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				GoodsEntity entity = (GoodsEntity) adapter.getItem(pos);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goods", entity);
				to(getThis(), GoodsDetailActivity.class, bundle);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The static flag is cleared before finishing, so a later OrderDetailActivity is not
		// closed as well.
		if(WXPayEntryActivity.isPay){
			WXPayEntryActivity.isPay = false;
			finish();
		}
		// The order is fetched again on every resume, so the page picks up changes made on screens
		// opened from here.
		if(orderListEntity != null){
			sendMsg(ORDER_INFO);
		}
	}
	/**
	 * @Method: initView
	 * @Description: 初始化页面信息，
	 * 
	 */

	public void initView(OrderDetailReponse reponse) {
		// Rendering follows a fixed precedence: order_status 2, 3 or 4 decides the buttons
		// outright, and otherwise pay_status, then shipping_status, decide them. Each status
		// string must be numeric, because Integer.parseInt throws NumberFormatException on null or
		// on text.
		Log.e("",""+reponse);
		ordertime.setText(reponse.getAdd_time() != null ? reponse.getAdd_time(): "");
		if(Integer.parseInt(reponse.getOrder_status()) == 2){
			order_status.setText("已取消");
			cancle_btn.setVisibility(View.GONE);
			pay_btn.setVisibility(View.GONE);
			logistics_btn.setVisibility(View.GONE);
			confirm_receipt_btn.setVisibility(View.GONE);
		}else if(Integer.parseInt(reponse.getOrder_status()) == 3){
			order_status.setText("无效");
			cancle_btn.setVisibility(View.GONE);
			pay_btn.setVisibility(View.GONE);
			logistics_btn.setVisibility(View.GONE);
		}else if(Integer.parseInt(reponse.getOrder_status()) == 4){
			
			order_status.setText("退货中");
			cancle_btn.setVisibility(View.GONE);
			pay_btn.setVisibility(View.GONE);
			logistics_btn.setVisibility(View.VISIBLE);
			confirm_receipt_btn.setVisibility(View.GONE);
			
		}else{
			// Only pay_status 0 and 2 are handled; any other value leaves the status text and
			// buttons as they were laid out.
			switch (Integer.parseInt(reponse.getPay_status())) {
			case 0:
				order_status.setText("待付款");
				cancle_btn.setVisibility(View.VISIBLE);
				pay_btn.setVisibility(View.VISIBLE);
				logistics_btn.setVisibility(View.GONE);
				confirm_receipt_btn.setVisibility(View.GONE);
				// The payment-method row becomes clickable only here, so the method can be changed
				// only while the order awaits payment.
				layout_pay.setOnClickListener(this);
				cancle_btn.setOnClickListener(this);
				my_pay_arrow.setVisibility(View.VISIBLE);
				break;
			case 2:
				switch (Integer.parseInt(reponse.getShipping_status())) {
				case 0:
					order_status.setText("待发货");
					cancle_btn.setVisibility(View.GONE);
					pay_btn.setVisibility(View.GONE);
					break;
				case 1:
					order_status.setText("待收货");
					cancle_btn.setVisibility(View.GONE);
					pay_btn.setVisibility(View.GONE);
					logistics_btn.setVisibility(View.VISIBLE);
					confirm_receipt_btn.setVisibility(View.VISIBLE);
					break;
				case 2:
					order_status.setText("已收货");
					logistics_btn.setVisibility(View.VISIBLE);
					// is_comment 0 shows the review button and 1 hides it; other values leave it
					// as it was.
					switch (Integer.parseInt(reponse.getIs_comment())) {
					case 0:
						diss_btn.setVisibility(View.VISIBLE);
						break;
					case 1:
						diss_btn.setVisibility(View.GONE);
						break;
					}
					break;
				case 3:
					order_status.setText("备货中");
					break;
				}
				break;
			}
		}
		ordersn.setText(reponse.getOrder_sn() != null ? reponse.getOrder_sn(): "");
		String getGoods_amount = reponse.getGoods_amount();
		// An empty amount shows "0.0" without a currency sign; otherwise "￥" is added only when
		// the server did not already include it.
		if(getGoods_amount == null || "".equals(getGoods_amount)){
			goods_price.setText("0.0");
		}else{
			if(reponse.getGoods_amount().contains("￥")){
				goods_price.setText(getGoods_amount);
			}else{
				goods_price.setText("￥"+getGoods_amount);
			}
		}
		Double totalPrice=0.0;
		// 金额为空按 0 计，带"￥"时去掉再解析；运费、税费为空按 0 计
		String amount = getGoods_amount == null || "".equals(getGoods_amount) ? "0" : getGoods_amount.replace("￥", "").trim();
		String bonus = reponse.getBonus() == null || "".equals(reponse.getBonus()) ? "0" : reponse.getBonus().replace("￥", "").trim();
		totalPrice=Double.parseDouble(amount)+(reponse.getTotal_carriage() != null ? reponse.getTotal_carriage() : 0)+(reponse.getTotal_taxl() != null ? reponse.getTotal_taxl() : 0)-Double.parseDouble(bonus); 
		totalPrice=  new BigDecimal(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		// The pay click strips the first character of this text to get the amount to charge, so
		// the text must start with exactly one "￥".
		total.setText("￥"+totalPrice);
		authInfoOrderEntity info = reponse.getAuth_info() ;
		// The ID-card block appears only when the order needs authentication and the auth info
		// carries a non-empty name.
		if(reponse.getNeed_auth()==0||info.getName()==null||"".equals(info.getName())){
			tv_icardname.setText("");
			tv_icards.setText("");
			lin_icards.setVisibility(View.GONE);
		}else{
			lin_icards.setVisibility(View.VISIBLE);
			tv_icardname.setText(info.getName());
			tv_icards.setText(info.getIdNo());
		}
		my_dispatching_tv.setText(reponse.getShipping_name() != null ? reponse.getShipping_name(): "");
		tv_yunfei.setText(reponse.getTotal_carriage() != null ? "￥"+reponse.getTotal_carriage(): "0.0");
		tv_shuifei.setText(reponse.getTotal_taxl() != null ? "￥"+reponse.getTotal_taxl(): "0.0");
		// Any name containing the WeChat Pay label selects "wxpay" and every other non-empty name
		// selects "alipay"; an empty name leaves pay_code as it was.
		if(reponse.getPay_name()!=null&&!"".equals(reponse.getPay_name())){
			if(reponse.getPay_name().contains("微信支付")){
			   pay_code="wxpay";
			}else{
				pay_code="alipay";
				
			}
		}
		my_pay_tv.setText(reponse.getPay_name() != null ? reponse.getPay_name(): "");
		uname.setText(reponse.getConsignee() != null ? reponse.getConsignee(): "");
		uphone.setText(reponse.getTel() != null ? reponse.getTel(): "");
		tv_address.setText("详细地址:"+reponse.getProvince()+reponse.getCity()+reponse.getDistrict()+reponse.getAddress() );
		// A null bonus falls back to "0元" on the coupon line, while the discount line below shows
		// it as "￥null".
		my_coupon_tv.setText("使用优惠券可抵"+(reponse.getBonus() != null ? reponse.getBonus(): "0元"));
		tv_youhui.setText("￥"+reponse.getBonus());

	}
	/**
	 * @Fields @SDK_PAY_FLAG : 消息标识
	 */
	private static final int SDK_PAY_FLAG = 51;
	/**
	 * SDK_PAY_FLAG and SDK_CHECK_FLAG are read by mHandler, the Handler given to ExternalPartner;
	 * PAY_RESPOND goes through sendMsg to initHandler.
	 */
	private static final int SDK_CHECK_FLAG = 52;
	private static final int PAY_RESPOND = 53;
	@Override
	protected void bindClickView(int id) {
		super.bindClickView(id);
		switch (id) {
		case R.id.layout_order:
			if(!isMorePrice){
				isMorePrice = true;
				layout_price.setVisibility(View.VISIBLE);
				my_price_arrow.setImageResource(R.drawable.up_icon);
				// The scroll is posted rather than run at once, so it takes place after the newly
				// visible breakdown has been laid out and the bottom includes it.
				handler.post(new Runnable() {
					@Override
					public void run() {
						scrollView.fullScroll(View.FOCUS_DOWN);
					}
				});
			}else{
				isMorePrice = false;
				layout_price.setVisibility(View.GONE);
				my_price_arrow.setImageResource(R.drawable.down_icon);
			}
			break;
		case R.id.layout_pay:
			// The sheet receives handler and reports the chosen method as message 3, which handler
			// turns into pay_code.
			PaySheet as = new PaySheet();
			as.showSheet(getThis(), this,list,handler);
			break;
			
		case R.id.diss_btn: //评价
			Intent intent = new Intent(getThis(),UserAddCommentActivity.class);
			// Passes the whole detail reply, which is still null if the order info has not arrived
			// yet.
			intent.putExtra("order_reponse", reponse);
			startActivity(intent);
			
			break;
		case R.id.cancle_btn:   //取消订单
			  // The cancel request is sent only after the user confirms; the spinner stays until
			  // the reply arrives.
			  UserDialog.Builder builder = new UserDialog.Builder(getThis());
			  builder.setTitle("确认取消该订单吗？");
			  builder.setPositiveButton(R.string.confirm,
			    new DialogInterface.OnClickListener() {
			     public void onClick(DialogInterface dialog,
			       int which) {
			      showProgressBar();
			      sendMsg(CANCLE_ORDER);
			      dialog.dismiss();
			     }
			    });
			  builder.setNegativeButton(R.string.cancel,
			    new DialogInterface.OnClickListener() {
			     public void onClick(DialogInterface dialog,
			       int which) {
			      dialog.dismiss();
			     }
			    });
			  builder.create().show();
			break;
		case R.id.pay_btn:	
			if(pay_code!=null&&!"".equals(pay_code)){
				 // Every click makes a new out-trade number, so a retried payment does not reuse
				 // the previous one.
				 orderNo = getOutTradeNo(reponse.getOrder_id());
				 this.showProgressBar();
				 // Example: "￥95.5" becomes "95.5"; this string is the amount for both payment
				 // paths.
				 finalTotalPrice = total.getText().toString().substring(1, total.getText().toString().length());
					// Any pay_code other than "alipay" takes the WeChat path.
					if(!pay_code.equals("alipay")){
						// 微信客户端支持支付所需的最低 API 版本
						boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 570425345;
						if(isPaySupported){
							if(finalTotalPrice != null && !"".equals(finalTotalPrice) ){
								// A zero or negative total only hides the spinner, so nothing is
								// charged.
								if(Double.parseDouble(finalTotalPrice) > 0){
									sendMsg(WXPAY);
								}else{
									hideProgressBar();
								}
							}else{
								hideProgressBar();
							}
						}else{
							hideProgressBar();
							toast("请先安装微信客户端");
						}
					   }else{
							
							if(reponse != null ){
								if(finalTotalPrice != null && !"".equals(finalTotalPrice) ){
									if(Double.parseDouble(finalTotalPrice) > 0){
										// check() only starts the flow; the real order is placed
										// in mHandler's SDK_CHECK_FLAG case, which calls doOrder
										// with the same number and amount.
										ExternalPartner mAlipay = ExternalPartner.getInstance(getThis(),
												reponse.getOrder_sn(), orderNo,// 订单号
												mHandler, finalTotalPrice);
										mAlipay.check();
									
									}else{
										hideProgressBar();
									}
								}else{
									hideProgressBar();
								}
							}
							
						} 
			}
			break;
			 
		case R.id.confirm_receipt_btn:  //确认收货
			  // Receipt is confirmed only after a second confirmation in the dialog.
			  UserDialog.Builder builder_confirm = new UserDialog.Builder(
			    getThis());
			  builder_confirm.setTitle("您确定要确认收货吗？");
			  builder_confirm.setPositiveButton(R.string.confirm,
			    new DialogInterface.OnClickListener() {
			     public void onClick(DialogInterface dialog,
			       int which) {
			      showProgressBar();
			      sendMsg(ORDER_AFFIRMRECEIVED);
			      dialog.dismiss();
			     }
			    });
			  builder_confirm.setNegativeButton(R.string.cancel,
			    new DialogInterface.OnClickListener() {
			     public void onClick(DialogInterface dialog,
			       int which) {
			      dialog.dismiss();
			     }
			    });
			  builder_confirm.create().show();
			break;

		case R.id.logistics_btn:
			Bundle b = new Bundle();
			// Falls back to an empty tracking number when the order info has not loaded.
			b.putString("logistics", reponse != null ? reponse.getExpress_no() : "");
			to(getThis(), DeliveryResultActivity.class, b);
			break;
		default:
			break;
		}
	}

	@Override
	public void initHandler(Message msg) {
		// Each case builds a request with the session and the order id, puts its JSON under the
		// single form key "json" and posts it, hiding the spinner in both the success and the
		// failure callbacks.
		switch (msg.what) {
		case ORDER_INFO:
			OrderCancleRequest request = new OrderCancleRequest();
			request.setOrder_id(orderListEntity.getOrder_id());
			request.setSession(sessionEntity);
			Log.e("","------------"+sessionEntity.getUid());
			String jsonStr = JsonUtil.getNoRequestJson(request);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("json", jsonStr);
			String url = "/order/info";
			// The OrderDetailReponse instance passed after the listener is the type the reply is
			// parsed into, which is why content can be cast to it.
			XUtilsHttp.httpPost(url, map, new PostResultListener<Object>() {
						@Override
						public void postFileResult(Object content, String msg,
								String result, String error_desc, String total,
								String count,String more) {
							hideProgressBar();
							if (content != null && !"".equals(content)) {
								OrderDetailActivity.this.reponse = (OrderDetailReponse) content;
								// A null goods list keeps the rows already shown, while the rest
								// of the page is still refreshed.
								if(reponse.getGoods_list()!=null){
									adapter.setList(reponse.getGoods_list());
									adapter.notifyDataSetChanged();
								}
								initView(reponse);
							} else {
								toast(error_desc);
							}
						}

						@Override
						public void onFailure(String responseInfo) {
							hideProgressBar();
						}
					}, false, false, new OrderDetailReponse(), null, getThis(),
					1); // 调用接口的方法
			break;
		case CANCLE_ORDER:
			OrderCancleRequest cancle = new OrderCancleRequest();
			cancle.setSession(sessionEntity);
			cancle.setOrder_id(orderListEntity.getOrder_id());
			String cancle_json = JsonUtil.getNoRequestJson(cancle);
			Map<String, Object> cancle_map = new HashMap<String, Object>();
			cancle_map.put("json", cancle_json);
			String cancle_url = "/order/cancel";
			XUtilsHttp.httpPost(cancle_url, cancle_map,
					new PostResultListener<Object>() {
						@Override
						public void postFileResult(Object content, String msg,
								String result, String error_desc, String total,
								String count, String more) {
							try {
								hideProgressBar();
								// For this call success means an empty content with msg "1"; a
								// non-empty content is ignored silently.
								if (content == null || "".equals(content)) {
									if (msg.equals("1")) {
										toast("取消成功");
										order_status.setText("已取消");
										OrderDetailActivity.this.cancle_btn
												.setVisibility(View.GONE);
										OrderDetailActivity.this.pay_btn
												.setVisibility(View.GONE);
										logistics_btn
												.setVisibility(View.GONE);
										diss_btn
											.setVisibility(View.GONE);
										confirm_receipt_btn
											.setVisibility(View.GONE);
										adapter.notifyDataSetChanged();
										// The screen closes right after a successful cancel, so
										// the local button updates above are seen only briefly.
										finish();
									} else {

										toast(error_desc);
									}
								}
							} catch (Exception e) {
								hideProgressBar();
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(String responseInfo) {
							hideProgressBar();
							if(responseInfo.contains("UnknownHostException")){
								
								
							}
						}
					}, false, false, null, null, getThis(), 10000); // 调用接口的方法
			break;
		// After a successful confirmation the screen updates itself without fetching the order
		// again, and it shows the review button.
		case ORDER_AFFIRMRECEIVED:
			OrderCancleRequest confirmRequest = new OrderCancleRequest();
			confirmRequest.setSession(sessionEntity);
			confirmRequest.setOrder_id(orderListEntity.getOrder_id());
			String confirm_json = JsonUtil.getNoRequestJson(confirmRequest);
			Map<String, Object> confirm_map = new HashMap<String, Object>();
			confirm_map.put("json", confirm_json);
			String confirm_url = "/order/affirmReceived";
			XUtilsHttp.httpPost(confirm_url, confirm_map,new PostResultListener<Object>() {
						@Override
						public void postFileResult(Object content, String msg,
								String result, String error_desc, String total,
								String count, String more) {
							try {
								hideProgressBar();
								if (content == null || "".equals(content)) {
									if (msg.equals("1")) {
										order_status.setText("已收货");
										diss_btn.setVisibility(View.VISIBLE);
										cancle_btn
												.setVisibility(View.GONE);
										pay_btn
												.setVisibility(View.GONE);
										logistics_btn
												.setVisibility(View.GONE);
										confirm_receipt_btn
										.setVisibility(View.GONE);
										toast("确认收货成功");
										adapter.notifyDataSetChanged();
									} else {
										toast(error_desc);
									}
								}
							} catch (Exception e) {
								hideProgressBar();
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(String responseInfo) {
							hideProgressBar();
							if(responseInfo.contains("UnknownHostException")){
							}
						}
					}, false, false, null, null, getThis(), 10000); // 调用接口的方法
			break;
		case WXPAY:
			OrderCancleRequest wxRequest = new OrderCancleRequest();
			// The order id is set only when an order entity exists; the reply is parsed into
			// Ans4wxprepay.
			if(orderListEntity != null){
				wxRequest.setOrder_id(orderListEntity.getOrder_id());
			}
			wxRequest.setSession(sessionEntity);
			String jsonstr = JsonUtil.getNoRequestJson(wxRequest);
			Map<String, Object> wxMap = new HashMap<String, Object>();
			wxMap.put("json", jsonstr);
			XUtilsHttp.httpPost("/wxpay", wxMap,
					new PostResultListener<Object>() {
						@Override
						public void postFileResult(Object content,
								String msg, String result,
								String error_desc, String total,
								String count, String more) {
							hideProgressBar();
							// A prepay reply goes straight to handleWxPay; an empty reply with msg
							// "1" is silent, and any other msg shows the error.
							if (content != null && !"".equals(content)) {
								Ans4wxprepay ans4wxprepay = (Ans4wxprepay) content;
								handleWxPay(ans4wxprepay);
							} else if (!msg.equals("1")) {
								toast(error_desc);
							}
						}
						@Override
						public void onFailure(String responseInfo) {
							hideProgressBar();
						}
					}, false, false, new Ans4wxprepay(), null, getThis(),
					1); // 调用接口的方法
			break;
		case PAY_RESPOND: //支付结果回调
			PayRespondRequest respondRequest = new PayRespondRequest();
			respondRequest.setSession(sessionEntity);
			// The id stays empty when no order entity exists, and that empty id is still signed
			// and sent.
			String order_id = "";
			if(orderListEntity != null){
				order_id = orderListEntity.getOrder_id();
				respondRequest.setOrder_id(order_id);
			}
			
			respondRequest.setOrder_id(order_id);
			respondRequest.setCode(pay_code);
			// The signature is the MD5 of "code:<pay_code>,order_id:<id>" with a fixed suffix, so
			// the code and id must match the request fields exactly.
			String key = "code:" + pay_code + ",order_id:"+order_id
					 + "YOUR_SIGN_SALT";
			String md5_key;
			md5_key = MD5Util.MD5(key);
			respondRequest.setKey(md5_key);
			String jsonstr2 = JsonUtil.getNoRequestJson(respondRequest);
			Map<String, Object> rq_map = new HashMap<String, Object>();
			rq_map.put("json", jsonstr2);
			
			XUtilsHttp.httpPost("/pay_respond", rq_map,
					new PostResultListener<Object>() {
						@Override
						public void postFileResult(Object content, String msg,
								String result, String error_desc, String total,
								String count, String more) {
							hideProgressBar();
							if (content == null || "".equals(content)) {
								if (msg.equals("1")) {
									
									// A confirmed payment report closes the screen; on a failed
									// report the user stays here and sees the error.
									finish();
								} else {
									toast(error_desc);
								}
							}
						}

						@Override
						public void onFailure(String responseInfo) {
							hideProgressBar();
						}
					}, false, false, null, null, getThis(), 1); // 调用接口的方法

			break;
		}
	}

	/**
	 * Amount string set on each pay click and read again by mHandler when the Alipay check
	 * succeeds.
	 */
	private String finalTotalPrice;
	/**
	 * Does nothing; the chosen method arrives as a message to handler instead.
	 */
	@Override
	public void onPaySheetClick(int whichButton) {
	}

	private final int WXPAY = 7;
	/**
	 * Created when the activity is constructed, with no app id; handleWxPay registers the reply's
	 * app id before every request.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI( this, null);
	private PayReq req;
	/**
	 * @Title: handleWxPay
	 * @Description: 跳转微信支付
	 */
	
	private void handleWxPay(Ans4wxprepay ansinfo){
		// Copies the prepay reply field for field into a PayReq and hands it to the WeChat client;
		// the result returns through WXPayEntryActivity, whose isPay flag onResume checks.
		req = new PayReq();
		req.appId =ansinfo.getAppid();
		req.partnerId = ansinfo.getPartnerid();
		req.prepayId = ansinfo.getPrepayid();
		req.packageValue =ansinfo.getPackager() ;
		req.nonceStr = ansinfo.getNoncestr();
		req.timeStamp =ansinfo.getTimestamp();
		req.sign = ansinfo.getSign();
		msgApi.registerApp(	ansinfo.getAppid());
		msgApi.sendReq(req);
		Log.d("paylog", msgApi + "+++msgApi" + ansinfo.getAppid());
	}
	
	public String getOutTradeNo(String order_id) {
		// Example: with 10 time digits T and nextInt 987654321, the key is T plus "98765" after
		// cutting to 15 characters, and order "123" gives "123oT98765". A negative nextInt puts
		// "-" at position 11.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);
		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		String orderNo = order_id+"o"+key;
		return orderNo;
	}
	
	/**
	 * @Fields @mHandler : 支付结果返回来的信息
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unused")
		public void handleMessage(android.os.Message msg) {
			// Receives the Alipay results through the Handler passed to ExternalPartner:
			// SDK_CHECK_FLAG carries a Boolean and SDK_PAY_FLAG carries the raw result string.
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					toast("支付成功");
					// Success is reported to the server as well; the screen closes only when that
					// report succeeds.
					sendMsg(PAY_RESPOND);
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						toast("支付结果确认中");
					} else {
						// 其他值判断为支付失败
						toast("支付失败");
						// A failed payment closes the screen, while a pending one ("8000") keeps
						// it open.
						finish();
					}
				}
				break;
			}
		
			case SDK_CHECK_FLAG: {
				Boolean fag = (Boolean) msg.obj;
				if (fag) {
					// Places the order only when the detail reply and the passed order are
					// present; otherwise nothing happens and the spinner stays.
					if (reponse!=null&&reponse.getOrder_amount()!= null
							&& !"".equals(reponse.getGoods_amount()) && orderListEntity != null) {
						ExternalPartner mAlipay = ExternalPartner.getInstance(getThis(),
								orderListEntity.getOrder_sn(),
								orderNo, mHandler, finalTotalPrice);
						mAlipay.doOrder();
					}
				} else {
					toast("未安装支付宝客户端");
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	/**
	 * Receives the pay sheet's selection as message 3, whose payload is the chosen display name
	 * followed by a tab and further text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				String info = (String) msg.obj;
				// Payloads without a tab are ignored, so both the displayed method and pay_code
				// stay unchanged.
				if(info.contains("\t")){
					String[] subfied = info.split("\t");
					select_name = subfied[0];
					my_pay_tv.setText(select_name);
					
					// Uses the same rule as initView: the WeChat Pay label selects "wxpay" and any
					// other name selects "alipay".
					if(select_name.contains("微信支付")){
						pay_code="wxpay";
					}else{
						pay_code="alipay";
					}
				}
				break;
			}
		};
	};
}
