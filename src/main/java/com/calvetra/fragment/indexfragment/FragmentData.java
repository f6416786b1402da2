/*
 * Shows a list of goods fetched by posting to "/goods/list" with a sort type, an order and
 * pagination. When the activity is created it reads these from the fragment arguments, binds an
 * adapter to a list view found in the host activity, shows the progress bar and posts a message to
 * its Handler, which builds and sends the request. Results go to reloadData, which reads and
 * writes the static FragmentHome.isRefresh and FragmentHome.hasMore flags to choose between
 * replacing and appending rows. onRefresh instead takes the type, order and page from
 * FragmentHome's static fields and sends the request again.
 */
package com.calvetra.fragment.indexfragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvetra.R;
import com.calvetra.adapter.indexapt.HomeDataAdaqpter;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.GoodsEntity;
import com.calvetra.entity.PaginaTionEntity;
import com.calvetra.fragment.FragmentHome;
import com.calvetra.request.GoodsListRequest;
import com.calvetra.tools.JsonUtil;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.calvetra.widget.NoScrollListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentData extends Fragment {
    /**
     * Created when the class loads, so getInatance normally returns this instance without building
     * a new one.
     */
    private static FragmentData inatance = new FragmentData();
    private NoScrollListView data_listview;
    private HomeDataAdaqpter adapter;
    private List<GoodsEntity> goodslist;
    /**
     * Sent as the request's sort value, not as a filter.
     */
    private String type;
    private PaginaTionEntity paginaTion;
    private final int GOODS_LIST = 0;
    private BaseActivity baseActivity;
    /**
     * initViews overwrites this default with the "order" argument, which may be null; the handler
     * then sends "desc" itself.
     */
    private String order = "desc";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_data,container,false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before showProgressBar, because it is what assigns baseActivity.
        initViews();
        Log.d("fangshu",type+"++type++");
        baseActivity.showProgressBar();
        sendMsg(GOODS_LIST);
    }

    private void initViews() {
        baseActivity = (BaseActivity) getActivity();
        goodslist = new ArrayList<GoodsEntity>();
        // The fragment must be created with arguments; "params", "paginaTion" and "order" are read
        // from them here.
        type = getArguments().getString("params");
        paginaTion = (PaginaTionEntity)getArguments().getSerializable("paginaTion");
        order = getArguments().getString("order");
        // Looked up through the host activity, which works because onActivityCreated runs after
        // this fragment's inflated view is attached.
        data_listview = (NoScrollListView) getActivity().findViewById(R.id.data_listview);
        // The adapter is built around goodslist itself, so reloadData changes that same list in
        // place and then calls notifyDataSetChanged.
        adapter = new HomeDataAdaqpter(getActivity(),R.layout.activity_homedata_item,goodslist,getActivity());
        data_listview.setAdapter(adapter);

    }
    public List<GoodsEntity> getGoodslist() {
        return goodslist;
    }


    public void setGoodslist(List<GoodsEntity> goodslist) {
        this.goodslist = goodslist;
    }

    /**
     * Builds a fresh pagination, for example page "3" and count "10" when FragmentHome.pageIndex
     * is 3; whether the result replaces or extends the rows depends on FragmentHome.isRefresh at
     * response time.
     */
    public void onRefresh(){
        paginaTion = new PaginaTionEntity();
        type = FragmentHome.focus_type;
        order = FragmentHome.order;
        paginaTion.setPage(""+FragmentHome.pageIndex);
        paginaTion.setCount("10");
        sendMsg(GOODS_LIST);
    }

    public void sendMsg(int msgwhat) {
        // The request is built in handleMessage, on the looper of the thread that constructed the
        // fragment, after the current call returns.
        handler.sendEmptyMessage(msgwhat);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GOODS_LIST:
                    GoodsListRequest request = new GoodsListRequest();
                    // Brand, keyword, price bounds and category are always sent as empty strings;
                    // only order, sort and pagination vary between requests.
                    request.setBrand("");
                    request.setKeyword("");
                    if (order != null){
                        request.setOrder(order);
                    }else {
                        request.setOrder("desc");
                    }
                    request.setSort(type);
                    request.setMac_price("");
                    request.setMin_price("");
                    request.setCategory_id("");
                    request.setPagination(paginaTion);
                    // The request becomes JSON and travels as the single form field "json".
                    String jsonString = JsonUtil.getNoRequestJson(request);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("json", jsonString);
                    XUtilsHttp.httpPost("/goods/list", map, new PostResultListener<Object>() {

                        @Override
                        public void postFileResult(Object content, String msg, String result, String error_desc, String total, String count, String more) {
                            try {
                                if(baseActivity!=null){
                                    baseActivity.hideProgressBar();
                                }
                                // A null or empty result leaves the list untouched and shows no
                                // message.
                                if (content != null && !"".equals(content)) {
                                    List<GoodsEntity> goods_List = (List<GoodsEntity>)content;
                                    reloadData(goods_List);
                                    Log.d("fangshu",goods_List.size()+"+++size");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String responseInfo) {
                            if(baseActivity!=null){
                                baseActivity.hideProgressBar();
                            }
                            // Failure text containing "UnknownHostException" picks the first
                            // toast; any other failure gets the second.
                            if (responseInfo.contains("UnknownHostException")) {
                                if(baseActivity!=null){
                                    baseActivity.toast("亲,网络存在问题哦");
                                }
                            } else {
                                if(baseActivity!=null){
                                    baseActivity.toast("服务器响应失败");
                                }
                            }
                        }
                    }, true, false, null, new TypeToken<List<GoodsEntity>>() {
                    }.getType(), getActivity(), 10000);
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * 刷新adapter
     * @param list
     */
    private void reloadData(List<GoodsEntity> list){
        // A page shorter than the 10 requested is the last one.
        if (list.size() < 10) {
            FragmentHome.hasMore = false;
        }
        // Example: 10 goods are shown and page 2 returns 4 with isRefresh false, so the list grows
        // to 14 and hasMore becomes false.
        if (FragmentHome.isRefresh) {
            getGoodslist().clear();
        }
        getGoodslist().addAll(list);
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        // An empty page still notifies the adapter first, then shows a toast.
        if (list.size() < 1) {
            baseActivity.toast("没有更多数据");
        }
    }

    public static FragmentData getInatance(){
        if(inatance == null){
            inatance = new FragmentData();
        }
        return inatance;
    }
}
