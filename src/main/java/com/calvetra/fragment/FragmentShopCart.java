/*
 * Shows the user's shopping cart inside the host activity and keeps it in step with the server.
 * After the activity is created, the fragment finds its views through the activity and builds a
 * ShopAdapter over an empty list, handing it the fragment's handler; onResume then either opens
 * the login screen or posts CART_LIST. Every server call (list, quantity update, delete, silent
 * re-login) is started from that handler by message code, and the callbacks rewrite goods_list,
 * the footer totals and the empty-cart views. An "account expired" reply from any cart call posts
 * LOGINSIGN, which signs in again with stored credentials and reloads the list. Checkout and
 * select-all read the adapter's per-position selection map, so it must line up with goods_list by
 * index.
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

/**
 * Description 购物车
 */
public class FragmentShopCart extends Fragment  implements IBtnCallListener{

    /**
     * Host activity cast in onActivityCreated; used for screen navigation, toasts and the progress
     * bar.
     */
    private BaseActivity baseActivity;
    private ShopAdapter adapter;
    private Button add_btn;
    private ListView cart_listview;
    /**
     * The host activity, cast in onAttach; receives transferMsg when the add button is not in
     * cart-from-list mode, and onResumeNum after the cart changes.
     */
    private IBtnCallListener btnCallListener;
    private DbTools dbTools;
    private UserEntity loginmodel;
    private TextView tv_shop,shopTotal_taxesPrice;
    private RelativeLayout rel_cart;
    private LinearLayout lin_cart;
    private TextView shopTotalPrice;
    private TextView checkOut;
    private String username, password;
    private LinearLayout lin_bottom_cart;
    private CheckBox cart_all_check;
    public Map<String, CartShopEntity> listSelectMap;
    /**
     * Rows shown by the adapter; each CART_LIST reply replaces it wholesale, and its indexes are
     * the keys used in ShopAdapter.getIsSelected().
     */
    private List<CartShopEntity> goods_list;
    /**
     * Message codes for handler, each picking one switch branch, so every value must stay distinct
     * from the others.
     */
    private final  int CART_LIST=0;
    private final  int MODIFY=1;
    private final  int UPDATE = 2;
    private final  int DELETE = 3;
    private final  int TAXPRICE = 4;
    private final  int UP_PRICE = 11;
    private final  int LOGINSIGN = 6;
    /**
     * Session sent with every cart request; refreshed in onResume and after automatic sign-in, and
     * when null an empty uid/sid session is sent instead.
     */
    private SessionEntity sessionEntity;
    public static boolean isSetflag = false;
    private LinearLayout lin_check_all;
    private TextView invitation,total_tv,tv_all;
    /**
     * Value written to every row by selectedAll; it starts true so the first select-all checks all
     * rows, and only an UP_PRICE message changes it, to the inverse of the check box state.
     */
    private boolean flag = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout; all views are later fetched through getActivity().findViewById
        // rather than from this returned view.
        return inflater.inflate(R.layout.fragment_found, container, false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a BaseActivity, otherwise this cast throws.
        baseActivity = (BaseActivity) getActivity();
        loginmodel = UserInfo.getLoginBackVo();
        dbTools = DbTools.getInstance(getActivity());
        lin_bottom_cart= (LinearLayout) getActivity().findViewById(R.id.lin_bottom_cart);
        shopTotalPrice= (TextView) getActivity().findViewById(R.id.shopTotalPrice);
        shopTotal_taxesPrice = (TextView) getActivity().findViewById(R.id.shopTotal_taxesPrice);
        cart_all_check= (CheckBox) getActivity().findViewById(R.id.cart_all_check);
        lin_cart= (LinearLayout) getActivity().findViewById(R.id.lin_cart);
        add_btn= (Button) getActivity().findViewById(R.id.add_btn);
        tv_shop= (TextView) getActivity().findViewById(R.id.tv_shop);
        rel_cart= (RelativeLayout) getActivity().findViewById(R.id.rel_cart);
        checkOut= (TextView) getActivity().findViewById(R.id.checkOut);
        lin_check_all= (LinearLayout) getActivity().findViewById(R.id.lin_check_all);
        invitation= (TextView) getActivity().findViewById(R.id.invitation);
        total_tv= (TextView) getActivity().findViewById(R.id.total_tv);
        tv_all= (TextView) getActivity().findViewById(R.id.tv_all);
        lin_cart.setAlpha(0.6f);
        listSelectMap = new HashMap<String, CartShopEntity>();
        goods_list = new ArrayList<CartShopEntity>();
        // The adapter is given the handler so its rows can post messages to it, and it starts on
        // the same empty goods_list instance the fragment holds.
        adapter = new ShopAdapter(getActivity(), goods_list, handler, R.layout.shop_cart_item);
        cart_listview = (ListView) getActivity().findViewById(R.id.cart_listview);
        cart_listview.setAdapter(adapter);
        if (adapter.getCount()>0){
            lin_bottom_cart.setVisibility(View.VISIBLE);
            cart_listview.setVisibility(View.VISIBLE);
        }

        // One listener instance serves all four clickable views and branches on the view id.
        ClickListener cl = new ClickListener();
        cart_all_check.setOnClickListener(cl);
        add_btn.setOnClickListener(cl);
        checkOut.setOnClickListener(cl);
        lin_check_all.setOnClickListener(cl);
    }
    /**
     * Routes clicks: the add button either opens the goods list or defers to the host, and both
     * the check box and its surrounding row run selectedAll.
     */
    private final class ClickListener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.add_btn:
                    // ShoppingListActivity.isCart is a one-shot switch: it is cleared before
                    // opening GoodsListActivity, so the next click falls through to the host's
                    // transferMsg.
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
     * The fragment's own listener methods are empty; the calls made in this class go to
     * btnCallListener, the host activity.
     */
    @Override
    public void transferMsg() {

    }
    @Override
    public void onResumeNum() {
    }
    /**
     * Checks shipping compatibility before collecting ids, so an incompatible mix is rejected even
     * when ids exist; with nothing selected CheckPlace passes, the id string is empty and the
     * "nothing selected" toast is shown. On success the ids go to ConfirmOrderActivity under
     * "shopIndex".
     */
    private void goCheckOut() {
        if (CheckPlace()) {
            String shopIndex = deleteOrCheckOutShop();
            Bundle bundle = new Bundle();
            bundle.putString("shopIndex",shopIndex);
            if (shopIndex!=null&&!"".equals(shopIndex)){
                baseActivity.to(getActivity(), ConfirmOrderActivity.class,bundle);
            }else {
                baseActivity.toast("您没有勾选任何商品");
            }
        }else {
            baseActivity.toast("所选商品无法同时结算");
        }
    }
    /**
     * Joins the rec_id of each selected position with commas and drops the trailing comma; for
     * example, selected rows with rec_ids 5 and 9 give "5,9", and no selection gives "".
     */
    private String deleteOrCheckOutShop() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < goods_list.size(); i++) {
            if (ShopAdapter.getIsSelected().get(i)) {
                sb.append(goods_list.get(i).getRec_id());
                sb.append(",");
            }
        }
        if (sb.length()>0){
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
    /**
     * Concatenates the is_shipping codes of the selected rows and tests which codes occur. Traces:
     * codes 0 and 1 give "01", which is allowed; 2 alone gives "2", which is allowed; 2 and 3 give
     * "23", which is rejected; 1 and 2 give "12", which is rejected; no selection gives "", which
     * is allowed.
     */
    private Boolean CheckPlace(){
        String is_shipping = "";
        for (int i = 0; i < goods_list.size(); i++) {
            if (ShopAdapter.getIsSelected().get(i)) {
                is_shipping=is_shipping+goods_list.get(i).getIs_shipping();
                Log.e("Is_shipping()", goods_list.get(i).getIs_shipping());
            }
        }
        // 0/1 的商品不能和 2/3 的商品一起结算，2 和 3 也不能一起结算
        if (((!is_shipping.contains("0"))&&(!is_shipping.contains("1")))){
            if (is_shipping.contains("2")){
                if (!is_shipping.contains("3")){
                    return true;
                }else {
                    return false;
                }
            }else {
                return true;
            }
        }else {
            // At least one 0 or 1 is present here, so any 2 or 3 makes the mix invalid.
            if ((!is_shipping.contains("2"))&&(!is_shipping.contains("3"))){
                return true;
            }else {
                return false;
            }
        }
    }

    /**
     * Goes through the handler rather than requesting directly, so the list request always runs
     * from handleMessage.
     */
    private void initData() {
        sendMsg(CART_LIST);
    }
    /**
     * Queues an empty message with the given code; the network callbacks also use this to chain
     * steps such as CART_LIST after a successful update or sign-in.
     */
    public void sendMsg(int msgwhat) {
        handler.sendEmptyMessage(msgwhat);
    }
    @Override
    public void onResume() {
        super.onResume();
        loginmodel = UserInfo.getLoginBackVo();
        sessionEntity = UserInfo.getSession();
        if (getActivity() != null) {
            if (loginmodel == null || "".equals(loginmodel)) {
                // LoginActivty.isFlag suppresses one redirect and is then reset, so the next
                // resume without a login opens the login screen again.
                if (!LoginActivty.isFlag) {
                    baseActivity.to(getActivity(), LoginActivty.class);
                } else {
                    LoginActivty.isFlag = false;
                }
            } else {

                initData();
            }
        }
    }
    /**
     * Central dispatcher: each message code starts one request or UI update, and the request
     * callbacks post further codes back into it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CART_LIST:
                    // Fetches the whole cart and rebuilds the list from the reply.
                    CartListRequest request = new CartListRequest();
                    if (sessionEntity != null) {
                        request.setSession(sessionEntity);
                    } else {
                        // Without a session the request still goes out with an empty uid and sid.
                        SessionEntity session = new SessionEntity();
                        session.setUid("");
                        session.setSid("");
                        request.setSession(session);
                    }
                    String cartJson = JsonUtil.getNoRequestJson(request);
                    Map<String, Object> cartJsonMap = new HashMap<String, Object>();
                    cartJsonMap.put("json", cartJson);
                    XUtilsHttp.httpPost("/cart/list", cartJsonMap, new PostResultListener<Object>() {
                        @Override
                        public void postFileResult(Object content, String msg, String result, String error_desc, String total, String count, String more) {
                            baseActivity.hideProgressBar();
                            // An empty body with msg "1" is treated as success and changes
                            // nothing; any other msg either triggers re-login on "account expired"
                            // or hides the footer and shows the server's error text.
                            if (content == null || "".equals(content)) {
                                if (!msg.equals("1")) {
                                    if (error_desc.equals("您的帐号已过期")){
                                        sendMsg(LOGINSIGN);
                                    }else {
                                        lin_bottom_cart.setVisibility(View.GONE);
                                        baseActivity.toast(error_desc);
                                    }
                                }
                            } else {
                                ShopCartEntity shopCartEntity = (ShopCartEntity) content;
                                // This local shadows the field, so the field is reached through
                                // FragmentShopCart.this until it is replaced below.
                                List<CartShopEntity> goods_list = shopCartEntity.getGoods_list();
                                Log.e("", String.valueOf(goods_list));
                                // 每次重新加载(如改数量后)都换成服务器的行，保留已勾选的行
                                if (goods_list != null) for (CartShopEntity n : goods_list) for (CartShopEntity o : FragmentShopCart.this.goods_list)
                                    if (o.isChecked() && o.getRec_id().equals(n.getRec_id())) n.setIsChecked(true);
                                // After the merge above, the server list becomes goods_list,
                                // carrying over the checked flag for each rec_id that was checked
                                // in the old list.
                                FragmentShopCart.this.goods_list = shopCartEntity.getGoods_list();
                                if (goods_list!= null && goods_list.size()> 0) {
                                    if (adapter != null) {
                                        lin_bottom_cart.setVisibility(View.VISIBLE);
                                        adapter.setList(FragmentShopCart.this.goods_list);
                                        adapter.notifyDataSetChanged();
                                        cart_listview.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // Empty cart: footer and list are hidden and the empty-cart
                                    // message and add button are shown.
                                    lin_bottom_cart.setVisibility(View.GONE);
                                    rel_cart.setVisibility(View.VISIBLE);
                                    tv_shop.setVisibility(View.VISIBLE);
                                    add_btn.setVisibility(View.VISIBLE);
                                    cart_listview.setVisibility(View.GONE);
                                }
                                btnCallListener.onResumeNum();
                            }
                        }

                        @Override
                        public void onFailure(String responseInfo) {
                            baseActivity.hideProgressBar();
                        }
                    }, false, false, new ShopCartEntity(), null, getActivity(), 10000);

                    break;
                case MODIFY:
                    // Total sent in msg.obj as a Float; a positive value is shown with the ￥
                    // prefix, otherwise plain "0.0", and the footer is shown in both cases.
                    Float price = (Float) msg.obj;
                    if (price > 0) {
                        shopTotalPrice.setText("￥" + price);
                        lin_bottom_cart.setVisibility(View.VISIBLE);
                    } else {
                        shopTotalPrice.setText("0.0");
                        lin_bottom_cart.setVisibility(View.VISIBLE);
                    }
                    break;
                case TAXPRICE:
                    // Same display rule as MODIFY, but for the tax total.
                    Float taxPrice = (Float) msg.obj;
                    if (taxPrice > 0) {
                        shopTotal_taxesPrice.setText("￥" + taxPrice);
                        lin_bottom_cart.setVisibility(View.VISIBLE);
                    } else {
                        shopTotal_taxesPrice.setText("0.0");
                        lin_bottom_cart.setVisibility(View.VISIBLE);
                    }
                    break;
                case UP_PRICE:
                    // Sets the check box to msg.obj and makes flag its inverse, so the next
                    // select-all tap applies the opposite state.
                    flag = !(Boolean)msg.obj;
                    cart_all_check.setChecked((Boolean)msg.obj);
                    break;
                // Sends the new quantity of the row given in msg.obj for its rec_id.
                case UPDATE:
                    CartUpdateRequest updateRequest = new CartUpdateRequest();
                    if (sessionEntity != null) {
                        updateRequest.setSession(sessionEntity);
                    } else {
                        SessionEntity session = new SessionEntity();
                        session.setUid("");
                        session.setSid("");
                        updateRequest.setSession(session);
                    }
                    final CartShopEntity clickedItem = (CartShopEntity) msg.obj;
                    updateRequest.setRec_id(clickedItem.getRec_id());
                    updateRequest.setNew_number(clickedItem.getGoods_number());
                    String json = JsonUtil.getNoRequestJson(updateRequest);
                    Map<String, Object> cartMap = new HashMap<String, Object>();
                    cartMap.put("json", json);
                    XUtilsHttp.httpPost("/cart/update", cartMap, new PostResultListener<Object>() {
                        @Override
                        public void postFileResult(Object content, String msg, String result, String error_desc, String total, String count, String more) {
                            // On success the whole cart is reloaded from the server instead of
                            // patched locally.
                            if (msg.equals("1")) {
                                sendMsg(CART_LIST);
                            } else {
                                // On failure every row with the clicked row's goods_id gets the
                                // clicked quantity minus one; for example, "3" becomes "2". If the
                                // row is checked, one unit price plus one unit tax is also taken
                                // off the footer total.
                                for (CartShopEntity listItem : goods_list) {
                                    if (listItem.getGoods_id().equals(clickedItem.getGoods_id())) {
                                        listItem.setGoods_number((Integer.parseInt(clickedItem.getGoods_number()) - 1) + "");
                                        if (clickedItem.isChecked())
                                        {
                                            String goods_price=clickedItem.getGoods_price();
                                            String tax_price=clickedItem.getTax_price();
                                            String textPrice=shopTotalPrice.getText().toString();
                                            if (textPrice.contains("￥")) {
                                                textPrice = shopTotalPrice.getText().toString()
                                                        .substring(1, shopTotalPrice.getText().toString().length());
                                            }
                                            if (clickedItem.getGoods_price().contains("￥")) {
                                                goods_price=clickedItem.getGoods_price().substring(
                                                        1, clickedItem.getGoods_price().length());
                                            }
                                            if (tax_price.contains("￥")) {
                                                tax_price=clickedItem.getTax_price().substring(
                                                        1, clickedItem.getTax_price().length());
                                            }
                                            // Each string loses its first character only when it
                                            // contains ￥, so the symbol is expected first.
                                            // Example: total "￥120.0", price "￥50", tax "￥10" give
                                            // 120.0 − 50 − 10 = 60.0, written back without the ￥
                                            // prefix.
                                            float totalPrice = (float) (Double.parseDouble(textPrice)
                                                    -Double.parseDouble(goods_price)
                                                    -Double.parseDouble(tax_price));
                                            shopTotalPrice.setText("" + totalPrice);
                                        }
                                        Log.d("fangshu", clickedItem.isChecked() + "+++CartShopEntity.isChecked()");
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                // The failure is reported after the local rollback: "account
                                // expired" triggers automatic sign-in, and any other error text is
                                // toasted.
                                if (error_desc.equals("您的帐号已过期")){
                                    sendMsg(LOGINSIGN);
                                }else {
                                    baseActivity.toast(error_desc);
                                }
                                btnCallListener.onResumeNum();
                            }
                        }
                        @Override
                        public void onFailure(String responseInfo) {
                        }
                    }, false, false, new CartShopEntity(), null, getActivity(), 10000);

                    break;
                // Removes the row given in msg.obj on the server by its rec_id.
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
                    // The delete reply's content is never read, and null is passed where the other
                    // calls pass a result entity.
                    XUtilsHttp.httpPost("/cart/delete", deletecartMap, new PostResultListener<Object>() {
                        @Override
                        public void postFileResult(Object content, String msg, String result, String error_desc, String total, String count, String more) {
                            if (msg.equals("1")) {
                                // The row is unchecked and removed locally only after the server
                                // confirms the delete.
                                goods.setIsChecked(false);
                                goods_list.remove(goods);
                                baseActivity.showProgressBar();
                                // Rebuilds the footer total from scratch as the sum of quantity ×
                                // (price + tax) over the remaining checked rows; for example, rows
                                // 2 × (30 + 3) and 1 × (10 + 0) give 76.0, shown without the ￥
                                // prefix.
                                float totalPrice = 0;
                                for (int i = 0; i < goods_list.size(); i++) {
                                    String goods_price= "" ;
                                    String tax_price= "" ;
                                    CartShopEntity bean = goods_list.get(i);
                                    if (bean.isChecked()) {
                                        goods_price = bean.getGoods_price();
                                        tax_price = bean.getTax_price();
                                        if ( bean.getGoods_price().contains("￥") ) {
                                            goods_price=bean.getGoods_price().substring(1, bean.getGoods_price().length());
                                        }
                                        if ( bean.getTax_price().contains("￥")) {
                                            tax_price=bean.getTax_price().substring(1, bean.getTax_price().length());
                                        }
                                        totalPrice += Integer.parseInt(bean.getGoods_number())
                                                * (Double.parseDouble(goods_price)
                                                + Double.parseDouble(tax_price));
                                    }
                                }
                                // Select-all is cleared after a delete, whatever rows remain
                                // checked.
                                cart_all_check.setChecked(false);
                                shopTotalPrice.setText("" + totalPrice);
                                baseActivity.hideProgressBar();
                                adapter.notifyDataSetChanged();
                                // Once the adapter has no rows, the same empty-cart layout as an
                                // empty CART_LIST reply is shown.
                                if (adapter.getCount() == 0){
                                    lin_bottom_cart.setVisibility(View.GONE);
                                    rel_cart.setVisibility(View.VISIBLE);
                                    tv_shop.setVisibility(View.VISIBLE);
                                    add_btn.setVisibility(View.VISIBLE);
                                    cart_listview.setVisibility(View.GONE);
                                }
                                btnCallListener.onResumeNum();
                            } else {
                                if (error_desc.equals("您的帐号已过期")){
                                    sendMsg(LOGINSIGN);
                                }else {
                                    baseActivity.toast(error_desc);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String responseInfo) {
                            baseActivity.hideProgressBar();
                        }
                    }, false, false, null, null, getActivity(), 10000);

                    break;
                // Signs in again with the stored credentials, then stores the new user and session
                // and reloads the cart.
                case LOGINSIGN:
                    try {

                        // 自动登录
                        JSONObject jsonObject = new JSONObject();
                        // Credentials come from local storage under the keys "uname" and "pwd".
                        username = dbTools.getString("uname");
                        password = dbTools.getString("pwd");
                        jsonObject.put("name", username);
                        jsonObject.put("password", password);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("json", jsonObject.toString());
                        XUtilsHttp.httpPost("/user/signin", map,
                                new PostResultListener<Object>() {

                                    @Override
                                    public void postFileResult(
                                            Object content, String msg,
                                            String result,
                                            String error_desc,
                                            String total, String count,
                                            String more) {
                                        try {
                                            baseActivity.hideProgressBar();
                                            // Only a non-empty reply updates the login state;
                                            // otherwise nothing is reloaded and the cart stays as
                                            // it was.
                                            if (content != null
                                                    && !"".equals(content)) {
                                                DataEntity dataEntity = (DataEntity) content;
                                                loginmodel = dataEntity
                                                        .getUser();
                                                UserInfo.setSession(dataEntity.getSession());
                                                UserInfo.setLoginBackVo(loginmodel);
                                                // 用新的session重新加载购物车
                                                sessionEntity = dataEntity.getSession();
                                                // The reload uses the new sessionEntity because the
                                                // field was set just before the message is queued.
                                                sendMsg(CART_LIST);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(
                                            String responseInfo) {
                                        baseActivity.hideProgressBar();
                                    }
                                }, false, false, new DataEntity(), null,
                                getActivity(), 10000);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    /**
     * Writes flag into both the adapter's per-position selection map and each row's checked state,
     * then redraws; it does not change flag itself.
     */
    private void selectedAll() {
        for (int i = 0; i < goods_list.size(); i++) {
            ShopAdapter.getIsSelected().put(i, flag);//flag为布尔值，表示是否选中
            goods_list.get(i).setIsChecked(flag);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement IBtnCallListener or this cast throws; the listener is
        // stored before super.onAttach runs.
        btnCallListener = (IBtnCallListener) activity;
        super.onAttach(activity);
    }
}
