/*
 * Drives a home screen with a banner carousel and a paged, sortable goods list, both filled from
 * HTTP posts. All network requests start from a Handler built in the constructor. Callers queue a
 * message code through sendMsg, and handleMessage builds the matching request and passes the reply
 * to carouselPictureByString or reloadData. Paging and sorting state lives in static fields
 * (pageIndex, isRefresh, hasMore, focus_type, order). The tab clicks and the pull-down and pull-up
 * handlers set these before queuing GOODS_LIST, and the request builder and reply handlers read
 * them back. A scheduled task, started in onStart and shut down in onStop, moves the banner every
 * two seconds through the same Handler.
 */
package com.calvetra.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.activity.homeactivity.goodsactivity.GoodsDetailActivity;
import com.calvetra.adapter.indexapt.BannerAdapter;
import com.calvetra.adapter.indexapt.HomeDataAdaqpter;
import com.calvetra.adapter.indexapt.listener.MyPageChangeListener;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.GlobalApi;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.GoodsEntity;
import com.calvetra.entity.HomeDataEntity;
import com.calvetra.entity.PaginaTionEntity;
import com.calvetra.entity.PlayerEntity;
import com.calvetra.entity.SessionEntity;
import com.calvetra.request.GoodsListRequest;
import com.calvetra.request.ValiudateBonusRequset;
import com.calvetra.tools.ConstUtil;
import com.calvetra.tools.DbTools;
import com.calvetra.tools.JsonUtil;
import com.calvetra.utils.httputils.DrawableUtil;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.calvetra.widget.InsideViewPager;
import com.calvetra.widget.NoScrollListView;
import com.calvetra.widget.TryRefreshableView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 首页
 */
public class FragmentHome extends Fragment implements TryRefreshableView.OnHeaderRefreshListener, TryRefreshableView.OnFooterRefreshListener, View.OnClickListener {
    private InsideViewPager viewPager;         //轮播图
    private TextView tv_title;
    private LinearLayout dot_lays;
    /**
     * Page number sent as the pagination page of GOODS_LIST. It starts at 1, is reset to 1 on
     * every refresh or tab change, goes up by one on a footer pull, and goes back down if that
     * load fails.
     */
    public static int pageIndex = 1;
    private Button general_btn, popular_btn, sales_btn, btn_price;
    private ImageView iv_nav_all_line, iv_nav_popularity_line, iv_nav_sales_volume_line, iv_nav_price_line, price_down_btn, price_up_btn;
    private RelativeLayout layout_price;
    private NoScrollListView data_listview;
    private TryRefreshableView rv;
    /**
     * Besides choosing between replace and append in reloadData, it tells the GOODS_LIST onFailure
     * whether a pageIndex increment needs undoing.
     */
    public static boolean isRefresh = true;      //是否刷新，fasle则添加数据
    /**
     * Checked only in onFooterRefresh. reloadData sets it to false when a page comes back shorter
     * than 10; every reset to page 1 sets it to true again.
     */
    public static boolean hasMore = true;        //是否还有更多数据

