/*
 * Shows a paged list of goods that can be sorted four ways and filtered by an optional category
 * passed in with the intent. Each load starts by posting the GOODS_LIST message with sendMsg.
 * initHandler's GOODS_LIST case builds a JSON request from the static sort and paging fields and
 * posts it to "/goods/list". The parsed list goes to reloadData, which either replaces or extends
 * the adapter's backing list. Header refresh, footer refresh and the tab clicks in bindClickView
 * change the shared fields first and then reload through loadSorted.
 */
package com.calvetra.activity.homeactivity.goodsactivity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvetra.R;
import com.calvetra.adapter.indexapt.HomeDataAdaqpter;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.GoodsEntity;
import com.calvetra.entity.PaginaTionEntity;
import com.calvetra.entity.SessionEntity;
import com.calvetra.request.GoodsListRequest;
import com.calvetra.tools.JsonUtil;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.calvetra.widget.NoScrollListView;
import com.calvetra.widget.TryRefreshableView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Goods list with four sort tabs (all, popularity, sales, price) and pull-to-refresh paging.
 * Paging and sort state lives in static fields; the sort state carries over to the next instance of
 * this screen unless a tab resets it, and each new instance starts again at page 1.
 */
public class GoodsListActivity extends BaseActivity implements TryRefreshableView.OnHeaderRefreshListener, TryRefreshableView.OnFooterRefreshListener, View.OnClickListener {
    /**
     * Pulling down the header reloads page 1, and pulling up the footer fetches the next page.
     */
    @ViewInject(R.id.trymyRV)
    private TryRefreshableView rv;
    @ViewInject(R.id.search_listview)
    private NoScrollListView search_listview;

    /**
     * Sent as the request's sort field. It is static, so the last tab chosen stays in effect when
     * this screen is opened again, because initLayout does not reset it.
     */
    public static String focus_type = "goods_id";
    private String popular_type = "click_count";
    private String sales_type = "sales_count";
    private String all_type = "goods_id";
    /**
     * Only meaningful while focus_type is price_type; loadSorted flips it between "desc" and
     * "asc".
     */
    public static String order = "desc";
    private String price_type = "shop_price";
    /**
     * One-based page number sent with each request; footer refresh increments it, and a new screen,
     * header refresh or any tab resets it to 1.
     */
    public static int pageIndex = 1;
    /**
     * True makes reloadData replace the list, and false makes it append. Only footer refresh sets
     * it to false.
     */
    public static boolean isRefresh = true;
    /**
     * Cleared when a page comes back with fewer than 10 items. While it is false, footer refresh
     * skips the request.
     */
    public static boolean hasMore = true;
    /**
     * The only msg.what value that initHandler acts on.
     */
    private final int GOODS_LIST=3;


    @ViewInject(R.id.iv_nav_all_line)
    private ImageView iv_nav_all_line;
    @ViewInject(R.id.iv_nav_sales_volume_line)
    private ImageView iv_nav_sales_volume_line;
    @ViewInject(R.id.iv_nav_price_line)
    private ImageView iv_nav_price_line;
    @ViewInject(R.id.iv_nav_popularity_line)
    private ImageView iv_nav_popularity_line;
    @ViewInject(R.id.layout_price)
    private RelativeLayout layout_price;
    @ViewInject(R.id.btn_popularity)
    private Button popular_btn;
    @ViewInject(R.id.btn_all)
    private Button general_btn;
    @ViewInject(R.id.btn_sales_volume)
    private Button sales_btn;
    @ViewInject(R.id.btn_price)
    private Button btn_price;
    @ViewInject(R.id.price_up_btn)
    private ImageView price_up_btn;
    @ViewInject(R.id.price_down_btn)
    private ImageView price_down_btn;

    private PaginaTionEntity paginaTion;
    /**
     * The price tab adds one before each loadSorted call. Starting from 2, the first tap gives 3,
     * which is odd, so the order is "desc" and the up arrow shows; the second tap gives 4, so the
     * order is "asc". As an instance field it returns to 2 on a new screen, while order, being
     * static, does not.
     */
    private int click_count = 2;
    private List<GoodsEntity> goodslist;
    private HomeDataAdaqpter adapter;
    /**
     * Sent as the page size. The end-of-data check in reloadData compares against 10 directly, not
     * against this field.
     */
    private int count = 10;

    private String categoryid="";


    @Override
    public void initLayout() {
        setContentView(R.layout.goods_list_layout);
        initViewInstance();
        setVisibility();
        setHead_Name("商品");
        // Null when the intent has no such extra. initHandler then sends an empty category, just
        // as it does for "".
        categoryid = getIntent().getStringExtra("categoryid");
        // The adapter is given this same list object, so reloadData changes it in place and then
        // notifies the adapter.
        goodslist=new ArrayList<GoodsEntity>();
        adapter = new HomeDataAdaqpter(getThis(), R.layout.activity_homedata_item, goodslist, getThis());
        search_listview.setAdapter(adapter);

        setOnClick();
        showProgressBar();
        // The static paging fields may hold values left by an earlier instance, so they are reset
        // before the first request. The sort fields are not reset.
        pageIndex = 1;
        isRefresh = true;
        hasMore = true;
        sendMsg(GOODS_LIST);
    }

