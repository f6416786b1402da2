/*
 * Shows the user's messages as a paged pull-to-refresh list. onResume resets to page 1 and sends
 * LETTER_LIST, which posts the session and pagination to /letter/list and passes the list in the
 * reply to reloadData. Pulling from the top reloads page 1, and pulling from the bottom asks for
 * the next page until hasMore goes false. An expired-account reply sends LOGINSIGN, which signs in
 * again with stored credentials and resends LETTER_LIST. Tapping a row opens MessageDetailActivity
 * with that MessageEntity.
 */
package com.calvetra.activity.userinfoactivity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvetra.R;
import com.calvetra.adapter.userapt.UserMessageAdapter;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.DataEntity;
import com.calvetra.entity.MessageEntity;
import com.calvetra.entity.PaginaTionEntity;
import com.calvetra.entity.SessionEntity;
import com.calvetra.entity.UserEntity;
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

/**
 * 我的消息
 */
public class UserMessageActivity extends BaseActivity {

	@ViewInject(R.id.list_view_message) private PullToRefreshListViews list_view_message;
	private ListView listView;
	
	private SessionEntity sessionEntity;
	private UserEntity loginmodel;
	private List<MessageEntity>messageEntityList;
	private UserMessageAdapter adapter;
	
	/**
	 * Pages are numbered from 1 and hold count items; both are sent as strings.
	 */
	private int pageIndex=1;
	private int count=10;
	private final int LETTER_LIST=0;
	private final int LOGINSIGN=1;
	private boolean isRefresh = true;// 是否刷新
	/**
	 * Becomes false once a page comes back with fewer than count items; reset by a top pull and by
	 * onResume.
	 */
	private boolean hasMore = true;// 是否有更多
	private DbTools dbTools;
	
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_message);
		initViewInstance();// 初始化注解
		setHead_Name(getResources().getString(R.string.tv_message));
		setVisibility();
		
		listView = list_view_message.getRefreshableView();
		messageEntityList=new ArrayList<MessageEntity>();
		dbTools=DbTools.getInstance(getThis());
		
		// The adapter holds this same list instance, so reloadData changes it in place and
		// notifies the adapter.
		adapter=new UserMessageAdapter(getThis(),R.layout.message_item,messageEntityList);
		listView.setAdapter(adapter);
		// Hidden when the first LETTER_LIST reply or failure arrives.
		showProgressBar();
		
		list_view_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Example: page 2 returned 10 items, so a bottom pull asks for page 3; if page 3
				// returns 4, hasMore goes false and the next bottom pull just ends the refresh.
				if(list_view_message.hasPullFromTop()){
					//下拉刷新，重置所有
					adapter.notifyDataSetChanged();
					pageIndex = 1;
					isRefresh = true;
					hasMore=true;//下拉刷新有更多
				}else{
					if(!hasMore){//没有更多
						list_view_message.onRefreshComplete();
						return;
					} else{//上拉加载更多
						isRefresh = false;
						pageIndex+=1;
					}
				}
				sendMsg(LETTER_LIST);
				// Ends the pull animation right after sending, without waiting for the reply.
				list_view_message.onRefreshComplete();
				if (isRefresh) {
					hideProgressBar();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MessageEntity messageEntity=(MessageEntity) adapter.getItem(position);
				Bundle bundle=new Bundle();
				// The detail screen receives the message under the key "message" as a
				// Serializable.
				bundle.putSerializable("message", messageEntity);
				to(getThis(), MessageDetailActivity.class, bundle);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Session and user are re-read on every resume, so the first page is always fetched with
		// the current session.
		sessionEntity=UserInfo.getSession();
		loginmodel=UserInfo.getLoginBackVo();
		pageIndex = 1;
		isRefresh = true;
		hasMore=true;
		sendMsg(LETTER_LIST);
	}


	@Override
	public void initHandler(Message msg) {
		switch (msg.what) {
		case LETTER_LIST:
			UserCollectionRequest letterRequest=new UserCollectionRequest();
			letterRequest.setSession(sessionEntity);
			PaginaTionEntity paginaTionEntity=new PaginaTionEntity();
			paginaTionEntity.setPage(""+pageIndex);
			paginaTionEntity.setCount(""+count);
			letterRequest.setPagination(paginaTionEntity);
			String jsonstr = JsonUtil.getNoRequestJson(letterRequest);
			Map<String, Object> sessionEntitymap = new HashMap<String, Object>();
			sessionEntitymap.put("json", jsonstr);
			XUtilsHttp.httpPost("/letter/list", sessionEntitymap,
					new PostResultListener<Object>() {
						@Override
						public void postFileResult(Object content, String msg, String result, String error_desc, String total, String count, String more) {
							hideProgressBar();
							// A non-empty list, even one with zero items, goes to reloadData; the
							// expired-account text starts a re-login, and any other error is shown
							// as a toast.
							if (content!=null&&!"".equals(content)) {
								List<MessageEntity> messages=(List<MessageEntity>)content;
								reloadData(messages);
							}else if (!msg.equals("1")) {
								if (error_desc.equals("您的帐号已过期")) {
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
					}, true, false,null,
					new TypeToken<List<MessageEntity>>() {}.getType(), getThis(),
					10000);
			break;
		case LOGINSIGN:
			try {
				JSONObject jsonObject = new JSONObject();
				username = dbTools.getString("uname");
				password = dbTools.getString("pwd");
				jsonObject.put("name", username);
				jsonObject.put("password", password);

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("json", jsonObject.toString());
				XUtilsHttp.httpPost("/user/signin", map,
						new PostResultListener<Object>() {
							@Override
							public void postFileResult(Object content, String msg, String result, String error_desc, String total, String count, String more) {
								try {
									hideProgressBar();
									if (content!=null&&!"".equals(content)) {
										DataEntity dataEntity = (DataEntity) content;
										loginmodel = dataEntity.getUser();
										UserInfo.setSession(dataEntity.getSession());
										UserInfo.setLoginBackVo(loginmodel);
										sessionEntity = dataEntity.getSession();
										// Resends LETTER_LIST with the pageIndex and isRefresh
										// that were set before the session expired.
										sendMsg(LETTER_LIST);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							@Override
							public void onFailure(String responseInfo) {
								hideProgressBar();
							}
						}, false, false, new DataEntity(), null, getThis(),
						10000);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	private  String username,password;
	/**
	 * 加载数据
	 * @param mList
	 */
	private void reloadData(List<MessageEntity> mList) {	
		// With count 10, a page of 7 items sets hasMore to false; a refresh clears the list first,
		// so page 1 replaces the entries while later pages append to them.
		if(mList.size()<count){
			hasMore=false;
		}
		if (isRefresh) {
			messageEntityList.clear();
		}
		if (mList != null && mList.size() > 0) { // 更新数据
			messageEntityList.addAll(mList);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// An empty page also shows a "no more data" toast.
		if(mList.size()<1){//判断是否还有数据
			toast("没有更多数据");
		}
	}
	
}
