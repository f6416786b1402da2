/*
 * Lists the user's orders of one type, taken from the "params" argument, with pull-to-refresh
 * paging, and runs cancel and confirm-receipt requests. One Handler carries all the work:
 * ORDER_LIST posts to "/order/list", and CANCLE_ORDER and ORDER_AFFIRMRECEIVED take the order from
 * msg.obj. The Handler is also handed to OrderItemAdapter. onResume and the pull listener set the
 * shared pageIndex, isRefresh and hasMore fields, which the request and reloadData then read.
 * After a successful cancel or confirm, the host activity, captured in onAttach as a
 * ResumeListener, gets sendRequest.
 */
package com.calvetra.fragment.userfragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calvetra.R;
import com.calvetra.activity.userinfoactivity.OrderDetailActivity;
import com.calvetra.adapter.userapt.OrderItemAdapter;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.OrderListEntity;
import com.calvetra.entity.PaginaTionEntity;
import com.calvetra.entity.SessionEntity;
import com.calvetra.entity.UserEntity;
import com.calvetra.interfaces.ResumeListener;
import com.calvetra.request.OrderCancleRequest;
import com.calvetra.request.OrderListRequst;
import com.calvetra.tools.JsonUtil;
import com.calvetra.tools.UserInfo;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.calvetra.widget.MyProgressDialog;
import com.calvetra.widget.PullToRefreshBase;
import com.calvetra.widget.PullToRefreshListViews;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class's own sendRequest is empty; the ResumeListener this class actually calls is the host
 * activity.
 */
