/*
 * Shows one product, lets the user pick its specifications, add it to the cart or buy it at once,
 * and add or remove it as a favourite. Every request is started with sendMsg(code) and built in
 * initHandler, and each callback updates the shared fields and views. The spec map, filled while
 * the spec sheet is open, is joined into both the spec price query and the cart request. When a
 * response says the account has expired, its code is queued in retryList and a single sign-in
 * starts. After a sign-in that returns data, every queued code is sent again.
 */
package com.calvetra.activity.homeactivity.goodsactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.activity.shopcartactivity.ConfirmOrderActivity;
import com.calvetra.activity.userinfoactivity.ShoppingListActivity;
import com.calvetra.adapter.indexapt.listener.GoodsPageChangeListener;
import com.calvetra.adapter.userapt.DissItemAdapter;
import com.calvetra.adapter.userapt.ViewPagerAdapter;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.CartShopEntity;
import com.calvetra.entity.DataEntity;
import com.calvetra.entity.DissEntity;
import com.calvetra.entity.GoodsEntity;
import com.calvetra.entity.PaginaTionEntity;
import com.calvetra.entity.PicturesEntity;
import com.calvetra.entity.SpecificationEntity;
import com.calvetra.request.CartRequest;
import com.calvetra.request.DissRequest;
import com.calvetra.request.UserCollectionAddRequest;
import com.calvetra.request.requestiterface.ApiInterface;
import com.calvetra.response.SpecReponse;
import com.calvetra.tools.JsonUtil;
import com.calvetra.tools.UserInfo;
import com.calvetra.utils.httputils.DrawableUtil;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.calvetra.widget.NoScrollListView;
import com.calvetra.widget.SpecSheet;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends BaseActivity implements SpecSheet.OnSpecSheetSelected {

	/** 收藏有变动（我的页面据此刷新后复位） */
	public static boolean COLLECTION_FALG = false;

	@ViewInject(R.id.goods_vp)
	private ViewPager goods_vp;

	@ViewInject(R.id.goods_dot_lays)
	private LinearLayout goods_dot_lays;

	@ViewInject(R.id.tv_goods_title)
	private TextView tv_goods_title;

	@ViewInject(R.id.tv_shop_price)
	private TextView tv_shop_price;

	@ViewInject(R.id.tv_market_price)
	private TextView tv_market_price;

	@ViewInject(R.id.tv_goods_number)
	private TextView tv_goods_number;

	@ViewInject(R.id.tv_sales)
	private TextView tv_sales;

	@ViewInject(R.id.lin_cate)
	private LinearLayout lin_cate;

	@ViewInject(R.id.btn_goods_detail)
	private Button btn_goods_detail;

	@ViewInject(R.id.btn_diss_detail)
	private Button btn_diss_detail;

	@ViewInject(R.id.iv_goods_detail_line)
	private ImageView iv_goods_detail_line;

	@ViewInject(R.id.iv_diss_detail_line)
	private ImageView iv_diss_detail_line;

	@ViewInject(R.id.desc_detail_webview)
	private WebView desc_detail_webview;

	@ViewInject(R.id.diss_listview)
	private NoScrollListView diss_listview;

	@ViewInject(R.id.lin_shop_carts)
	private LinearLayout lin_shop_carts;

	@ViewInject(R.id.collection_btn)
	private LinearLayout collection_btn;

	@ViewInject(R.id.img_collection)
	private ImageView img_collection;

	@ViewInject(R.id.add_cart_button)
	private Button add_cart_button;

	@ViewInject(R.id.add_buy_button)
	private Button add_buy_button;

	/**
	 * Request codes for initHandler; these values are also what retryList stores for resending
	 * after a sign-in.
	 */
	private final int GOODS_DETAIL = 1;
	private final int GOODS_DESC = 2;
	private final int GOODS_DISS = 3;
	private final int GOODS_SPEC = 4;
	private final int CART_CREATE = 5;
	private final int COLLECTION = 6;

	/**
	 * Starts as the entity passed in the intent, and is replaced by the server's full entity when
	 * the GOODS_DETAIL response arrives.
	 */
	private GoodsEntity goods;
	/** 已选规格：规格名 -> 规格值id（GridsAdapter 修改） */
	private HashMap<String, String> map = new HashMap<String, String>();
	/**
	 * Passed, together with map and lastSpec, to SpecSheet.showSheet and SpecSheet.update, so the
	 * open sheet and this activity share the same list.
	 */
	private ArrayList<String> lists = new ArrayList<String>();
	/**
	 * Last spec price and stock response. It is null while no spec is chosen, and it is handed to
	 * the sheet so a reopened sheet shows it again.
	 */
	private SpecReponse lastSpec;
	private List<DissEntity> dissList;
	private DissItemAdapter dissAdapter;
	/** 2 加入购物车，4 立即购买 */
	private int cartIndex;
	/** 帐号过期后重新登录，成功后重发的请求 */
	private List<Integer> retryList = new ArrayList<Integer>();
	/**
	 * Keeps to one sign-in request when several requests fail with an expired account at the same
	 * time; the later failures only add their code to retryList.
	 */
	private boolean isLogining = false;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_goods_detail);
		initViewInstance();
		setHead_Name(getResources().getString(R.string.goods_detail));
		setVisibility();
		// With no extras, or no "goods" entry, an empty entity keeps later getters from failing on
		// a null goods; its goods id is then null in every request.
		if (getIntent().getExtras() != null) {
			goods = (GoodsEntity) getIntent().getExtras().getSerializable("goods");
		}
		if (goods == null) {
			goods = new GoodsEntity();
		}
		dissList = new ArrayList<DissEntity>();
		dissAdapter = new DissItemAdapter(getThis(), R.layout.diss_item, dissList);
		diss_listview.setAdapter(dissAdapter);

		lin_cate.setOnClickListener(this);
		btn_goods_detail.setOnClickListener(this);
		btn_diss_detail.setOnClickListener(this);
		lin_shop_carts.setOnClickListener(this);
		collection_btn.setOnClickListener(this);
		add_cart_button.setOnClickListener(this);
		add_buy_button.setOnClickListener(this);
		// The description tab is shown first, and reviews load into the hidden list.
		showTab(true);

		// Only the detail and description callbacks hide this bar; the reviews callback leaves it
		// alone.
		showProgressBar();
		sendMsg(GOODS_DETAIL);
		sendMsg(GOODS_DESC);
		sendMsg(GOODS_DISS);
	}

	/** 图文详情 / 评价 切换 */
	private void showTab(boolean detail) {
		desc_detail_webview.setVisibility(detail ? View.VISIBLE : View.GONE);
		diss_listview.setVisibility(detail ? View.GONE : View.VISIBLE);
		iv_goods_detail_line.setVisibility(detail ? View.VISIBLE : View.INVISIBLE);
		iv_diss_detail_line.setVisibility(detail ? View.INVISIBLE : View.VISIBLE);
	}

	private void initGoodsView() {
		List<String> urls = new ArrayList<String>();
		if (goods.getPictures() != null) {
			for (PicturesEntity picture : goods.getPictures()) {
				urls.add(picture.getUrl());
			}
		}
		// When the pictures list is missing or empty, the single main image is used. When both are
		// missing, the pager and the dot row stay empty.
		if (urls.isEmpty() && goods.getImg() != null) {
			urls.add(goods.getImg().getUrl());
		}
		List<View> views = new ArrayList<View>();
		List<ImageView> dots = new ArrayList<ImageView>();
		// This method runs again on every GOODS_DETAIL response, including a resend after sign-in,
		// so the old dots are removed before new ones are added.
		goods_dot_lays.removeAllViews();
		for (int i = 0; i < urls.size(); i++) {
			ImageView imageView = new ImageView(getThis());
			DrawableUtil.DisplayImg(imageView, urls.get(i));
			views.add(imageView);
			ImageView dot = new ImageView(getThis());
			// The first dot starts selected to match page 0, which is also the start index given
			// to GoodsPageChangeListener.
			dot.setImageResource(i == 0 ? R.drawable.circle_select : R.drawable.circle);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 5, 0);
			goods_dot_lays.addView(dot, lp);
			dots.add(dot);
		}
		goods_vp.setAdapter(new ViewPagerAdapter(views));
		goods_vp.setOnPageChangeListener(new GoodsPageChangeListener(0, dots));

		tv_goods_title.setText(goods.getGoods_name() != null ? goods.getGoods_name() : "");
		tv_shop_price.setText(goods.getShop_price() != null ? goods.getShop_price() : "");
		tv_market_price.setText(goods.getMarket_price() != null ? goods.getMarket_price() : "");
		// For example, a goods number of "12" shows "库存12件", and a null value shows "库存0件".
		tv_goods_number.setText("库存" + (goods.getGoods_number() != null ? goods.getGoods_number() : "0") + "件");
		tv_sales.setText("销量" + (goods.getSales_count() != null ? goods.getSales_count() : "0"));
		setCollectionIcon();
	}

	private void setCollectionIcon() {
		// A collected value of "1" means the product is a favourite; any other value, including
		// null, shows the other icon.
		img_collection.setImageResource("1".equals(goods.getCollected()) ? R.drawable.collection_unselector
				: R.drawable.collection_my);
	}

	@Override
	protected void bindClickView(int viewId) {
		super.bindClickView(viewId);
		switch (viewId) {
		case R.id.btn_goods_detail:
			showTab(true);
			break;
		case R.id.btn_diss_detail:
			showTab(false);
			break;
		case R.id.lin_cate:
		case R.id.add_cart_button:
		case R.id.add_buy_button:
			// 详情未加载完（无图片）时不弹出规格
			if (goods.getImg() != null) {
				// The sheet is given this activity as its listener and the shared lists, map and
				// lastSpec, so reopening it keeps the earlier choices.
				SpecSheet.showSheet(getThis(), this, goods, specHandler, lists, map, lastSpec);
			}
			break;
		case R.id.lin_shop_carts:
			// The bottom-bar buttons reuse the index paths 5 and 6 of onActionSheetClick, so they
			// behave the same as those indices.
			onActionSheetClick(5);
			break;
		case R.id.collection_btn:
			onActionSheetClick(6);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActionSheetClick(int index) {
		switch (index) {
		case 2:
		case 4:
			// A guest, meaning getLoginmodel() returns null, only gets a prompt to log in.
			if (getLoginmodel() == null) {
				showDialogs("您还是游客模式", "是否去登录?");
				break;
			}
			List<SpecificationEntity> specs = goods.getSpecification();
			// Every spec name needs one entry in map. For example, with specs color and size and
			// only color chosen, a toast asks for size and nothing is sent. The inner break stops
			// at the first missing name, and the outer break leaves the switch.
			if (specs != null && map.size() != specs.size()) {
				for (SpecificationEntity spec : specs) {
					if (!map.containsKey(spec.getName())) {
						toast("请选择" + spec.getName() + "分类");
						break;
					}
				}
				break;
			}
			// Remembered because the CART_CREATE callback uses it to choose between showing a
			// toast (2) and opening order confirmation (4).
			cartIndex = index;
			showProgressBar();
			sendMsg(CART_CREATE);
			break;
		case 5:
			ShoppingListActivity.isCart = true;
			to(getThis(), ShoppingListActivity.class);
			break;
		case 6:
			if (getLoginmodel() == null) {
				showDialogs("您还是游客模式", "是否去登录?");
			} else {
				showProgressBar();
				sendMsg(COLLECTION);
			}
			break;
		default:
			break;
		}
	}

	/** 请求失败：帐号过期则重新登录后重发，否则提示 */
	private void onError(int what, String error_desc) {
		// Expiry is detected by this exact message text. Each failing code is queued, even while a
		// sign-in is already running, so the same code can be queued and resent more than once.
		if ("您的帐号已过期".equals(error_desc)) {
			retryList.add(what);
			if (!isLogining) {
				isLogining = true;
				sendMsg(LOGINSIGN);
			}
		} else {
			toast(error_desc);
		}
	}

	/**
	 * Every endpoint here receives the request serialized to JSON under the single form key
	 * "json".
	 */
	private Map<String, Object> jsonMap(Object request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("json", JsonUtil.getNoRequestJson(request));
		return map;
	}

	@Override
	public void initHandler(Message msg) {
		switch (msg.what) {
		case GOODS_DETAIL:
		case GOODS_DESC:
			// A final copy lets the shared callback tell whether it is answering the detail
			// request or the description request.
			final int what = msg.what;
			UserCollectionAddRequest goodsRequest = new UserCollectionAddRequest();
			goodsRequest.setSession(getSessionEntity());
			goodsRequest.setGoods_id(goods.getGoods_id());
			XUtilsHttp.httpPost(what == GOODS_DETAIL ? ApiInterface.GOODS : ApiInterface.GOODS_DESC,
					jsonMap(goodsRequest), new PostResultListener<Object>() {
						@Override
						public void postFileResult(Object content, String msg, String result, String error_desc,
								String total, String count, String more) {
							hideProgressBar();
							// A null or empty content counts as failure and goes to onError with
							// the server's error text.
							if (content != null && !"".equals(content)) {
								GoodsEntity entity = (GoodsEntity) content;
								if (what == GOODS_DETAIL) {
									// The intent entity is replaced, so the collected flag,
									// specifications and image now come from the server.
									goods = entity;
									initGoodsView();
								} else if (entity.getGoods_desc() != null) {
									desc_detail_webview.loadDataWithBaseURL(null, entity.getGoods_desc(),
											"text/html", "utf-8", null);
								}
							} else {
								onError(what, error_desc);
							}
						}

						@Override
						public void onFailure(String responseInfo) {
							// A transport failure only hides the bar; no message is shown.
							hideProgressBar();
						}
					}, false, false, new GoodsEntity(), null, getThis(), 1);
			break;
		case GOODS_DISS:
			DissRequest dissRequest = new DissRequest();
			dissRequest.setGoods_id(goods.getGoods_id());
			dissRequest.setSession(getSessionEntity());
			// Only the first page of 10 reviews is requested; no later page is loaded here.
			PaginaTionEntity pagination = new PaginaTionEntity();
			pagination.setPage("1");
			pagination.setCount("10");
			dissRequest.setPagination(pagination);
			XUtilsHttp.httpPost(ApiInterface.GOODS_DISS, jsonMap(dissRequest), new PostResultListener<Object>() {
				@Override
				public void postFileResult(Object content, String msg, String result, String error_desc,
						String total, String count, String more) {
					if (content != null && !"".equals(content)) {
						dissList.clear();
						dissList.addAll((List<DissEntity>) content);
						dissAdapter.notifyDataSetChanged();
					} else if (!msg.equals("1")) {
						onError(GOODS_DISS, error_desc);
					}
				}

				@Override
				public void onFailure(String responseInfo) {
				}
			}, true, false, null, new TypeToken<List<DissEntity>>() {
			}.getType(), getThis(), 1);
			break;
		case GOODS_SPEC:
			CartRequest specRequest = new CartRequest();
			specRequest.setSession(getSessionEntity());
			specRequest.setGoods_id(goods.getGoods_id());
			// The chosen value ids are joined with commas. HashMap order is unspecified, so
			// {color→"12", size→"30"} gives either "12,30" or "30,12".
			specRequest.setSpec(TextUtils.join(",", map.values()));
			XUtilsHttp.httpPost(ApiInterface.GOODS_SPEC, jsonMap(specRequest), new PostResultListener<Object>() {
				@Override
				public void postFileResult(Object content, String msg, String result, String error_desc,
						String total, String count, String more) {
					if (content != null && !"".equals(content)) {
						lastSpec = (SpecReponse) content;
						// Pushes the new price and stock into the open sheet's list.
						SpecSheet.update(lists, lastSpec);
					} else {
						onError(GOODS_SPEC, error_desc);
					}
				}

				@Override
				public void onFailure(String responseInfo) {
				}
			}, false, false, new SpecReponse(), null, getThis(), 1);
			break;
		case CART_CREATE:
			CartRequest cartRequest = new CartRequest();
			cartRequest.setSession(getSessionEntity());
			cartRequest.setGoods_id(goods.getGoods_id());
			String number = dbTools.getString("number");
			// The quantity stored under "number" is used, and a missing or empty value sends "1".
			cartRequest.setNumber(number == null || "".equals(number) ? "1" : number);
			cartRequest.setSpec(TextUtils.join(",", map.values()));
			XUtilsHttp.httpPost(ApiInterface.CART_CREATE, jsonMap(cartRequest), new PostResultListener<Object>() {
				@Override
				public void postFileResult(Object content, String msg, String result, String error_desc,
						String total, String count, String more) {
					hideProgressBar();
					// Success is judged by msg "1" rather than by content, because adding to the
					// cart (index 2) needs no content back.
					if (msg.equals("1")) {
						if (SpecSheet.getDlg() != null) {
							SpecSheet.getDlg().dismiss();
						}
						if (cartIndex == 2) {
							toast(getResources().getString(R.string.add_cart_success));
						} else if (content != null && !"".equals(content)) {
							Bundle bundle = new Bundle();
							// The cart record id is passed as "shopIndex", the extra that
							// ConfirmOrderActivity reads as rec_id.
							bundle.putString("shopIndex", ((CartShopEntity) content).getRec_id());
							to(getThis(), ConfirmOrderActivity.class, bundle);
						}
					} else {
						onError(CART_CREATE, error_desc);
					}
				}

				@Override
				public void onFailure(String responseInfo) {
					hideProgressBar();
				}
			}, false, false, new CartShopEntity(), null, getThis(), 1);
			break;
		case COLLECTION:
			// Captured before sending, so the callback flips the state the request was built on
			// and the same value chooses the delete or the create endpoint.
			final boolean collected = "1".equals(goods.getCollected());
			UserCollectionAddRequest collectRequest = new UserCollectionAddRequest();
			collectRequest.setSession(getSessionEntity());
			collectRequest.setGoods_id(goods.getGoods_id());
			XUtilsHttp.httpPost(collected ? ApiInterface.USER_COLLECT_DELETE : ApiInterface.USER_COLLECT_CREATE,
					jsonMap(collectRequest), new PostResultListener<Object>() {
						@Override
						public void postFileResult(Object content, String msg, String result, String error_desc,
								String total, String count, String more) {
							hideProgressBar();
							// Only responses without content are handled; a response carrying
							// content only hides the bar.
							if (content == null || "".equals(content)) {
								if (msg.equals("1")) {
									// The flag is flipped locally instead of reloading the
									// product.
									goods.setCollected(collected ? "0" : "1");
									setCollectionIcon();
									toast(getResources().getString(collected ? R.string.cancel_collection_success
											: R.string.collection_success));
									COLLECTION_FALG = true;
								} else {
									onError(COLLECTION, error_desc);
								}
							}
						}

						@Override
						public void onFailure(String responseInfo) {
							hideProgressBar();
						}
					}, false, false, null, null, getThis(), 10000);
			break;
		case LOGINSIGN:
			// session expired: sign in again with the stored credentials, then repeat the requests
			try {
				JSONObject jsonObject = new JSONObject();
				// The stored credentials are read from the dbTools keys "uname" and "pwd" into the
				// inherited username and password fields.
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
						isLogining = false;
						// The flag is reset and the queue is copied and cleared before resending,
						// so a resent request that fails again can queue itself and start a new
						// sign-in.
						List<Integer> retry = new ArrayList<Integer>(retryList);
						retryList.clear();
						if (content != null && !"".equals(content)) {
							DataEntity dataEntity = (DataEntity) content;
							// The new session and user are stored before the queued codes are
							// resent; if no data comes back, the queued codes are dropped with no
							// message.
							UserInfo.setSession(dataEntity.getSession());
							UserInfo.setLoginBackVo(dataEntity.getUser());
							for (Integer retryWhat : retry) {
								sendMsg(retryWhat);
							}
						}
					}

					@Override
					public void onFailure(String responseInfo) {
						isLogining = false;
						// On a transport failure the queued requests are dropped without being
						// resent.
						retryList.clear();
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

	/** 规格选择（GridsAdapter what=1）后查询该规格的价格与库存 */
	private Handler specHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 arrives after the spec choice changes. An empty map clears the shown price
			// locally without any request.
			if (msg.what == 1) {
				if (map.isEmpty()) {
					lastSpec = null;
					SpecSheet.update(lists, null);
				} else {
					sendMsg(GOODS_SPEC);
				}
			}
		}
	};
}
