/*
 * Searches goods by keyword, keeps a locally stored search history, and shows results in a
 * pull-to-refresh list sorted by one of four tabs. Each fetch follows one path: a click, a history
 * tap or a refresh gesture adjusts the paging state and calls sendMsg(GOODS_LIST). initHandler
 * then builds and posts the request, and its callback hands the parsed page to reloadData. The
 * sort key and price direction live in focus_type, order and click_count, which loadSorted turns
 * into order before sending. Paging flags must be set before sendMsg, because initHandler and
 * reloadData read them only when the message and the response arrive.
 */
package com.calvetra.activity.homeactivity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.activity.homeactivity.goodsactivity.GoodsDetailActivity;
import com.calvetra.adapter.indexapt.HomeDataAdaqpter;
import com.calvetra.adapter.indexapt.SearchHistoryAdapter;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.GoodsEntity;
import com.calvetra.entity.PaginaTionEntity;
import com.calvetra.entity.SessionEntity;
import com.calvetra.request.GoodsListRequest;
import com.calvetra.tools.JsonUtil;
import com.calvetra.tools.SharedPreferencesUtils;
import com.calvetra.tools.UserInfo;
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
 * Supplies the header and footer refresh callbacks used by rv; click handling by view id is
 * written in bindClickView.
 */