public class OrderFragment extends Fragment implements ResumeListener{
    private ListView listView;
    private OrderItemAdapter adapter;
    private PullToRefreshListViews order_type_list_pull;
    private SessionEntity sessionEntity;
    private UserEntity loginmodel;
    private BaseActivity baseActivity;
    /**
     * Shared with the adapter and changed in place, so notifyDataSetChanged is all that is needed
     * after any change.
     */
    private List<OrderListEntity> orderlist;
    private final int ORDER_LIST = 0;
    private final int CANCLE_ORDER = 1;
    private final int ORDER_AFFIRMRECEIVED = 2;
    /**
     * Shown, with the list view hidden, whenever the adapter has no rows.
     */
    private RelativeLayout rel_order;
    private String type;
    /**
     * One-based page number; onResume and a pull from the top reset it to 1, and a pull from the
     * bottom increments it.
     */
    public int pageIndex = 1;
    private boolean hasMore = true;
    private boolean isRefresh = true;
    /**
     * Page size, sent as the pagination count and compared against each response in reloadData.
     */
    private int count = 10;
    private MyProgressDialog wating_dialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, so the fragment must be created with arguments that contain "params".
        type = getArguments().getString("params");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_type, container, false);
        orderlist = new ArrayList<OrderListEntity>();
        rel_order = (RelativeLayout) rootView.findViewById(R.id.rel_order);
        order_type_list_pull = (PullToRefreshListViews) rootView.findViewById(R.id.order_type_list_pull);
        listView = order_type_list_pull.getRefreshableView();
        // The adapter gets this fragment's handler, so messages it posts reach the same switch as
        // the list requests.
        adapter = new OrderItemAdapter(getActivity(),R.layout.order_item,orderlist,handler);
        listView.setAdapter(adapter);
        // 获取用户信息
        loginmodel = UserInfo.getLoginBackVo();
        baseActivity = (BaseActivity) getActivity();
        wating_dialog = new MyProgressDialog(getActivity(), "请稍后...");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so requests use the current login; a null session is replaced in
        // the handler.
        sessionEntity = UserInfo.getSession();
        if ("".equals(type)) {
            wating_dialog.hide();
        }
        //加载等候对话框
        wating_dialog.show();
        // Every resume reloads from page 1 and replaces the list, so returning from a detail
        // screen after paging does not append the last page again.
        pageIndex = 1;
        isRefresh = true;
        hasMore = true;
        sendMsg(ORDER_LIST);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        order_type_list_pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Pulling from the top restarts at page 1 and replaces the list; any other pull
                // loads the next page and appends it.
                if (order_type_list_pull.hasPullFromTop()) {
                    adapter.notifyDataSetChanged();
                    pageIndex = 1;
                    isRefresh = true;
                    hasMore =true;

                } else {
                    // Once a short page has arrived, further pulls only end the refresh animation
                    // and send nothing.
                    if (!hasMore) {
                        order_type_list_pull.onRefreshComplete();
                        return;
                    }
                    isRefresh = false;
                    pageIndex++;
                }
                // sendMsg only queues the request, so onRefreshComplete runs right away and does
                // not wait for the response.
                sendMsg(ORDER_LIST);
                order_type_list_pull.onRefreshComplete();
                if(isRefresh){
                    wating_dialog.hide();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is passed whole to OrderDetailActivity as a Serializable under
                // "orderListEntity".
                OrderListEntity orderListEntity = (OrderListEntity) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderListEntity",orderListEntity);
                baseActivity.to(getActivity(), OrderDetailActivity.class,bundle);
            }
        });

    }

    public void sendMsg(int msgwhat) {
        handler.sendEmptyMessage(msgwhat);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ORDER_LIST:
                    OrderListRequst request = new OrderListRequst();
                    // With no session, a session with empty uid and sid is sent, so the request
                    // always carries a session object.
                    if (sessionEntity != null) {
                        request.setSession(sessionEntity);
                    } else {
                        SessionEntity session = new SessionEntity();
                        session.setUid("");
                        session.setSid("");
                        request.setSession(session);
                    }
                    // Built fresh from the current fields, for example page "2" and count "10"
                    // after one pull from the bottom.
                    PaginaTionEntity paginaTionEntity = new PaginaTionEntity();
                    paginaTionEntity.setPage(""+pageIndex);
                    paginaTionEntity.setCount(""+count);
                    request.setPagination(paginaTionEntity);
                    request.setType(type);
                    Log.d("fangshu",type+"++++type");
                    String jsonstr = JsonUtil.getNoRequestJson(request);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("json", jsonstr);
                    XUtilsHttp.httpPost("/order/list", map, new PostResultListener<Object>() {

                        @Override
                        public void postFileResult(Object content, String msg, String result, String error_desc, String total, String count, String more) {
                            try {
                                wating_dialog.hide();
                                // Non-empty content is cast to the list type given by the
                                // TypeToken below; otherwise the server's error_desc is shown.
                                if (content != null && !"".equals(content)) {
                                    List<OrderListEntity> orderListEntities = (List<OrderListEntity>) content;
                                    reloadData(orderListEntities);
                                } else {
                                    baseActivity.toast(error_desc);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String responseInfo) {
                            wating_dialog.hide();
                            if (responseInfo.contains("UnknownHostException")) {
                                baseActivity.toast("亲,网络存在问题哦");
                            } else {
                                baseActivity.toast("服务器响应失败");
                            }
                        }
                    }, true, false, null, new TypeToken<List<OrderListEntity>>() {
                    }.getType(), getActivity(), 10000);
                    break;
                case CANCLE_ORDER:
                    // msg.obj must be an OrderListEntity; the progress bar shown here is hidden in
                    // cancle's callbacks.
                    OrderListEntity orderListEntity = (OrderListEntity) msg.obj;
                    baseActivity.showProgressBar();
                    cancle(orderListEntity);
                    break;
                case ORDER_AFFIRMRECEIVED: {
                    final OrderListEntity orderEntity = (OrderListEntity) msg.obj;
                    baseActivity.showProgressBar();
                    // Confirming receipt reuses the cancel request class, with the same session
                    // and order id fields, and posts to "/order/affirmReceived".
                    OrderCancleRequest confirmRequest = new OrderCancleRequest();
                    confirmRequest.setSession(sessionEntity);
                    confirmRequest.setOrder_id(orderEntity.getOrder_id());
                    String json = JsonUtil.getNoRequestJson(confirmRequest);
                    Map<String, Object> map2 = new HashMap<String, Object>();
                    map2.put("json", json);
                    // No result type is given here, and success is judged only by msg equal to "1"
                    // when content is empty.
                    XUtilsHttp.httpPost("/order/affirmReceived", map2, new PostResultListener<Object>() {

                        @Override
                        public void postFileResult(Object content, String msg, String result, String error_desc, String total, String count, String more) {
                            try {
                                baseActivity.hideProgressBar();
                                // A non-empty content only hides the progress bar; the list is
                                // left as it is.
                                if (content != null && !"".equals(content)) {

                                } else {
                                    if (msg.equals("1")) {
                                        // Removes the same entity object the message carried, then
                                        // updates the empty view to match the new count.
                                        orderlist.remove(orderEntity);
                                        baseActivity.toast("确认收货成功");
                                        adapter.notifyDataSetChanged();
                                        if (adapter.getCount() == 0) {
                                            rel_order.setVisibility(View.VISIBLE);
                                            listView.setVisibility(View.GONE);
                                        } else {
                                            rel_order.setVisibility(View.GONE);
                                            listView.setVisibility(View.VISIBLE);
                                        }
                                        // Tells the host activity after a successful confirmation.
                                        resumeListener.sendRequest();
                                    } else {
                                        baseActivity.toast(error_desc);
                                    }
                                }

                            } catch (Exception e) {
                                // Hides the progress bar on the exception path too, so it cannot
                                // stay on screen.
                                baseActivity.hideProgressBar();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String responseInfo) {
                            // A failed confirmation only hides the progress bar; no message is
                            // shown in either branch.
                            baseActivity.hideProgressBar();
                            if (responseInfo.contains("UnknownHostException")) {

                            } else {

                            }
                        }
                    }, false, false, null, null, getActivity(), 10000);
                    break;
                }
                default:
                    break;

            }
        }
    };

    /**
     * 取消订单
     */
    public void cancle(final OrderListEntity order_infoEntity) {
        // Reached through the CANCLE_ORDER message after the progress bar is shown. Success,
        // meaning empty content and msg "1", removes the order locally, notifies the host activity
        // and then switches between the list and the empty view.
        OrderCancleRequest request = new OrderCancleRequest();
        request.setSession(sessionEntity);
        request.setOrder_id(order_infoEntity.getOrder_id());

        String json= JsonUtil.getNoRequestJson(request);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("json", json);
        XUtilsHttp.httpPost("/order/cancel", map, new PostResultListener<Object>() {

            @Override
            public void postFileResult(Object content, String msg, String result, String error_desc, String total, String count, String more) {
                try {
                    baseActivity.hideProgressBar();
                    // As with confirmation, non-empty content is not treated as success and
                    // changes nothing.
                    if (content != null && !"".equals(content)) {

                    } else {
                        if (msg.equals("1")){
                            orderlist.remove(order_infoEntity);
                            baseActivity.toast("取消成功");
                            adapter.notifyDataSetChanged();
                            resumeListener.sendRequest();
                            if (adapter.getCount() == 0){
                                rel_order.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }else {
                                rel_order.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }
                        }else {
                            baseActivity.toast(error_desc);
                        }

                    }

                } catch (Exception e) {
                    baseActivity.hideProgressBar();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String responseInfo) {
                // Failures only hide the progress bar, leaving the order in the list.
                baseActivity.hideProgressBar();
                if (responseInfo.contains("UnknownHostException")) {

                } else {

                }
            }
        }, false, false, null, null, getActivity(), 10000);
    }


    /**
     * 刷新adapter
     * @param list
     */
    private void reloadData(List<OrderListEntity> list){
        // A page shorter than count is the last one.
        if (list.size() < count){
            hasMore = false;
        }
        // Example: with count 10, page 1 returns 10 orders and hasMore stays true; a pull from the
        // bottom returns 3, so the list becomes 13 and hasMore becomes false.
        if (isRefresh){
            orderlist.clear();
        }
        orderlist.addAll(list);
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
        // Reads the adapter's count after the update, so an empty first page shows rel_order in
        // place of the list.
        if (adapter.getCount() == 0){
            rel_order.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else {
            rel_order.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        if (list.size() < 1){
        }
    }


    @Override
    public void sendRequest() {

    }


    /**
     * Set in onAttach and used after a successful cancel or confirmation.
     */
    private ResumeListener resumeListener;

    @Override
    public void onAttach(Activity activity) {
        // Throws ClassCastException unless the host activity implements ResumeListener; it is
        // assigned before super.onAttach runs.
        resumeListener=(ResumeListener)activity;
        super.onAttach(activity);
    }
}