    private void setOnClick() {
        rv.setOnHeaderRefreshListener(this);
        rv.setOnFooterRefreshListener(this);
        rv.setLastUpdated(new Date().toLocaleString());
        general_btn.setOnClickListener(this);
        popular_btn.setOnClickListener(this);
        sales_btn.setOnClickListener(this);
        layout_price.setOnClickListener(this);


        // Opens the detail screen, passing the tapped GoodsEntity as a Serializable under the key
        // "goods".
        search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsEntity goods = (GoodsEntity) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("goods", goods);
                to(getThis(), GoodsDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void initHandler(Message msg) {
        switch (msg.what){
            case GOODS_LIST:
                GoodsListRequest request = new GoodsListRequest();

                // Built fresh for each request, with page size and page number sent as strings;
                // for example, the second page sends count "10" and page "2".
                paginaTion = new PaginaTionEntity();
                paginaTion.setCount("" + count);
                paginaTion.setPage(String.valueOf(pageIndex));
                request.setBrand("");
                request.setKeyword("");
                // Only the price sort sends the chosen direction; every other sort always sends
                // "desc". For example, the popularity tab sends sort "click_count" with order
                // "desc".
                if (order != null && focus_type.equals(price_type)) {
                    request.setOrder(order);
                } else {
                    request.setOrder("desc");
                }
                request.setSort(focus_type);
                request.setMac_price("");
                request.setMin_price("");

                if ((categoryid != null) && (!"".equals(categoryid))) {
                    request.setCategory_id(categoryid);

                }else {
                    request.setCategory_id("");
                }

                request.setPagination(paginaTion);


                // The session is sent with an empty uid and sid.
                SessionEntity sessionEntity = new SessionEntity();
                sessionEntity.setUid("");
                sessionEntity.setSid("");
                request.setSession(sessionEntity);
                String jsonString = JsonUtil.getNoRequestJson(request);
                // 发送服务器的实体对象
                com.calvetra.request.Request request1 = new com.calvetra.request.Request();
                request1.setJson(jsonString);

                JsonUtil.getNoRequestJson(request1);

                Map<String, Object> map = new HashMap<>();
                map.put("json", jsonString);
                // The TypeToken tells the response parsing which type to build, so a non-empty
                // content can be cast to List<GoodsEntity> below.
                XUtilsHttp.httpPost("/goods/list", map, new PostResultListener<Object>() {

                    @Override
                    public void postFileResult(Object content, String msg, String result, String error_desc, String total, String count, String more) {

                        try {
                            // Hidden first on every success path, including the empty and error
                            // cases.
                            hideProgressBar();
                            // Empty content with msg "1" shows nothing. Any other msg either posts
                            // LOGINSIGN for the expired-account text or toasts error_desc. A null
                            // msg or error_desc throws, and the catch below swallows it.
                            if (content == null || "".equals(content)) {
                                if (!msg.equals("1")) {
                                    if (error_desc.equals("您的帐号已过期")) {
                                        sendMsg(LOGINSIGN);
                                    } else {
                                        toast(error_desc);
                                    }

                                }
                            } else {
                                List<GoodsEntity> goods_List = (List<GoodsEntity>) content;
                                reloadData(goods_List);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(String responseInfo) {
                        hideProgressBar();
                        // Checks the failure text for a host-lookup error, which gets a network
                        // message; everything else gets a generic server-failure toast.
                        if (responseInfo.contains("UnknownHostException")) {
                            toast("亲,网络存在问题哦");
                        } else {
                            toast("服务器响应失败");

                        }
                    }
                }, true, false, null, new TypeToken<List<GoodsEntity>>() {
                }.getType(), getThis(),1);
        }
    }

    /**
     * Example: with isRefresh true and 7 items returned, the list is cleared, the 7 are added and
     * hasMore becomes false. With isRefresh false and 10 items, the 10 are appended and hasMore is
     * unchanged.
     */
    private void reloadData(List<GoodsEntity> list){
        // A page shorter than the page size was the last one, so footer refresh stops asking.
        if (list.size()<10) {
            hasMore = false;
        }
        if (isRefresh) {
            goodslist.clear();
        }
        goodslist.addAll(list);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // An empty page only adds a no-more-data toast; the refresh view is made visible either
        // way.
        if (list.size() < 1) {
            rv.setVisibility(View.VISIBLE);
            toast("没有更多数据");
        } else {
            rv.setVisibility(View.VISIBLE);
        }

        // Based on the whole accumulated list, not just this page, so an empty later page does not
        // hide items already shown.
        if (adapter.getCount() == 0) {
            search_listview.setVisibility(View.GONE);
        } else {
            search_listview.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onFooterRefresh(TryRefreshableView view) {
        // A page is requested only while hasMore is true. The footer indicator is completed either
        // way, so it never stays stuck when no request is sent.
        if (hasMore == true) {
            isRefresh = false;
            pageIndex += 1;
            loadSorted(focus_type);
        }
        rv.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(TryRefreshableView view) {
        // After a 1000 ms delay, paging is reset and page 1 is reloaded. The header is marked
        // complete as soon as the request is posted, not when the response arrives.
        rv.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                isRefresh = true;
                hasMore = true;
                loadSorted(focus_type);
                rv.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
            }

        }, 1000);
    }

    /**
     * For the price sort this sets the arrow icons and order from click_count parity, then always
     * reloads.
     */
    public void loadSorted(String focus_type) {
        // For every other sort the arrows and order are left alone, and only the request is
        // posted.
        if (focus_type.equals(price_type)) {
            if (click_count % 2 != 0) {
                price_down_btn.setVisibility(View.GONE);
                price_up_btn.setVisibility(View.VISIBLE);
                order = "desc";
            } else {
                price_down_btn.setVisibility(View.VISIBLE);
                price_up_btn.setVisibility(View.GONE);
                order = "asc";
            }

        }
        sendMsg(GOODS_LIST);

    }

    @Override
    protected void bindClickView(int viewId) {
        super.bindClickView(viewId);
        switch (viewId){
            // Each tab case follows the same steps: reset paging so the new sort starts at page 1
            // and replaces the list, mark its own underline and text with appbgcolor and the
            // others as inactive, show progress, then reload.
            case R.id.layout_price:
                pageIndex = 1;
                isRefresh = true;
                hasMore = true;

                focus_type = price_type;
                iv_nav_all_line.setBackgroundResource(R.color.transparent2);
                iv_nav_sales_volume_line.setBackgroundResource(R.color.transparent2);
                iv_nav_price_line.setBackgroundResource(R.color.appbgcolor);
                iv_nav_popularity_line.setBackgroundResource(R.color.transparent2);
                popular_btn.setTextColor(getResources().getColor(R.color.tv_a));
                general_btn.setTextColor(getResources().getColor(R.color.tv_a));
                sales_btn.setTextColor(getResources().getColor(R.color.tv_a));
                btn_price.setTextColor(getResources().getColor(R.color.appbgcolor));

                showProgressBar();
                // This must run before loadSorted, which reads its parity to choose the sort
                // direction.
                click_count += 1;
                loadSorted(focus_type);

                break;
            case R.id.btn_all:
                pageIndex = 1;
                isRefresh = true;
                hasMore = true;
                focus_type = all_type;
                iv_nav_all_line.setBackgroundResource(R.color.appbgcolor);
                iv_nav_sales_volume_line.setBackgroundResource(R.color.transparent2);
                iv_nav_price_line.setBackgroundResource(R.color.transparent2);
                iv_nav_popularity_line.setBackgroundResource(R.color.transparent2);

                popular_btn.setTextColor(getResources().getColor(R.color.tv_a));
                general_btn.setTextColor(getResources().getColor(R.color.appbgcolor));
                sales_btn.setTextColor(getResources().getColor(R.color.tv_a));
                btn_price.setTextColor(getResources().getColor(R.color.tv_a));

                showProgressBar();
                loadSorted(focus_type);

                break;
            // focus_type is set after the colour changes but still before loadSorted reads it, so
            // the request uses the popularity sort.
            case R.id.btn_popularity:
                pageIndex = 1;
                isRefresh = true;
                hasMore = true;

                iv_nav_all_line.setBackgroundResource(R.color.transparent2);
                iv_nav_sales_volume_line.setBackgroundResource(R.color.transparent2);
                iv_nav_price_line.setBackgroundResource(R.color.transparent2);
                iv_nav_popularity_line.setBackgroundResource(R.color.appbgcolor);
                popular_btn.setTextColor(getResources().getColor(R.color.appbgcolor));
                general_btn.setTextColor(getResources().getColor(R.color.tv_a));
                sales_btn.setTextColor(getResources().getColor(R.color.tv_a));
                btn_price.setTextColor(getResources().getColor(R.color.tv_a));
                focus_type = popular_type;

                showProgressBar();
                loadSorted(focus_type);

                break;
            case R.id.btn_sales_volume:
                pageIndex = 1;
                isRefresh = true;
                hasMore = true;
                focus_type = sales_type;
                iv_nav_all_line.setBackgroundResource(R.color.transparent2);
                iv_nav_sales_volume_line.setBackgroundResource(R.color.appbgcolor);
                iv_nav_price_line.setBackgroundResource(R.color.transparent2);
                iv_nav_popularity_line.setBackgroundResource(R.color.transparent2);

                popular_btn.setTextColor(getResources().getColor(R.color.tv_a));
                general_btn.setTextColor(getResources().getColor(R.color.tv_a));
                sales_btn.setTextColor(getResources().getColor(R.color.appbgcolor));
                btn_price.setTextColor(getResources().getColor(R.color.tv_a));

                showProgressBar();
                loadSorted(focus_type);

                break;

            default:
                break;
        }
    }
    /**
     * The message code posted with sendMsg when the server reports that the account has expired.
     */
    private final int LOGINSIGN=5;

}
