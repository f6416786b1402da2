/*
 * Shows the user's saved goods in a pull-to-refresh list, in pages of 10 fetched from the
 * collection list endpoint, and deletes entries when asked through handler. onResume resets paging
 * and asks for page 1; the list case of initHandler posts the session and pagination and passes
 * the result to reloadData, which either replaces or appends. If a list or delete call reports an
 * expired account, the stored name and password are posted to sign-in and the new session and user
 * are saved. After sign-in, either the pending delete held in retryGoods is resent to handler or
 * the list is reloaded.
 */
package com.calvetra.activity.userinfoactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calvetra.R;
import com.calvetra.activity.homeactivity.goodsactivity.GoodsDetailActivity;
import com.calvetra.adapter.userapt.UserCollectionAdapter;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.DataEntity;
import com.calvetra.entity.GoodsEntity;
import com.calvetra.entity.PaginaTionEntity;
import com.calvetra.entity.SessionEntity;
import com.calvetra.entity.UserEntity;
import com.calvetra.request.UserCollectionAddRequest;
import com.calvetra.request.UserCollectionRequest;
import com.calvetra.tools.DbTools;
import com.calvetra.tools.JsonUtil;
import com.calvetra.tools.UserInfo;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.calvetra.widget.PullToRefreshBase;
import com.calvetra.widget.PullToRefreshListViews;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCollectionActivity extends BaseActivity {

	@ViewInject(R.id.list_view_collection)
	private PullToRefreshListViews refreshListView;

	private SessionEntity sessionEntity;

	@ViewInject(R.id.rel_collection)
	private RelativeLayout rel_collection;
	
	private UserCollectionAdapter adapter;

	/**
	 * Page number sent in the pagination, counted from 1; reset to 1 on resume and on pull-down,
	 * and increased by one on each pull-up.
	 */
	private int pageIndex = 1;

    /**
     * Page size sent to the server; reloadData also uses it to detect the last page.
     */
    private int count = 10;
    
    /**
     * True when the next result must replace the list (first page), false when it is appended to
     * it.
     */
    private boolean isRefresh = true;
    
    /**
     * Cleared once a page comes back shorter than count, after which a pull-up ends without a
     * request.
     */
    private boolean hasMore = true;

	private ListView listView;
	
	private List<GoodsEntity> goodsEntityList;

	private UserEntity loginmodel;
	
	private DbTools dbTools;
	
	private String username;
	
	private String password;

	private final int USER_COLLECT_LIST = 0;
	
	/**
	 * Handled by handler rather than initHandler, so a delete can be posted straight to handler
	 * with the goods as msg.obj.
	 */
	private final int USER_COLLECT_DELETE = 1;
	
	private final int LOGINSIGN = 4;
	
	/**
	 * Static, so it outlives this screen; set true after a successful delete and never cleared in
	 * this class.
	 */
	public static boolean collection_flag = false;

	// The favourite whose delete is sent again after a re-login
	private GoodsEntity retryGoods;

	// Receives delete requests from the list adapter
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case USER_COLLECT_DELETE:
				showProgressBar();
				final GoodsEntity goods = (GoodsEntity) msg.obj;
				UserCollectionAddRequest deleteRequest = new UserCollectionAddRequest();
				// With no stored session, empty uid and sid are sent so the request body still has
				// a session object.
				if(sessionEntity != null){
					deleteRequest.setSession(sessionEntity);
				}else{
					SessionEntity session = new SessionEntity();
					session.setSid("");
					session.setUid("");
					deleteRequest.setSession(session);
				}
				// A null goods sends the request without a goods id, and the later remove(null)
				// leaves the list unchanged.
				if(goods != null){
					deleteRequest.setGoods_id(goods.getGoods_id());
				}
				String deleteJson = JsonUtil.getNoRequestJson(deleteRequest);
				Map<String, Object> deleteJsonMap = new HashMap<String, Object>();
				deleteJsonMap.put("json", deleteJson);
				XUtilsHttp.httpPost("/user/collect/delete", deleteJsonMap,new PostResultListener<Object>() {

					@Override
					public void postFileResult(Object content, String msg, String result, String error_desc, String total, String count,String more) {
						hideProgressBar();
						// Delete success comes back as empty content with msg "1"; a non-empty
						// content is ignored.
						if (content != null && !"".equals(content)) {
							return;
						}else{
							if(msg.equals("1")){
								toast("删除成功");
								collection_flag = true;		//做个标记
								// goodsEntityList is the list the adapter was built with, so the
								// count checked next already excludes the removed item.
								goodsEntityList.remove(goods);
								if (adapter.getCount() == 0) {
									listView.setVisibility(View.GONE);
									rel_collection.setVisibility(View.VISIBLE);//没有收藏实现事件
								} else {
									listView.setVisibility(View.VISIBLE);
									rel_collection.setVisibility(View.GONE);
								}
								adapter.notifyDataSetChanged();
							}else{
								if(error_desc.equals("您的帐号已过期")){//已经过期，要重新登陆
									// Kept so the sign-in callback resends this same delete
									// instead of reloading the list.
									retryGoods = goods;
									sendMsg(LOGINSIGN);
								}else{
									toast(error_desc);
								}
							}
						}
					}

					@Override
					public void onFailure(String responseInfo) {
						hideProgressBar();
					}
				}, false, false, null, null,getThis(),10000);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void initLayout() {

		setContentView(R.layout.activity_usercollection);

		initViewInstance();

		setHead_Name(getThis().getResources().getString(R.string.user_collection));

		setVisibility();

		// Hidden by whichever list, delete or sign-in callback answers first.
		showProgressBar();

		dbTools = DbTools.getInstance(getThis());
		
		listView = refreshListView.getRefreshableView();
		
		goodsEntityList = new ArrayList<GoodsEntity>();
		// The adapter shares goodsEntityList, so reloadData and the delete callback only change
		// this list and notify the adapter.
		adapter = new UserCollectionAdapter(getThis(), R.layout.usercollection_item_layout, goodsEntityList, handler);
		listView.setAdapter(adapter);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-down starts again from page 1 with replacement; pull-up asks for the next
				// page and appends.
				if (refreshListView.hasPullFromTop()) {
					adapter.notifyDataSetChanged();
					pageIndex = 1;
					isRefresh = true;
					hasMore = true;
				} else {
					if(!hasMore){
						refreshListView.onRefreshComplete();
						return;
					}
					isRefresh = false;
					pageIndex ++;
				}
				sendMsg(USER_COLLECT_LIST);
				// The pull indicator is closed right after the request is queued, not when the
				// response arrives.
				refreshListView.onRefreshComplete();
				if(isRefresh){
					hideProgressBar();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					GoodsEntity goods = (GoodsEntity) adapter.getItem(position);
					Bundle b = new Bundle();
					b.putSerializable("goods", goods);
					to(getThis(), GoodsDetailActivity.class, b);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each resume so a session renewed on another screen is used here.
		sessionEntity = UserInfo.getSession();
		loginmodel = UserInfo.getLoginBackVo();
		pageIndex = 1;
		isRefresh = true;
		hasMore = true;
        sendMsg(USER_COLLECT_LIST);
	}

	@Override
	public void initHandler(Message msg) {
		switch (msg.what) {
		case USER_COLLECT_LIST:
			UserCollectionRequest request = new UserCollectionRequest();
			if(sessionEntity != null){
				request.setSession(sessionEntity);
			}else{
				SessionEntity session = new SessionEntity();
				session.setUid("");
				session.setSid("");
				request.setSession(session);
			}
			PaginaTionEntity paginaTionEntity = new PaginaTionEntity();
			// Page and count go as strings: the second pull-up after a fresh load sends page "3",
			// count "10".
			paginaTionEntity.setPage("" + pageIndex);
			paginaTionEntity.setCount("" + count);
			request.setPagination(paginaTionEntity);
			String jsonstr = JsonUtil.getNoRequestJson(request);
			Map<String, Object> sessionEntitymap = new HashMap<String, Object>();
			sessionEntitymap.put("json", jsonstr);

			XUtilsHttp.httpPost("/user/collect/list", sessionEntitymap, new PostResultListener<Object>() {

				@SuppressWarnings("unchecked")
				@Override
				public void postFileResult(Object content, String msg, String result, String error_desc, String total, String count,String more) {
					hideProgressBar();
					if (content != null && !"".equals(content)) {
						List<GoodsEntity> goodsresponse = (List<GoodsEntity>) content;
						reloadData(goodsresponse);
					}else{
						// msg "1" with no content changes nothing, so the previous items stay on
						// screen.
						if(msg.equals("1"))return;
						if(error_desc.equals("您的帐号已过期")){//已经过期，要重新登陆
							// Cleared so the sign-in callback reloads the list rather than
							// resending an earlier delete.
							retryGoods = null;
							sendMsg(LOGINSIGN);
						}else{
							toast(error_desc);
						}
					}
				}

				@Override
				public void onFailure(String responseInfo) {
					hideProgressBar();
				}
			}, true, false, null, new TypeToken<List<GoodsEntity>>() {
			}.getType(),getThis(),10000);
			break;
		case LOGINSIGN:
			try {
				JSONObject jsonObject = new JSONObject();
				// Credentials are read from DbTools under the keys "uname" and "pwd".
				username = dbTools.getString("uname");
				password = dbTools.getString("pwd");
				jsonObject.put("name",username);
				jsonObject.put("password",password);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("json", jsonObject.toString());
				XUtilsHttp.httpPost("/user/signin", map, new PostResultListener<Object>() {
					@Override
					public void postFileResult(Object content, String msg, String result, String error_desc,String total, String count, String more) {
						try {
							hideProgressBar();
							if (content != null && !"".equals(content)) {
								DataEntity dataEntity = (DataEntity)content;
								loginmodel = dataEntity.getUser();	//重新获取loginmodel
								// Both UserInfo and the local fields are updated, so later
								// requests here and on other screens use the new session.
								UserInfo.setSession(dataEntity.getSession());
								UserInfo.setLoginBackVo(loginmodel);
								sessionEntity = dataEntity.getSession();
								// A pending delete is sent once and then cleared; without one the
								// current page is fetched again.
								if (retryGoods != null) {
									handler.obtainMessage(USER_COLLECT_DELETE, retryGoods).sendToTarget();
									retryGoods = null;
								} else {
									sendMsg(USER_COLLECT_LIST);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(String responseInfo) {
						hideProgressBar();
					}
				}, false, false, new DataEntity(), null,getThis(),10000);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	//重新设置页面数据
	private void reloadData(List<GoodsEntity> list) {
		// Example: with count 10, a page of 7 items sets hasMore to false, so the next pull-up
		// returns before sending a request.
		if(list.size()<count){
			hasMore = false;
		}
		// Clearing before addAll makes a page-1 load replace the old items instead of duplicating
		// them.
		if(isRefresh){
			goodsEntityList.clear();
		}
		if (list != null && list.size() > 0) {
			goodsEntityList.addAll(list);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Shows the empty-state layout in place of the list whenever the adapter holds no items.
		if (adapter.getCount() == 0) {
			listView.setVisibility(View.GONE);
			rel_collection.setVisibility(View.VISIBLE);//没有收藏实现事件
		} else {
			listView.setVisibility(View.VISIBLE);
			rel_collection.setVisibility(View.GONE);
		}
		// Also shown for an empty first page, alongside the empty-state layout.
		if(list.size() <1){
			toast("没有更多数据");
		}
	}

}