    private List<ImageView> dots;
    private Handler handler;
    /**
     * Message codes switched on in handleMessage. Each must differ from the others and from
     * GOODS_LIST, or two requests would share one case.
     */
    private final int HOME_DATA = 0;
    private final int VALIDATE_BONUS = 1;
    private final int SENDPIC = 2;
    /**
     * Banner page index. ScrollTask advances it on the executor thread, and the SENDPIC case reads
     * it on the Handler's thread.
     */
    private int currentItem = 0;
    private List<ImageView> imageViews;    //图片
    private final int GOODS_LIST = 3;
    private BaseActivity baseActivity;
    /**
     * Sort field sent to the server, and also the key under which reloadData caches the list in
     * DbTools. Only the price value makes the request use order.
     */
    public static String focus_type = "goods_id";  //排列类型
    /**
     * Read by the request builder only when focus_type is "shop_price". Every other sort sends
     * "desc" whatever this holds.
     */
    public static String order = "desc";   //排序类型
    private HomeDataAdaqpter adapter;
    /**
     * Passed to the adapter in initViews. reloadData clears and refills this same instance, then
     * calls notifyDataSetChanged.
     */
    private List<GoodsEntity> goodslist;
    private PaginaTionEntity paginaTion;
    private List<PlayerEntity> player;
    /**
     * Parity picks the price direction in loadSorted. A price click increments it first, so the
     * first click moves 2 to 3, which is odd and gives "desc". The next click makes it 4, which
     * gives "asc", and so on.
     */
    private int click_count = 2;   //点击次数
    /**
     * Sort-field values for the four tabs. price_type must match the "shop_price" literal in the
     * GOODS_LIST case, or the chosen price order is never sent.
     */
    private String popular_type = "click_count";
    private String sales_type = "sales_count";
    private String all_type = "goods_id";
    private String price_type = "shop_price";
    private DbTools dbTools;

    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Inflates without attaching. The views inside are found later in initViews through the
     * activity, not through this returned view.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * Views are looked up here rather than in onCreateView because initViews finds them through
     * getActivity(), which needs the fragment's layout to be in the activity by now. initViews
     * must run first because the steps after it use dbTools and baseActivity.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        long curtime = System.currentTimeMillis();
        focus_type = "goods_id";
        dbTools.getList(focus_type);
        dbTools.getList("player");

        ConstUtil.HOME_REFRESH_LASTIME = curtime;

