/*
 * Shows the goods category list, reusing the list already held when it has items and the last
 * fetch is recent, and otherwise fetching it from the server. onActivityCreated calls initViews to
 * bind an adapter to categoryList, then either redraws from that list or records the time, shows a
 * progress bar and queues the CATEGORY message. The handler posts to "/new_category"; its callback
 * swaps the returned list into the adapter or shows a toast with the error.
 */
package com.calvetra.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calvetra.R;
import com.calvetra.adapter.categoryapt.GoodsCategoryAdapter;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.GoodsCategoryEntity;
import com.calvetra.entity.SessionEntity;
import com.calvetra.tools.ConstUtil;
import com.calvetra.tools.DbTools;
import com.calvetra.tools.UserInfo;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.calvetra.widget.PullToRefreshListViews;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentCategory extends Fragment {

	private static final int CATEGORY = 0;

	private ListView category_listview;

	private DbTools dbTools;

	private GoodsCategoryAdapter adapter;

	private List<GoodsCategoryEntity> categoryList;

	private BaseActivity baseActivity;

	/**
	 * Static, so every instance shares it; it is re-read from UserInfo in onActivityCreated and
	 * onResume.
	 */
	public static SessionEntity sessionEntity;

	private int selectID;
	
	private PullToRefreshListViews pull_listview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_group, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("appdebug", "onActivityCreated");
		initViews();
		sessionEntity = UserInfo.getSession();
		long curtime = System.currentTimeMillis();
		// The cached path needs a non-empty list and at most REFRESH_TIME ms since the last fetch
		// started; one ms past that limit, the list is fetched again.
		if (categoryList != null && categoryList.size() > 0 && (curtime - ConstUtil.CATEGORY_REFRESH_LASTIME) <= ConstUtil.REFRESH_TIME) {
			adapter.setList(categoryList);
			adapter.notifyDataSetChanged();
		} else {
			// The time is stored before the request, but a failed or empty fetch leaves the list
			// empty, so the next call still fetches.
			ConstUtil.CATEGORY_REFRESH_LASTIME = curtime;
			baseActivity.showProgressBar();
			sendMsg(CATEGORY);
		}
	}

	private void initViews() {
		baseActivity = (BaseActivity) getActivity();
		dbTools = DbTools.getInstance(getActivity());

		// A recreated view keeps the list loaded before, so the cache branch can use it.
		if (categoryList == null)
			categoryList = new ArrayList<GoodsCategoryEntity>();
	
		// Found through the activity rather than the inflated view, which only works once the
		// layout is attached; that is why this runs from onActivityCreated.
		pull_listview = (PullToRefreshListViews) getActivity().findViewById(R.id.category_listview);
		pull_listview.setPullToRefreshEnabled(false);
		category_listview = pull_listview.getRefreshableView();
		adapter = new GoodsCategoryAdapter(getActivity(), R.layout.category_item, categoryList);
		category_listview.setAdapter(adapter);

		adapter.setOncheckChanged(new GoodsCategoryAdapter.OnMyCheckChangedListener() {
			@Override
			public void setSelectID(int id) {
				// The id is passed back to the adapter before the redraw, so the chosen row is
				// drawn as selected.
				selectID = id;
				adapter.setSelectID(selectID);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		sessionEntity = UserInfo.getSession();
		adapter.notifyDataSetChanged();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CATEGORY:
				Map<String, Object> map = new HashMap<String, Object>();
				 
				map.put("json", "");
				XUtilsHttp.httpPost("/new_category", map, new PostResultListener<Object>() {
					@SuppressWarnings("unchecked")
					@Override
					public void postFileResult(Object content, String msg, String method, String error_desc, String total, String count, String more) {
						try {
							baseActivity.hideProgressBar();
							if (content != null && !"".equals(content)) {
								// The field points at the parsed list even when it is empty, but
								// the adapter only gets a non-empty list.
								categoryList = (List<GoodsCategoryEntity>) content;
								if (categoryList != null && categoryList.size() > 0) {
									if (adapter != null) {
										adapter.setList(categoryList);
										adapter.notifyDataSetChanged();
									}
								}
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
						// A host lookup failure is told apart from other errors only by this
						// substring in the response text.
						if (responseInfo.contains("UnknownHostException")) {
							baseActivity.toast("亲,网络存在问题哦");
						} else {
							baseActivity.toast("服务器响应失败");
						}

					}
				}, true, false, null, new TypeToken<List<GoodsCategoryEntity>>() {
				}.getType(), getActivity(), 10000);

				break;
			}
		}
	};

	public void sendMsg(int msgwhat) {
		// The request starts when the handler's looper takes the message, after the current call
		// returns.
		handler.sendEmptyMessage(msgwhat);
	}
}