public class SearchGoodsActivity extends BaseActivity implements TryRefreshableView.OnHeaderRefreshListener,
        TryRefreshableView.OnFooterRefreshListener, View.OnClickListener {

    @ViewInject(R.id.search_check)
    private EditText search_check;

    @ViewInject(R.id.search_history)
    private ListView search_history;

    @ViewInject(R.id.search_listview)
    private NoScrollListView search_listview;

    @ViewInject(R.id.search_back)
    private ImageView search_back;

    @ViewInject(R.id.iv_nav_all_line)
    private ImageView iv_nav_all_line;

    @ViewInject(R.id.iv_nav_sales_volume_line)
    private ImageView iv_nav_sales_volume_line;

    @ViewInject(R.id.iv_nav_price_line)
    private ImageView iv_nav_price_line;

    @ViewInject(R.id.iv_nav_popularity_line)
    private ImageView iv_nav_popularity_line;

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

    @ViewInject(R.id.layout_price)
    private RelativeLayout layout_price;

    @ViewInject(R.id.search_btn)
    private Button search_btn;

    @ViewInject(R.id.clean_search_history)
    private TextView clean_search_history;

    @ViewInject(R.id.lin_history)
    private LinearLayout lin_history;

    @ViewInject(R.id.lin_search)
    private LinearLayout lin_search;

    @ViewInject(R.id.trymyRV)
    private TryRefreshableView rv;

    /**
     * Price tap counter read by loadSorted. Its parity, not its size, picks the sort direction,
     * so the starting value 2 makes the first price tap sort descending.
     */
    private int click_count = 2;

    /**
     * These four sort keys are sent unchanged as the request's sort field. Only price_type gets a
     * direction chosen on the client; the others are always requested descending.
     */
    private String popular_type = "click_count";
    private String sales_type = "sales_count";
    private String all_type = "goods_id";
    private String price_type = "shop_price";
    /**
     * Static, so the chosen sort key is shared by every instance and keeps its value after this
     * screen closes. It starts at goods_id, the same key as the all tab.
     */
    public static String focus_type = "goods_id";

    private HomeDataAdaqpter adapter;
    private SearchHistoryAdapter historyAdapter;

    private SharedPreferencesUtils sp;
    /**
     * Stored keywords in the order they were added, newest last; this is the list written back
     * under "searchHistory".
     */
    private List<String> history;
    /**
     * Reversed copy shown by the history adapter, newest first. It must be rebuilt from history
     * after a change, as initDatas and onResume do.
     */
    private List<String> mhistory;

    /**
     * Read by initHandler only when focus_type is the price key; loadSorted sets it from the
     * parity of click_count.
     */
    public static String order = "desc";
    /**
     * True makes the next response replace the list; false, set only by footer paging, makes it
     * append.
     */
    public static boolean isRefresh = true;
    /**
     * Cleared by reloadData when a page returns fewer than 10 items; while false, a footer pull
     * sends no request.
     */
    public static boolean hasMore = true;
    public static boolean isSearch = false;

    private SessionEntity sessionEntity;

    /**
     * Message code passed through sendMsg to initHandler, which performs the goods list fetch.
     */
    private final int GOODS_LIST = 3;

    private List<GoodsEntity> goodslist;


    public int pageIndex = 1;
    /**
     * Page size sent with each request. reloadData's end-of-list check uses the literal 10, so the
     * two must be kept equal.
     */
    private int count = 10;
    private PaginaTionEntity paginaTion;

    /**
     * Message code sent when error_desc matches one exact text; initHandler has no case for it.
     */
    private final int LOGINSIGN = 6;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_search);
        initViewInstance();
        // Both price arrows stay hidden until loadSorted handles a price sort.
        price_up_btn.setVisibility(View.GONE);
        price_down_btn.setVisibility(View.GONE);
        isSearch = true;
        sessionEntity = UserInfo.getSession();
        lin_history.setVisibility(View.VISIBLE);
        // reloadData clears and refills this same list and then notifies the adapter built on it
        // below.
        goodslist = new ArrayList<GoodsEntity>();
        mhistory = new ArrayList<String>();
        adapter = new HomeDataAdaqpter(getThis(), R.layout.activity_homedata_item, goodslist,getThis());
        search_listview.setAdapter(adapter);
        // rv routes a pull-down to onHeaderRefresh and a pull-up to onFooterRefresh.
        rv.setOnHeaderRefreshListener(this);
        rv.setOnFooterRefreshListener(this);
        rv.setLastUpdated(new Date().toLocaleString());
        // initDatas fills mhistory and reads the goods adapter's count, so both must exist before
        // this call.
        initDatas();
        initClick();
    }

    @Override
    protected void onResume() {
        // Rebuilds mhistory newest first from history, so keywords saved by search_btn appear when
        // the screen returns to the foreground. Example: history [a, b, c] gives mhistory [c, b,
        // a].
        mhistory.clear();
        for (int i = history.size() - 1; i >= 0; i--) {
            mhistory.add(history.get(i));
        }
        historyAdapter.notifyDataSetChanged();
        super.onResume();
    }


    private void initClick() {
        search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entity is passed to GoodsDetailActivity as the serializable extra
                // "goods".
                GoodsEntity goods = (GoodsEntity) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("goods", goods);
                to(getThis(), GoodsDetailActivity.class, bundle);
            }
        });
        general_btn.setOnClickListener(this);
        popular_btn.setOnClickListener(this);
        sales_btn.setOnClickListener(this);
        layout_price.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        clean_search_history.setOnClickListener(this);
        search_back.setOnClickListener(this);
        lin_search.setOnClickListener(this);

    }

    private void initDatas() {
        // History is read from the preferences file "searchHistory" under the key of the same
        // name. If the read throws, history stays null, and no history adapter or history row
        // handling is set up.
        sp = new SharedPreferencesUtils(getThis(), "searchHistory");
        try {
            history = sp.getList("searchHistory");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (history != null) {
            for (int i = history.size() - 1; i >= 0; i--) {
                mhistory.add(history.get(i));
            }
            historyAdapter = new SearchHistoryAdapter(this, R.layout.search_history, mhistory);
            search_history.setAdapter(historyAdapter);
            search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The keyword is copied into the search box because initHandler reads the
                    // keyword from that box, not from the row. Only hasMore is reset, so the
                    // request uses the current pageIndex, isRefresh and focus_type.
                    String str = mhistory.get(position);
                    if (str != null && !"".equals(str)) {
                        search_check.setText(str);
                        hasMore = true;
                        sendMsg(GOODS_LIST);
                    }
                }
            });
            // The goods adapter is still empty at this point, so the history list is made visible.
            if (adapter.getCount()<1){
                search_history.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initHandler(Message msg) {
        switch (msg.what) {
            case GOODS_LIST:
                // The keyword is taken from the edit box when the message is handled, trimmed of
                // surrounding spaces.
                String editHistory = search_check.getText().toString().trim();

                GoodsListRequest request = new GoodsListRequest();
                paginaTion = new PaginaTionEntity();
                // Pagination values are sent as strings: count "10" and the current page, for
                // example "3" after two footer pulls from page 1.
                paginaTion.setCount(count + "");
                paginaTion.setPage(String.valueOf(pageIndex));
                request.setBrand("");
                request.setKeyword(editHistory);

                // The client direction is used only for the price sort; every other sort is sent
                // as desc, whatever order holds.
                if (order != null && focus_type.equals("shop_price")) {
                    request.setOrder(order);
                } else {
                    request.setOrder("desc");
                }

                request.setSort(focus_type);
                request.setMac_price("");
                request.setMin_price("");
                request.setCategory_id("");
                request.setPagination(paginaTion);
                // Without a session, one with empty uid and sid is sent, so the request always
                // carries session fields.
                if (sessionEntity != null) {
                    request.setSession(sessionEntity);
                } else {
                    SessionEntity sessionEntity = new SessionEntity();
                    sessionEntity.setUid("");
                    sessionEntity.setSid("");
                    request.setSession(sessionEntity);
                }
                // The whole request is serialized to JSON and posted as the single form field
                // "json".
                String jsonString = JsonUtil.getNoRequestJson(request);

                Map<String, Object> goodsmap = new HashMap<String, Object>();
                goodsmap.put("json", jsonString);
                Log.d("fangshu", "++jsonString++");

                // The TypeToken passed at the end names List<GoodsEntity> as the target type,
                // matching the cast in the result callback.
                XUtilsHttp.httpPost("/goods/list", goodsmap, new PostResultListener<Object>() {
                    @Override
                    public void postFileResult(Object content, String msg, String result, final String error_desc, String total, String count, String more) {
                        try {
                            hideProgressBar();
                            // Any non-null content, even an empty list, goes to reloadData,
                            // because a List never equals the empty string.
                            if (content != null && !"".equals(content)) {
                                    List<GoodsEntity> goods_List = (List<GoodsEntity>) content;
                                        reloadData(goods_List);
                            } else {
                                    // With no content, msg "1" is treated as no error. Otherwise
                                    // one exact error_desc text triggers LOGINSIGN, and any other
                                    // text is shown as a toast.
                                    if (!msg.equals("1")) {
                                        if (error_desc.equals("您的帐号已过期")) {
                                            sendMsg(LOGINSIGN);
                                        } else {
                                            toast(error_desc);
                                        }
                                    }
                            }
                        } catch (Exception e) {
                            // Exceptions here are only printed; the progress bar was already
                            // hidden at the start of the callback.
                            e.printStackTrace();
                        }

                    }


                    @Override
                    public void onFailure(String responseInfo) {
                        hideProgressBar();
                        // A failure text containing UnknownHostException gets the network toast;
                        // any other failure gets the generic server toast.
                        if (responseInfo.contains("UnknownHostException")) {
                            toast("亲,网络存在问题哦");
                        } else {
                            toast("服务器响应失败");
                        }
                    }
                }, true, false, null, new TypeToken<List<GoodsEntity>>() {
                }.getType(), getThis(), 1);
                break;
        }
    }

    @Override
    public void onFooterRefresh(TryRefreshableView view) {
        // The page is advanced before the request, so initHandler sends the next page, and
        // isRefresh false makes reloadData append.
        if (hasMore) {
            isRefresh = false;
            pageIndex += 1;
            loadSorted(focus_type);
        }
        // The footer is marked complete at once, before any response arrives. This also happens
        // when hasMore is false, so the pull ends without a request.
        rv.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(final TryRefreshableView view) {
        // After a one-second delay, the state is reset to a clearing first-page load with the
        // current sort. The header label is stamped right after sending, not when data arrives.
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
     * Applies one page of results. When isRefresh is set (first page, new sort, or pull-down), the
     * old items are cleared before the new ones are added. Otherwise the page is appended for
     * footer paging. A page shorter than the page size was the last one and stops further footer
     * requests. The history panel is hidden once there is at least one item and shown again
     * when the list ends up empty.
     */
    private void reloadData(List<GoodsEntity> list) {
        // Example: a page of 10 keeps hasMore true, and a page of 7 clears it. An exactly full
        // last page leaves it set, so one more footer pull returns an empty list.
        if (list.size()<10){
            hasMore =false;
        }
        Log.d("fangshu", isRefresh + "+++isRefresh");
        if (isRefresh) {
            goodslist.clear();
        }
        if (list != null && list.size() > 0) {
            goodslist.addAll(list);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (adapter.getCount()>0){
            lin_history.setVisibility(View.GONE);
            search_history.setVisibility(View.GONE);
        }
        // With items, the refresh view is shown and history hidden; with none, the reverse, so an
        // empty first search falls back to the history panel.
        if (adapter.getCount() > 0) {
            rv.setVisibility(View.VISIBLE);
            lin_history.setVisibility(View.GONE);
        } else {
            rv.setVisibility(View.GONE);
            lin_history.setVisibility(View.VISIBLE);
        }

        // The toast fires for any empty page, whether first or appended.
        if (list.size() < 1) {
            toast("没有更多数据");
        }

        // Visibility follows the total item count, not the size of this page.
        if (adapter.getCount()==0){
            search_listview.setVisibility(View.GONE);
        }else {
            search_listview.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void bindClickView(int viewId) {
        super.bindClickView(viewId);
        switch (viewId) {
            // Each sort tab resets paging to page 1 with a clearing reload, highlights its own
            // underline and text, and then requests through loadSorted. Only the price tab also
            // bumps click_count to flip the direction.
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
                // Incremented before loadSorted reads it. The first tap makes 2 into 3 (odd,
                // descending), a second tap makes 4 (even, ascending), and later taps alternate.
                click_count++;
                loadSorted(focus_type);
                break;
            case R.id.lin_search:
                clearResource();
                break;
            case R.id.search_back:
                clearResource();
                break;
            case R.id.search_btn:
                // A new search starts a cleared first page with the current sort tab.
                pageIndex = 1;
                isRefresh = true;
                hasMore = true;
                String editHistory = search_check.getText().toString().trim();
                // Empty input only shows a toast, with no request and no history entry. A valid
                // keyword is appended and saved before the request. There is no duplicate check,
                // so repeating a search stores it again. The shown list is not rebuilt here;
                // onResume does that.
                if (editHistory != null && !"".equals(editHistory)) {
                    showProgressBar();
                    history.add(editHistory);
                    sp.setList("searchHistory", history);
                    sendMsg(GOODS_LIST);
                } else {
                    toast("请输入关键字或商品名");
                }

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
                // focus_type is set after the styling but before loadSorted sends, like the other
                // tabs.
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
            // Saves an empty list under "searchHistory" and hands the new, empty mhistory to the
            // adapter, so the screen and the stored value are cleared together and a tapped row
            // is read from the list the adapter shows.
            case R.id.clean_search_history:
                history = new ArrayList<String>();
                mhistory = new ArrayList<String>();
                for (int i = history.size() - 1; i >= 0; i--) {
                    mhistory.add(history.get(i));
                }
                sp.setList("searchHistory", history);
                historyAdapter.setList(mhistory);
                historyAdapter.notifyDataSetChanged();
                break;

        }

    }


    /**
     * The parameter shadows the static field of the same name, and every caller passes that field.
     * Only the price key changes the arrows and order; other keys leave order as it is, and
     * initHandler ignores it for them. A request is sent in every case.
     */
    public void loadSorted(String focus_type) {
        if (focus_type.equals(price_type)) {
            // Odd count shows the up arrow and requests desc; even count shows the down arrow and
            // requests asc.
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

}
