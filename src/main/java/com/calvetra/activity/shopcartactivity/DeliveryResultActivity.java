/*
 * Shows the tracking result for one parcel. initLayout builds the query URL from the "logistics"
 * intent extra, binds the views and then sends LOGISTICS. initHandler handles that message by
 * posting the request. When the parsed response reports success, it shows the courier company and
 * waybill number and hands the tracking records to a new DeliveryAdapter.
 */
package com.calvetra.activity.shopcartactivity;

import android.os.Bundle;
import android.os.Message;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.LogisticsInfoEntity;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.calvetra.widget.NoScrollListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliveryResultActivity extends BaseActivity {

	private ScrollView scrollView;
	private TextView tvCompany;
	private TextView tvNumber;
	private TextView tvTips;

	private NoScrollListView listView;
	private DeliveryAdapter adapter;
	private List<LogisticsInfoEntity> datas;
	private DeliveryBean data;

	private static final int LOGISTICS = 0;
	/**
	 * Set once in initLayout and read by the request in initHandler.
	 */
	private String URL;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_delivery_result);
		initViewInstance();
		setVisibility();
		setHead_Name("物流信息");

		Bundle bundle = getIntent().getExtras();
		// The tracking id from the "logistics" extra is appended as the id query parameter.
		URL = "http://www.shop-api.example/ems/php/search?id=" + bundle.getString("logistics");

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		tvCompany = (TextView) findViewById(R.id.tv_com);
		tvNumber = (TextView) findViewById(R.id.tv_num);
		tvTips = (TextView) findViewById(R.id.tv_tips);
		listView = (NoScrollListView) findViewById(R.id.listView);

		// Sent only after every view is bound, because the response callback writes to tvCompany,
		// tvNumber and listView.
		sendMsg(LOGISTICS);

	}

	@Override
	public void initHandler(Message msg) {
		switch (msg.what) {
		case LOGISTICS:// 物流
			Map<String, Object> map = new HashMap<String, Object>();
			// The form body holds only an empty "json" field; the tracking id travels in the URL.
			map.put("json", "");
			XUtilsHttp.httpPostlogistics(URL, map,
					new PostResultListener<Object>() {
						@Override
						public void postFileResult(Object content, String msg,
								String result, String error_desc,
								String total, String count, String more) {
							hideProgressBar();
							// An empty response leaves the screen blank; the progress bar has
							// already been hidden above.
							if (content == null || "".equals(content)) {

							} else {
								// The cast matches the LogisticsResponse instance passed to the
								// request below as the parse target.
								LogisticsResponse modle = (LogisticsResponse) content;
								if (modle != null
										&& "true".equals(modle.getSuccess())) {
									data = modle.getData();
									datas = data.getData();
									tvCompany.setText("快递公司："
											+ data.getCom());
									tvNumber.setText("运单号：" + data.getNu());
									// Each successful response builds a fresh adapter over the
									// returned record list.
									adapter = new DeliveryAdapter(getThis(),
											datas);
									listView.setAdapter(adapter);
								}
							}
						}

						@Override
						public void onFailure(String responseInfo) {
							hideProgressBar();
						}
					}, false, false, new LogisticsResponse(), null,
					getThis(), 10000);
			break;
		default:
			break;
		}
	}

}