        baseActivity.showProgressBar();
        // The statics outlive any one fragment instance, so a later page or isRefresh=false left
        // from an earlier screen is cleared before the first request.
        pageIndex = 1;
        isRefresh = true;
        hasMore = true;
        // Both codes are only queued here, banner first. Their reply handlers hide the progress
        // bar shown above.
        sendMsg(HOME_DATA);  //获取轮播图数据
        sendMsg(GOODS_LIST);
        initClick();
    }

    /**
     * 初始化事件
     */
    private void initClick() {
        //item点击事件
        data_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected GoodsEntity is handed to GoodsDetailActivity as a Serializable
                // under the key "goods".
                GoodsEntity goods = (GoodsEntity) adapter.getItem(position);//获取选中的商品
                Bundle bundle = new Bundle();
                bundle.putSerializable("goods", goods);
                baseActivity.to(getActivity(), GoodsDetailActivity.class, bundle);
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // dbTools, goodslist and baseActivity are set first, because the adapter and the Handler's
        // reply code depend on them. Every id is resolved with the activity's findViewById, so
        // each must be unique in the activity's whole view tree.
        dbTools = DbTools.getInstance(getActivity());
        goodslist = new ArrayList<>();
        baseActivity = (BaseActivity) getActivity();
        dot_lays = (LinearLayout) getActivity().findViewById(R.id.dot_lays);
        general_btn = (Button) getActivity().findViewById(R.id.btn_all);
        popular_btn = (Button) getActivity().findViewById(R.id.btn_popularity);
        sales_btn = (Button) getActivity().findViewById(R.id.btn_sales_volume);
        price_up_btn = (ImageView) getActivity().findViewById(R.id.price_up_btn);
        price_down_btn = (ImageView) getActivity().findViewById(R.id.price_down_btn);
        iv_nav_all_line = (ImageView) getActivity().findViewById(R.id.iv_nav_all_line);
        iv_nav_popularity_line = (ImageView) getActivity().findViewById(R.id.iv_nav_popularity_line);
        iv_nav_sales_volume_line = (ImageView) getActivity().findViewById(R.id.iv_nav_sales_volume_line);
        iv_nav_price_line = (ImageView) getActivity().findViewById(R.id.iv_nav_price_line);
        layout_price = (RelativeLayout) getActivity().findViewById(R.id.layout_price);
        btn_price = (Button) getActivity().findViewById(R.id.btn_price);
        data_listview = (NoScrollListView) getActivity().findViewById(R.id.data_listview);
        rv = (TryRefreshableView) getActivity().findViewById(R.id.trymyRV);
        adapter = new HomeDataAdaqpter(getActivity(), R.layout.activity_homedata_item, goodslist, getActivity());
        data_listview.setAdapter(adapter);
        // Sets the initial timestamp label shown by the pull-down header.
        rv.setLastUpdated(new Date().toLocaleString()); //下拉刷新
        // Must come after the lookups above, or the listeners would be set on null views.
        setOnClick();
    }

    /**
     * 设置点击事件
     */
    private void setOnClick() {
        general_btn.setOnClickListener(this);
        popular_btn.setOnClickListener(this);
        sales_btn.setOnClickListener(this);
        // Price is clicked through layout_price, not btn_price, so onClick's price case matches
        // the layout's id.
        layout_price.setOnClickListener(this);
        rv.setOnHeaderRefreshListener(this);
        rv.setOnFooterRefreshListener(this);
    }

    /**
     * 显示轮播图
     *
     * @param player 解析后的数据
     */
    public void carouselPictureByString(List<PlayerEntity> player) {
        // Runs from the HOME_DATA reply. It builds one ImageView per PlayerEntity, loaded from its
        // photo URL, and one dot per entry, with only the first dot selected. For example, 3
        // entries give 3 images and 3 dots, with dot 0 using circle_select. Assigning imageViews
        // is what lets ScrollTask start moving pages, because it skips ticks while the list is
        // null or empty.
        tv_title = (TextView) getActivity().findViewById(R.id.tv_title);
        viewPager = (InsideViewPager) getActivity().findViewById(R.id.vp);
        imageViews = new ArrayList<>();
        for (int i = 0; i < player.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            DrawableUtil.DisplayImg(imageView, player.get(i).getPhoto().getUrl());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(imageView);
        }
        dots = new ArrayList<>();
        for (int i = 0; i < player.size(); i++) {
            ImageView view = new ImageView(getActivity());
            if (i == 0 && player.size() > 0) {
                view.setImageResource(R.drawable.circle_select);
            } else {
                view.setImageResource(R.drawable.circle);
            }
            dot_lays.addView(view);
            dots.add(view);
        }
        viewPager.setAdapter(new BannerAdapter(imageViews, player, getActivity()));
        // The listener receives currentItem's value at this moment as an int, not a link to the
        // field.
        viewPager.setOnPageChangeListener(new MyPageChangeListener(tv_title, currentItem, dots));
    }

    /**
     * 顶部刷新
     *
     * @param view
     */
    @Override
    public void onHeaderRefresh(TryRefreshableView view) {
        // After a 1000 ms delay it restarts at page 1 with the current sort. The header is marked
        // complete as soon as the request is queued, not when the reply arrives.
        rv.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 1;
                isRefresh = true;
                hasMore = true;
                baseActivity.showProgressBar();
                loadSorted(focus_type);
                rv.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
            }
        }, 1000);

    }

    /**
     * 底部刷新
     *
     * @param view
     */
    @Override
    public void onFooterRefresh(TryRefreshableView view) {

        // Advances only while hasMore holds. For example, pages of 10, 10 and then 4 items leave
        // hasMore false, so later pulls load nothing until a refresh or tab click resets it.
        if (hasMore) {
            isRefresh = false;
            pageIndex++;
            baseActivity.showProgressBar();
            loadSorted(focus_type);
        }

        // Runs on both branches, so the footer indicator closes even when no page is requested.
        rv.onFooterRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_price:  //点击了价格
                // Every tab follows the same order: reset paging to page 1 as a refresh, set
                // focus_type, restyle the tabs, show progress, then request. loadSorted reads
                // focus_type and the GOODS_LIST handler reads the statics, so the statics must be
                // set before the request.
                pageIndex = 1;
                isRefresh = true;
                hasMore = true;
                focus_type = price_type;
                // Styling rule shared by all four cases: the chosen tab gets the appbgcolor
                // underline and text, and the others get transparent2 underlines and tv_a text.
                iv_nav_all_line.setBackgroundResource(R.color.transparent2);
                iv_nav_sales_volume_line.setBackgroundResource(R.color.transparent2);
                iv_nav_price_line.setBackgroundResource(R.color.appbgcolor);
                iv_nav_popularity_line.setBackgroundResource(R.color.transparent2);
                popular_btn.setTextColor(getResources().getColor(R.color.tv_a));
                general_btn.setTextColor(getResources().getColor(R.color.tv_a));
                sales_btn.setTextColor(getResources().getColor(R.color.tv_a));
                btn_price.setTextColor(getResources().getColor(R.color.appbgcolor));
                baseActivity.showProgressBar();
                // Must be incremented before loadSorted, which reads its parity to choose asc or
                // desc.
                click_count++;

                loadSorted(focus_type);
                break;
            // Non-price tabs leave click_count alone, so price order continues its parity across
            // tab switches. For example: price (3, desc), then all, then price again (4, asc).
            case R.id.btn_all:       //点击了综合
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
                baseActivity.showProgressBar();

                loadSorted(focus_type);
                break;
            case R.id.btn_popularity://点击了人气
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
                // focus_type is set after the restyling here, which is harmless because nothing
                // reads it before loadSorted.
                focus_type = popular_type; //人气
                baseActivity.showProgressBar();

                loadSorted(focus_type);
                break;
            case R.id.btn_sales_volume://点击了销量
                pageIndex = 1;
                isRefresh = true;
                hasMore = true;

                focus_type = sales_type;  //销量
                iv_nav_all_line.setBackgroundResource(R.color.transparent2);
                iv_nav_sales_volume_line.setBackgroundResource(R.color.appbgcolor);
                iv_nav_price_line.setBackgroundResource(R.color.transparent2);
                iv_nav_popularity_line.setBackgroundResource(R.color.transparent2);
                popular_btn.setTextColor(getResources().getColor(R.color.tv_a));
                general_btn.setTextColor(getResources().getColor(R.color.tv_a));
                sales_btn.setTextColor(getResources().getColor(R.color.appbgcolor));
                btn_price.setTextColor(getResources().getColor(R.color.tv_a));

                baseActivity.showProgressBar();
                loadSorted(focus_type);
                break;
        }
    }

    /**
     * The parameter hides the field of the same name. For the price field, it picks order from
     * click_count parity and shows one arrow: an odd count shows price_up_btn and sets "desc", an
     * even count shows price_down_btn and sets "asc". Other fields leave order and the arrows as
     * they were. Every call ends by queuing GOODS_LIST.
     */
    public void loadSorted(String focus_type) {

        //按价格排列时根据点击次数切换升降序
        if (focus_type.equals(price_type)) {
            if ((click_count % 2) != 0) {
                price_down_btn.setVisibility(View.GONE);
                price_up_btn.setVisibility(View.VISIBLE);
                order = "desc";//降序
            } else {
                price_down_btn.setVisibility(View.VISIBLE);
                price_up_btn.setVisibility(View.GONE);
                order = "asc";//升序
            }
        }
        sendMsg(GOODS_LIST);
    }

    @Override
    public void onStart() {
        // A new executor is built on each onStart because the one shut down in onStop cannot
        // accept tasks again. The first tick comes after 1 second, then one every 2 seconds.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 2, TimeUnit.SECONDS);         //每2秒图片轮播
        super.onStart();
    }

    @Override
    public void onStop() {
        // No new banner ticks start between onStop and the next onStart.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    /**
     * 图片轮播任务
     */
    public class ScrollTask implements Runnable {

        /**
         * Runs on the executor thread, so it touches no views. It only updates currentItem and
         * posts SENDPIC so the view change happens on the Handler's thread. For example, with 3
         * images and currentItem 2, (2 + 1) % 3 gives 0 and the banner wraps to the first page.
         */
        public void run() {
            //轮播图数据尚未加载时跳过本次
            if (viewPager == null || imageViews == null || imageViews.isEmpty()) {
                // This guard also keeps the modulo below from dividing by zero.
                return;
            }
            synchronized (viewPager) {
                currentItem = (currentItem + 1) % imageViews.size();
                //改变UI
                handler.sendEmptyMessage(SENDPIC);
            }
        }

    }

    /**
     * 发送消息
     *
     * @param msgwhat what
     */
    public void sendMsg(int msgwhat) {
        // Only the code is posted. The Handler reads pageIndex, focus_type, order and the other
        // fields when it handles the message, so changes made between sending and handling still
        // apply.
        handler.sendEmptyMessage(msgwhat);
    }

    /**
     * Handler:处理各类请求和轮播更新
     */
    @SuppressLint("HandlerLeak")
    public FragmentHome() {

        // The no-argument Handler binds to the Looper of the thread that constructs the fragment,
        // so handleMessage, and the view calls made from it, run there. Each case sends its body
        // as a map holding one "json" entry.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    // The reply is cast to HomeDataEntity, and its banner list is cached in
                    // DbTools under "player" before being rendered. Null or empty content shows
                    // error_desc instead. Any exception inside the callback is only printed,
                    // leaving the banner empty.
                    case HOME_DATA:
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("json", "");
                        XUtilsHttp.httpPost("/home/data", map,
                                new PostResultListener<Object>() {
                                    @Override
                                    public void postFileResult(Object content, String msg, String result, String error_desc, String total, String count, String more) {
                                        try {
                                            baseActivity.hideProgressBar();
                                            if (content != null && !"".equals(content)) {
                                                HomeDataEntity homeDataEntity= (HomeDataEntity) content;
                                                player=homeDataEntity.getPlayer();
                                                dbTools.setList(player, 1, "player");  //将轮播数据存储到数据库
                                                carouselPictureByString(player);
                                            } else {
                                                baseActivity.toast(error_desc);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(String responseInfo) {
                                        baseActivity.hideProgressBar();
                                        // A DNS failure is recognised by the text
                                        // "UnknownHostException" in the failure message and gets a
                                        // network toast. Any other failure gets a generic
                                        // server-failure toast.
                                        if (responseInfo.contains("UnknownHostException")) {
                                            baseActivity.toast("亲,网络存在问题哦");
                                        } else {
                                            baseActivity.toast("服务器响应失败");
                                        }
                                    }
                                }, false, false, new HomeDataEntity(), null, getActivity(), 10000);

                        break;
                    case VALIDATE_BONUS:
                        // Sends the stored session with an empty bonus_sn. A successful reply is
                        // ignored, and only failures show a toast.
                        ValiudateBonusRequset requset = new ValiudateBonusRequset();
                        requset.setSession(GlobalApi.getIntanse().getSession());
                        requset.setBonus_sn("");
                        Map<String, Object> bonusmap = new HashMap<String, Object>();
                        String jsonStr = JsonUtil.getNoRequestJson(requset);
                        bonusmap.put("json", jsonStr);

                        XUtilsHttp.httpPost("/validate/bonus", bonusmap,
                                new PostResultListener<Object>() {
                                    @Override
                                    public void postFileResult(Object content, String msg, String result, String error_desc, String total, String count, String more) {
                                    }

                                    @Override
                                    public void onFailure(String responseInfo) {
                                        if (responseInfo.contains("UnknownHostException")) {
                                            baseActivity.toast("亲,网络存在问题哦");
                                        } else {
                                            baseActivity.toast("服务器响应失败");
                                        }
                                    }
                                }, false, false, new HomeDataEntity(), null, getActivity(), 10000);


                        break;
                    case SENDPIC:
                        // Runs on the Handler's thread, where the ViewPager may be changed.
                        viewPager.setCurrentItem(currentItem);  //轮播图片更新
                        break;
                    case GOODS_LIST:  //商品数据更新
                        // Always asks for 10 items of page pageIndex. That 10 is the same size
                        // reloadData uses to decide whether more pages exist. For example,
                        // pageIndex 3 sends page "3" with count "10".
                        GoodsListRequest request = new GoodsListRequest();
                        paginaTion = new PaginaTionEntity(); //分页数据
                        paginaTion.setCount("10");
                        paginaTion.setPage(String.valueOf(pageIndex));
                        request.setBrand("");
                        request.setKeyword("");
                        // After price ascending followed by the all tab, order still holds "asc",
                        // but this branch sends "desc" because focus_type is no longer
                        // "shop_price".
                        if (order != null && focus_type.equals("shop_price")) {
                            request.setOrder(order);                  //排序类型
                        }else{
                            request.setOrder("desc");
                        }
                        request.setSort(focus_type);               //排序字段
                        request.setMac_price("");
                        request.setMin_price("");
                        request.setCategory_id("");
                        request.setPagination(paginaTion);              //分页数据
                        SessionEntity sessionEntity = new SessionEntity();
                        sessionEntity.setUid("");
                        sessionEntity.setSid("");
                        request.setSession(sessionEntity);
                        // Brand, keyword, price bounds, category and session ids stay as empty
                        // strings, so the only filters sent are sort, order and paging.
                        String jsonString = JsonUtil.getNoRequestJson(request);
                        Map<String, Object> goodsmap = new HashMap<String, Object>();
                        goodsmap.put("json", jsonString);

                        XUtilsHttp.httpPost("/goods/list", goodsmap,
                                new PostResultListener<Object>() {

                                    @Override
                                    public void postFileResult(Object content, String msg, String result, String error_desc, String total, String count, String more) {
                                        try {
                                            if (baseActivity != null)
                                                baseActivity.hideProgressBar();
                                            // content is cast to a list of GoodsEntity, the type
                                            // given to httpPost below. Null or empty content skips
                                            // reloadData and leaves goodslist and hasMore
                                            // unchanged.
                                            if (content != null && !"".equals(content)) {
                                                List<GoodsEntity> goods_List = (List<GoodsEntity>) content;
                                                reloadData(goods_List);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(String responseInfo) {
                                        // A footer load that failed gives its page number back,
                                        // so the next pull asks for the same page again.
                                        if (!isRefresh)
                                            pageIndex--;
                                        if (baseActivity != null)
                                            baseActivity.hideProgressBar();
                                        if (responseInfo.contains("UnknownHostException")) {
                                            if (baseActivity != null)
                                                baseActivity.toast("亲,网络存在问题哦");
                                        } else {
                                            if (baseActivity != null)
                                                baseActivity.toast("服务器响应失败");
                                        }
                                    }
                                }, true, false, null, new TypeToken<List<GoodsEntity>>() {
                                }.getType(), getActivity(), 1);


                        break;

                }
            }
        };
    }

    /**
     * 解析列表
     *
     * @param list
     */
    private void reloadData(List<GoodsEntity> list) {
        // A page shorter than the 10 requested is the last one.
        if (list.size() < 10) {
            hasMore = false;
        }
        // A refresh drops the old rows before adding, while a footer load appends. For example, a
        // refresh returning 10 gives 10 rows, and a footer load returning 4 then gives 14 rows
        // with hasMore false.
        if (isRefresh) {
            goodslist.clear();
        }
        goodslist.addAll(list);
        // The whole accumulated list is cached, not just this page, under the current sort field
        // as key.
        dbTools.setList(goodslist, 1, focus_type);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        //更新商品列表
        if (list.size() < 1) {
            baseActivity.toast("没有更多数据");
        }

    }
}
