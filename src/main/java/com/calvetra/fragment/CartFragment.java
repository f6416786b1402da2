/*
 * Shows the signed-in user's shopping cart in a list, keeps its totals and select-all box in step,
 * and sends checkout, quantity updates and deletions to the server. Every server call runs from
 * one Handler: onResume posts CART_LIST, and its reply fills goods_list and the ShopAdapter. The
 * same handler is passed to the adapter, so messages that carry a row, a total or a selection
 * state (MODIFY, TAXPRICE, UPDATE, DELETE, UP_PRICE) are handled in this one switch. goods_list,
 * the adapter's static selection map and the flag field are shared by the click handlers, checkout
 * and these messages. When a reply carries the account-expired error, LOGINSIGN signs in again
 * with stored credentials and reloads the cart with the new session.
 */
package com.calvetra.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.activity.homeactivity.LoginActivty;
import com.calvetra.activity.homeactivity.goodsactivity.GoodsListActivity;
import com.calvetra.activity.shopcartactivity.ConfirmOrderActivity;
import com.calvetra.activity.userinfoactivity.ShoppingListActivity;
import com.calvetra.adapter.cartapt.ShopAdapter;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.CartShopEntity;
import com.calvetra.entity.DataEntity;
import com.calvetra.entity.SessionEntity;
import com.calvetra.entity.ShopCartEntity;
import com.calvetra.entity.UserEntity;
import com.calvetra.interfaces.IBtnCallListener;
import com.calvetra.request.CartUpdateRequest;
import com.calvetra.request.requestiterface.CartListRequest;
import com.calvetra.tools.DbTools;
import com.calvetra.tools.JsonUtil;
import com.calvetra.tools.UserInfo;
import com.calvetra.utils.httputils.XUtilsHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends Fragment implements
		IBtnCallListener {

	/**
	 * What-codes for handler messages. CART_LIST and LOGINSIGN need no payload, MODIFY and
	 * TAXPRICE carry a Float, UPDATE and DELETE carry a CartShopEntity, and UP_PRICE carries a
	 * Boolean in msg.obj.
	 */
	private final int CART_LIST = 0;
	private final int MODIFY = 1;
	private final int UPDATE = 2;
	private final int DELETE = 3;
	private final int TAXPRICE=4;
	private final int UP_PRICE=11;
	private BaseActivity baseActivity;
	/**
	 * Value that selectedAll writes to every row. It starts true, and UP_PRICE sets it to the
	 * opposite of the select-all state it reports, so the next tap toggles.
	 */
	private boolean flag = true;
	private ListView cart_listview;
	private ShopAdapter adapter;
	private TextView shopTotalPrice, shopTotal_taxesPrice, tv_shop;
	private LinearLayout lin_cart,lin_check_all;
	private LinearLayout lin_bottom_cart;
	private CheckBox cart_all_check;
	private Button add_btn;
	private TextView checkOut;
	/**
	 * Current cart rows, replaced whole by each CART_LIST reply. Their indices line up with
	 * ShopAdapter.getIsSelected(), which checkout and select-all read by position.
	 */
	private List<CartShopEntity> goods_list;
	public Map<String, CartShopEntity> listSelectMap;
	private RelativeLayout rel_cart;
	private UserEntity loginmodel;
	/**
	 * Session used for cart requests. It is refreshed from UserInfo in onResume and after
	 * re-sign-in; when it is null, each request sends an empty uid and sid instead.
	 */
	private SessionEntity sessionEntity;
	private IBtnCallListener btnCallListener;
	private final int LOGINSIGN = 6;

	// 用户密码
	private String username, password;
	/**
	 * Local store that LOGINSIGN reads for the saved user name and password.
	 */
	private DbTools dbTools;

	public CartFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.cart_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a BaseActivity, or this cast throws.
		baseActivity = (BaseActivity) getActivity();
		loginmodel = UserInfo.getLoginBackVo();
		dbTools = DbTools.getInstance(getActivity());
		// Views are looked up through the activity, not through the inflated view, so the fragment
		// layout must already be in the activity's view tree here.
		init();
		lin_cart.setAlpha(0.6f);
		listSelectMap = new HashMap<String, CartShopEntity>();
		// 游客时也建好列表和按钮：登录回来后 onResume 就加载购物车
		goods_list = new ArrayList<CartShopEntity>();
		// The adapter receives the handler, which gives it a route into the handleMessage cases.
		adapter = new ShopAdapter(getActivity(), goods_list, handler,
				R.layout.shop_cart_item);
		cart_listview = (ListView) getActivity().findViewById(
				R.id.cart_listview);
		cart_listview.setAdapter(adapter);
		// goods_list was just created empty, so this test stays false. The bottom bar and list
		// keep their layout state until a CART_LIST reply fills them.
		if (adapter.getCount() > 0) {
			lin_bottom_cart.setVisibility(View.VISIBLE);
			cart_listview.setVisibility(View.VISIBLE);
		}
		ClickListener cl = new ClickListener();
		cart_all_check.setOnClickListener(cl);
		add_btn.setOnClickListener(cl);
		checkOut.setOnClickListener(cl);
		lin_check_all.setOnClickListener(cl);
		// The spinner stays up until a CART_LIST or sign-in reply hides it.
		baseActivity.showProgressBar();
	}

	private void init() {
		lin_bottom_cart = (LinearLayout) getActivity().findViewById(
				R.id.lin_bottom_cart);
		shopTotalPrice = (TextView) getActivity().findViewById(
				R.id.shopTotalPrice);
		shopTotal_taxesPrice = (TextView) getActivity().findViewById(
				R.id.shopTotal_taxesPrice);
		cart_all_check = (CheckBox) getActivity().findViewById(
				R.id.cart_all_check);
		lin_cart = (LinearLayout) getActivity().findViewById(R.id.lin_cart);
		add_btn = (Button) getActivity().findViewById(R.id.add_btn);
		tv_shop = (TextView) getActivity().findViewById(R.id.tv_shop);
		rel_cart = (RelativeLayout) getActivity().findViewById(R.id.rel_cart);
		checkOut = (TextView) getActivity().findViewById(R.id.checkOut);
		lin_check_all=(LinearLayout) getActivity().findViewById(R.id.lin_check_all);
	}

	@Override
	public void transferMsg() {
	}

	private final class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// ShoppingListActivity.isCart is a one-shot static switch. When it is set, it is
			// cleared and the goods list opens; otherwise the host activity handles the tap
			// through transferMsg.
			case R.id.add_btn:
				if (ShoppingListActivity.isCart) {
					ShoppingListActivity.isCart = false;
					baseActivity.to(getActivity(), GoodsListActivity.class);
				} else {
					btnCallListener.transferMsg();
				}
				break;

			case R.id.lin_check_all:
				selectedAll();
				break;

			case R.id.cart_all_check:
				selectedAll();
				break;

			case R.id.checkOut:
				goCheckOut();
				break;
			}

		}
	}

	/**
	 * Shipping compatibility is checked before ids are gathered. An empty selection passes
	 * CheckPlace and then ends with the nothing-selected toast.
	 */
	private void goCheckOut() {
		if (CheckPlace()) {
			String shopIndex = deleteOrCheckOutShop();
		    Bundle bundle = new Bundle();
		    bundle.putString("shopIndex", shopIndex);
			if (shopIndex != null && !"".equals(shopIndex)) {
			    baseActivity.to(getActivity(),
					    ConfirmOrderActivity.class,bundle);
			} else {
				baseActivity.toast("您没有勾选任何商品");
			}
		} else {
			baseActivity.toast("所选商品无法同时结算");
		}
	}

	// Selected goods with shipping types 0/1 cannot be settled together with types 2/3, nor type 2 with type 3
	private Boolean CheckPlace() {

		// The shipping codes of selected rows are joined and tested with contains, so each code is
		// read as a single character from 0 to 3. Examples: codes 0 and 1 give "01" and pass; 1
		// and 3 give "13" and fail; 2 and 2 give "22" and pass; 2 and 3 give "23" and fail; no
		// selection gives "" and passes.
		String is_shipping = "";
		for (int i = 0; i < goods_list.size(); i++) {
			if (ShopAdapter.getIsSelected().get(i)) {
				is_shipping +=goods_list.get(i).getIs_shipping();
				Log.e("Is_shipping()", goods_list.get(i).getIs_shipping());
			}
		}
		if(is_shipping.contains("0")||is_shipping.contains("1")){
			if(is_shipping.contains("2")||is_shipping.contains("3")){
				return false;
			}else{
				return true;
			}
		}else{
			if(is_shipping.contains("2")&&is_shipping.contains("3")){
				return false;
			}else{
				return true;
			}
		}
	}

	/**
	 * Joins the rec_id of every selected row with commas, in list order. Selected rows with rec_id
	 * 5 and 9 give "5,9". The trailing comma is dropped, and no selection gives an empty string,
	 * which goCheckOut treats as nothing chosen.
	 */
	private String deleteOrCheckOutShop() {

		StringBuffer shopIndex = new StringBuffer();
		for (int i = 0; i < goods_list.size(); i++) {
			if (ShopAdapter.getIsSelected().get(i)) {
				shopIndex.append(goods_list.get(i).getRec_id());
				shopIndex.append(",");
			}
		}
		if (shopIndex.length() > 0)
			shopIndex.deleteCharAt(shopIndex.length() - 1);
		return shopIndex.toString();
	}

	private void initData() {
		sendMsg(CART_LIST);
	}

	/**
	 * All cart traffic passes through this switch. Network replies arrive in the
	 * PostResultListener callbacks, which may post further messages such as CART_LIST or
	 * LOGINSIGN.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CART_LIST:
				CartListRequest cartListRequest = new CartListRequest();
				// Without a session, the request is sent with an empty uid and sid.
				if (sessionEntity != null) {
					cartListRequest.setSession(sessionEntity);
				} else {
					SessionEntity session = new SessionEntity();
					session.setUid("");
					session.setSid("");
					cartListRequest.setSession(session);
				}
				String cartJson = JsonUtil.getNoRequestJson(cartListRequest);
				Map<String, Object> cartJsonMap = new HashMap<String, Object>();
				cartJsonMap.put("json", cartJson);
				XUtilsHttp.httpPost("/cart/list", cartJsonMap,
						new PostResultListener<Object>() {

							@Override
							public void onFailure(String responseInfo) {
								baseActivity.hideProgressBar();
							}

							@Override
							public void postFileResult(Object content,
									String msg, String result,
									String error_desc, String total,
									String count, String more) {
								baseActivity.hideProgressBar();
								// Non-empty content means a parsed cart. Otherwise msg and
								// error_desc describe the outcome, and msg "1" leads to no visible
								// change.
								if (content != null && !"".equals(content)) {
									ShopCartEntity shopCartEntity = (ShopCartEntity) content;
									// The previous list is kept so checked state can be copied
									// across by rec_id. If the row with rec_id 7 was checked
									// before the reload, the new row with rec_id 7 comes back
									// checked, which keeps the ticks and the totals.
									List<CartShopEntity> oldList = goods_list;
									goods_list = shopCartEntity.getGoods_list();
									// 重新加载(如改数量后)保留已勾选的行，否则勾选与合计被清掉
									if (oldList != null && goods_list != null) for (CartShopEntity n : goods_list) for (CartShopEntity o : oldList)
										if (o.isChecked() && o.getRec_id().equals(n.getRec_id())) n.setIsChecked(true);
									Log.e("goods_list", String.valueOf(goods_list));
									// An empty cart hides the list and bottom bar and shows the
									// empty-cart text and the add button.
									if (goods_list == null
											|| goods_list.size() <= 0) {
										lin_bottom_cart
												.setVisibility(View.GONE);
										rel_cart.setVisibility(View.VISIBLE);
										tv_shop.setVisibility(View.VISIBLE);
										add_btn.setVisibility(View.VISIBLE);
										cart_listview.setVisibility(View.GONE);
									} else {

										if (adapter != null) {
											lin_bottom_cart
													.setVisibility(View.VISIBLE);
											adapter.setList(goods_list);
											adapter.notifyDataSetChanged();
											cart_listview.setVisibility(View.VISIBLE);
										}
									}

								} else {
									// The account-expired error starts a silent re-sign-in instead
									// of a toast. Any other error hides the bottom bar and shows
									// error_desc.
									if (!msg.equals("1")) {
									    if(error_desc.equals("您的帐号已过期")){
				                            sendMsg(LOGINSIGN);
				                        }else{
    										lin_bottom_cart
    												.setVisibility(View.GONE);
    										baseActivity.toast(error_desc);
				                        }
									}
								}
							}

						}, false, false, new ShopCartEntity(), null,
						getActivity(), 10000);
				break;
			case MODIFY:
				// 页面改变余额的操作
				Float price = (Float) msg.obj;
				// The Float payload is unboxed, so MODIFY must carry a non-null Float. For
				// example, 12.5f shows "￥12.5", while a zero or negative total shows "0.0".
				if (price > 0) {
					shopTotalPrice.setText("￥" + price);
					lin_bottom_cart.setVisibility(View.VISIBLE);
				} else {
					shopTotalPrice.setText("0.0");
					lin_bottom_cart.setVisibility(View.VISIBLE);
				}
				break;
			case TAXPRICE:
				// 税的总额
				Float taxPrice = (Float) msg.obj;
				// Same rule as MODIFY, applied to the tax total field.
				if(taxPrice>0){
					shopTotal_taxesPrice.setText("￥" + taxPrice);
					lin_bottom_cart.setVisibility(View.VISIBLE);
				}else{
					shopTotal_taxesPrice.setText("0.0");
					lin_bottom_cart.setVisibility(View.VISIBLE);
				}
				break;
			case UPDATE:
				CartUpdateRequest cartRequest = new CartUpdateRequest();
				if (sessionEntity != null) {
					cartRequest.setSession(sessionEntity);
				} else {
					SessionEntity session = new SessionEntity();
					session.setUid("");
					session.setSid("");
					cartRequest.setSession(session);
				}
				// Sends the row's rec_id with its current goods_number as the new quantity.
				final CartShopEntity updatedEntity = (CartShopEntity) msg.obj;
				cartRequest.setRec_id(updatedEntity.getRec_id());
				cartRequest.setNew_number(updatedEntity.getGoods_number());
				String json = JsonUtil.getNoRequestJson(cartRequest);
				Map<String, Object> cartMap = new HashMap<String, Object>();
				cartMap.put("json", json);
				XUtilsHttp.httpPost("/cart/update", cartMap,
						new PostResultListener<Object>() {
							
							@Override
							public void onFailure(String responseInfo) {
								
							}

							@Override
							public void postFileResult(Object content,
									String msg, String result,
									String error_desc, String total,
									String count, String more) {
								
								// On success the whole cart is reloaded, so the totals come from
								// the server rather than from local arithmetic.
								if (msg.equals("1")) {
									sendMsg(CART_LIST);
								} else {
									// Otherwise the row with the matching goods_id is rolled back
									// by one unit. If that row is checked, one unit of price plus
									// tax is taken off the shown total after any leading ￥ is
									// stripped. Example: goods_number "3" becomes "2", and a shown
									// "￥30" with price "10" and tax "1" becomes "19.0".
									for (CartShopEntity entity : goods_list) {
										if (entity.getGoods_id().equals(
												updatedEntity.getGoods_id())) {
											entity.setGoods_number(""+((Integer.parseInt(updatedEntity.getGoods_number())-1)));
											if(updatedEntity.isChecked()==true){
												
												String goods_price = updatedEntity.getGoods_price();
												String tax_price = updatedEntity.getTax_price();
												String textPrice = shopTotalPrice.getText().toString();
												if(textPrice.contains("￥")){
													textPrice = shopTotalPrice.getText().toString().substring(1,shopTotalPrice.getText().toString().length());
												}
												if(updatedEntity.getGoods_price().contains("￥")){
													goods_price = updatedEntity.getGoods_price().substring(1,updatedEntity.getGoods_price().length());
												}
												if(tax_price.contains("￥")){
													tax_price = updatedEntity.getTax_price().substring(1,updatedEntity.getTax_price().length());
												}
												float totalPrice = (float) (Double.parseDouble(textPrice)-Double.parseDouble(goods_price)-Double.parseDouble(tax_price));
												
												shopTotalPrice.setText(""+totalPrice);
													
											}

											adapter.notifyDataSetChanged();
										}
									}
									// After a rollback, the account-expired error leads to
									// re-sign-in; any other error is shown as a toast.
									if(error_desc.equals("您的帐号已过期")){
										sendMsg(LOGINSIGN);
									}else{
										baseActivity.toast(error_desc);
									}
								}
							}

						}, false, false, new CartShopEntity(), null,
						getActivity(), 10000);
				break;
			case DELETE:
				CartUpdateRequest deleteRequest = new CartUpdateRequest();
				if (sessionEntity != null) {
					deleteRequest.setSession(sessionEntity);
				} else {
					SessionEntity session = new SessionEntity();
					session.setUid("");
					session.setSid("");
					deleteRequest.setSession(session);
				}
				final CartShopEntity goods = (CartShopEntity) msg.obj;
				deleteRequest.setRec_id(goods.getRec_id());
				String deletejson = JsonUtil.getNoRequestJson(deleteRequest);
				Map<String, Object> deletecartMap = new HashMap<String, Object>();
				deletecartMap.put("json", deletejson);
				XUtilsHttp.httpPost("/cart/delete", deletecartMap,
						new PostResultListener<Object>() {
							
							@Override
							public void onFailure(String responseInfo) {
								baseActivity.hideProgressBar();
							}

							@Override
							public void postFileResult(Object content,
									String msg, String result,
									String error_desc, String total,
									String count, String more) {
								// On success the row is removed locally, and the total is rebuilt
								// from the remaining checked rows as quantity times (price + tax),
								// with ￥ stripped first. For example, one checked row with
								// quantity 2, price "￥10.5" and tax "1.5" gives 24.0.
								if (msg.equals("1")) {
									float totalPrice = 0;
									goods.setIsChecked(false);
									goods_list.remove(goods);
									baseActivity.showProgressBar();
									for (int i = 0; i < goods_list.size(); i++) {
										String goods_price = "";
										String tax_price = "";
										CartShopEntity bean = goods_list.get(i);
										if (bean.isChecked()) {
											goods_price = bean.getGoods_price();
											tax_price = bean.getTax_price();
											if(bean.getGoods_price().contains("￥")){
												goods_price = bean.getGoods_price().substring(1,bean.getGoods_price().length());
											}
											if(tax_price.contains("￥")){
												tax_price = bean.getTax_price().substring(1,bean.getTax_price().length());
											}
											totalPrice = (float) (totalPrice + Integer.parseInt(bean.getGoods_number())*(Double.parseDouble(goods_price)+Double.parseDouble(tax_price)));
										}
									}
									adapter.notifyDataSetChanged();
									shopTotalPrice.setText(""+totalPrice);
									// Select-all is cleared after each deletion; flag is left
									// unchanged.
									cart_all_check.setChecked(false);
									baseActivity.hideProgressBar();
									// When the last row is removed, the empty-cart views return.
									if (adapter.getCount() == 0) {
										lin_bottom_cart.setVisibility(View.GONE);
										rel_cart.setVisibility(View.VISIBLE);
										tv_shop.setVisibility(View.VISIBLE);
										add_btn.setVisibility(View.VISIBLE);
										cart_listview
												.setVisibility(View.GONE);
									}
								}else{
								    if(error_desc.equals("您的帐号已过期")){
				                        sendMsg(LOGINSIGN);
				                    }else{
									baseActivity.toast(error_desc);
									}
								}

							}

						}, false, false, null, null, getActivity(),
						10000);

				break;
			case UP_PRICE:
				// The Boolean reports whether every row is selected. flag becomes its opposite, so
				// the next select-all tap clears all rows when all are checked and checks them
				// otherwise.
				flag = !((Boolean) msg.obj).booleanValue();
				cart_all_check.setChecked((Boolean) msg.obj);
				break;
			case LOGINSIGN:
                // Signs in again with the user name and password kept in DbTools. It stores the
                // returned user and session in UserInfo and reloads the cart with that session; an
                // empty reply only hides the spinner.
                try {
                JSONObject  jsonObject = new JSONObject();
                username = dbTools.getString("uname");
                password = dbTools.getString("pwd");
                jsonObject.put("name", username);
                jsonObject.put("password", password);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("json", jsonObject.toString());
                XUtilsHttp.httpPost("/user/signin", map, new PostResultListener<Object>() {
                    @Override
                    public void postFileResult(Object content, String msg,
                                               String result, String error_desc, String total, String count, String more) {
                        try {
                            baseActivity.hideProgressBar();
                            if (content != null && !"".equals(content)) {
                                DataEntity dataEntity = (DataEntity) content;
                                loginmodel = dataEntity.getUser();
                                UserInfo.setSession(dataEntity.getSession());
                                UserInfo.setLoginBackVo(loginmodel);
                                // 用新的session重新加载购物车
                                sessionEntity = dataEntity.getSession();
                                sendMsg(CART_LIST);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String responseInfo) {
                        baseActivity.hideProgressBar();
                    }
                }, false, false, new DataEntity(), null, getActivity(), 10000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
                break;
			default:
				break;
			}

		};
	};

	/**
	 * Posts a message with no obj, so only codes whose case reads no payload, CART_LIST and
	 * LOGINSIGN, can be sent this way.
	 */
	public void sendMsg(int msgwhat) {
		handler.sendEmptyMessage(msgwhat);
	}
	@Override
	public void onResume() {
		super.onResume();

		// Login state is read again on every resume, and a logged-in user gets a fresh CART_LIST.
		loginmodel = UserInfo.getLoginBackVo();
		sessionEntity = UserInfo.getSession();
		if(getActivity()!=null){
		    if (loginmodel!= null&&!"".equals(loginmodel)) {
			    initData();
		    }else{
		        // LoginActivty.isFlag is used once. If it is unset, the login screen opens; if it
		        // is set, it is cleared and nothing opens, so the next resume without a login
		        // opens the screen again.
		        if(LoginActivty.isFlag==false){
		            baseActivity.to(getActivity(),LoginActivty.class);
		        }else{
        			LoginActivty.isFlag=false;
        		}
		    }
		}
	}

	/**
	 * Writes flag into both the adapter's position map and each row's checked field, so checkout
	 * and the adapter agree. flag itself changes only through UP_PRICE.
	 */
	private void selectedAll() {
		for (int i = 0; i < goods_list.size(); i++) {
			ShopAdapter.getIsSelected().put(i, flag);
			goods_list.get(i).setIsChecked(flag);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResumeNum() {
	}
	
	@Override
    public void onAttach(Activity activity) {
        // The host activity must implement IBtnCallListener, because add_btn calls its
        // transferMsg.
        btnCallListener = (IBtnCallListener) activity;
        super.onAttach(activity);
    }

}
