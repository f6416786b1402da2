/*
 * Lets the user add a new delivery address or edit one passed in the "modify" extra, using a
 * region picker fed by a province tree cached in DbTools. Save validates the form, copies the
 * fields into uname, phone and address, and posts ADDRESS_ADD or ADDRESS_UPDATE through sendMsg,
 * which arrives at initHandler. The picker posts a tab-separated name triple to the local handler,
 * which resolves it into mPro_id, mCity_id and mDistrict_id for the requests. When a response
 * reports an expired account, retryWhat records the request and LOGINSIGN signs in again before
 * resending it. A successful add shows a countdown panel and then closes the activity.
 */
package com.calvetra.activity.userinfoactivity;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.CityEntity;
import com.calvetra.entity.DataEntity;
import com.calvetra.entity.DistrictEntity;
import com.calvetra.entity.ProvinceEntity;
import com.calvetra.entity.SessionEntity;
import com.calvetra.entity.UserAddressEntity;
import com.calvetra.entity.UserEntity;
import com.calvetra.entity.UserUpdateAddress;
import com.calvetra.request.AddressUpdateRequest;
import com.calvetra.request.RegionRequest;
import com.calvetra.request.UserAddressAddRequest;
import com.calvetra.tools.DbTools;
import com.calvetra.tools.JsonUtil;
import com.calvetra.tools.PhoneNumUtils;
import com.calvetra.tools.RegionSort;
import com.calvetra.tools.UserInfo;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.calvetra.widget.AddressSheet;
import com.calvetra.widget.WithClearEditText;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAddressAddAcitivty extends BaseActivity implements
		AddressSheet.OnAddressSheetSelected {
	@ViewInject(R.id.user_name_edit)
	private WithClearEditText user_name_edit;
	@ViewInject(R.id.phone_edit)
	private WithClearEditText phone_edit;
	@ViewInject(R.id.address_edit)
	private WithClearEditText address_edit;
	@ViewInject(R.id.lin_address_add)
	private LinearLayout lin_address_add;
	@ViewInject(R.id.add_success)
	private LinearLayout add_success;
	@ViewInject(R.id.tv_jump)
	private TextView tv_jump;
	@ViewInject(R.id.area_edit)
	private TextView area_edit;
	@ViewInject(R.id.lin_area)
	private LinearLayout lin_area;
	@ViewInject(R.id.txt_save)
	private TextView txt_save;
	private List<ProvinceEntity> provinceList;
	private DbTools dbTools;

	private TimeCount time;

	private String username;
	private String password;

	private SessionEntity sessionEntity;
	/**
	 * Message codes passed to sendMsg and dispatched in initHandler; together with LOGINSIGN they
	 * must stay distinct, since retryWhat stores one of them and resends it.
	 */
	private final int REGION = 0;
	private final int ADDRESS_ADD = 1;
	private final int ADDRESS_UPDATE = 2;
	/**
	 * Province, city and district names joined with no separator, shown in area_edit.
	 */
	private String select_name = "";
	/**
	 * Address id sent in both requests; it stays empty for a new address and takes the edited
	 * entity's id otherwise.
	 */
	private String id = "";

	private String uname;
	private String phone;
	private String address;

	/**
	 * Region ids sent to the server; they are null until the picker resolves them or an edited
	 * address supplies them, and null is sent as "".
	 */
	private String mPro_id;
	private String mCity_id;
	private String mDistrict_id;

	private final int LOGINSIGN = 4;
	/** The request sent again after a re-login. */
	private int retryWhat;

	private UserEntity loginmodel;

	private UserAddressEntity addressEntity;

	/**
	 * Any non-empty "default" extra marks a newly added address as the default one.
	 */
	private String default_tv = "";

	/**
	 * Resolves region ids by exact name match: the city under the matched province and the district
	 * under the matched city. Fields are only overwritten on a match, so an id from an earlier pick
	 * survives when a name is not found.
	 */
	private void setID(List<ProvinceEntity> provinceList,
			String mCurrentProviceName, String mCurrentCityName,
			String mCurrentDistrictName) {
		for (int i = 0; i < provinceList.size(); i++) {
			if (provinceList.get(i).getRegion_name()
					.equals(mCurrentProviceName)) {
				mPro_id = provinceList.get(i).getRegion_id();
			} else {
				continue;
			}
			// Only the first matching province, and under it the matching city, is descended into.
			List<CityEntity> cityList = provinceList.get(i).getChildren();
			for (int j = 0; j < cityList.size(); j++) {
				if (cityList.get(j).getRegion_name()
						.equals(mCurrentCityName)) {
					mCity_id = cityList.get(j).getRegion_id();
				} else {
					continue;
				}

				List<DistrictEntity> districtList = cityList.get(j)
						.getChildren();
				for (int k = 0; k < districtList.size(); k++) {
					if (districtList.get(k).getRegion_name()
							.equals(mCurrentDistrictName)) {
						mDistrict_id = districtList.get(k).getRegion_id();
					}
				}

			}
		}
	}

	/**
	 * Receives picker results as what 3 with a "province\tcity\tdistrict" string; for "A\tB\tC"
	 * the field shows "ABC" and setID looks up the three ids, while a string without a tab is
	 * ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3:// 城市选择
				String str = (String) msg.obj;
				if (str.contains("\t")) {
					String subfied[] = str.split("\t");
					select_name = subfied[0] + subfied[1] + subfied[2];
					setID(provinceList, subfied[0], subfied[1], subfied[2]);
					area_edit.setText(select_name);

				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_add_address);
		initViewInstance();
		setHead_Name("添加地址");
		setVisibility();
		// A non-null "modify" entity switches the screen into edit mode, which changes the title,
		// pre-fills the fields and makes save send ADDRESS_UPDATE.
		if (getIntent().getExtras() != null) {
			addressEntity = (UserAddressEntity) getIntent().getExtras()
					.getSerializable("modify");

			if (addressEntity != null) {
				setHead_Name("管理地址");
			}

			default_tv = getIntent().getExtras().getString("default");
		}

		txt_save.setText("保存");
		txt_save.setVisibility(View.VISIBLE);

		if (addressEntity != null) {
			user_name_edit.editText
					.setText(addressEntity.getConsignee() != null ? addressEntity
							.getConsignee() : "");
			phone_edit.editText.setText(addressEntity.getTel() != null ? addressEntity
					.getTel() : "");
			address_edit.editText
					.setText(addressEntity.getAddress() != null ? addressEntity
							.getAddress() : "");

			// Shows the stored names and keeps the stored region ids until the user picks again.
			area_edit.setText(addressEntity.getProvince_name() + addressEntity.getCity_name() + addressEntity.getDistrict_name());
			mPro_id = addressEntity.getProvince();
			mCity_id = addressEntity.getCity();
			mDistrict_id = addressEntity.getDistrict();

			id = addressEntity.getId();
		} else {
			// Hints are set only for a new address, as edit mode fills the fields with stored
			// values.
			user_name_edit.SetTip(R.string.name_hint);
			phone_edit.SetTip(R.string.phone_hint);
			address_edit.SetTip(R.string.address_hint);
		}

		phone_edit.SetIsPhone();
		user_name_edit.SetIsName();

		// 用户登录后所拥有的token
		sessionEntity = UserInfo.getSession();

		dbTools = DbTools.getInstance(getThis());

		loginmodel = UserInfo.getLoginBackVo();

		provinceList = new ArrayList<ProvinceEntity>();

		// The cached list replaces the empty list created above and can be null when nothing has
		// been cached yet.
		provinceList = dbTools.getList("province");

		// Three seconds with one-second ticks; each tick shows millisUntilFinished / 1000 seconds,
		// so 2999 ms displays 2.
		time = new TimeCount(3000, 1000);

		// With no cache the tree is fetched from the server; a cached tree is sorted with
		// RegionSort before the picker uses it.
		if (provinceList == null || provinceList.size() < 1) {
			sendMsg(REGION);
		} else {

			Collections.sort(provinceList, new RegionSort());

		}

		lin_area.setOnClickListener(this);
		txt_save.setOnClickListener(this);
	}

	@Override
	public void initHandler(Message msg) {
		switch (msg.what) {
		// Signs in again using the name and password saved in DbTools, then replaces the global
		// session, login user and sessionEntity on success and sends the failed request again.
		case LOGINSIGN:
			// Credentials come from DbTools, so a re-login works only if they were stored there
			// earlier.
			username = dbTools.getString("uname");
			password = dbTools.getString("pwd");
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("name", username);
				jsonObject.put("password", password);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("json", jsonObject.toString());
				XUtilsHttp.httpPost("/user/signin", map,
						new PostResultListener<Object>() {

							@Override
							public void postFileResult(Object content,
									String msg, String result,
									String error_desc, String total,
									String count, String more) {
								try {
									hideProgressBar();

									// Only a non-empty response is taken as a successful sign-in;
									// otherwise the stored request is not resent.
									if (content != null && !"".equals(content)) {

										DataEntity dataEntity = (DataEntity) content;

										loginmodel = dataEntity.getUser();

										UserInfo.setSession(dataEntity
												.getSession());

										UserInfo.setLoginBackVo(loginmodel);

										sessionEntity = dataEntity.getSession();

										// The resent request reads sessionEntity when it is
										// handled, so it picks up the session set just above.
										sendMsg(retryWhat);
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
		case REGION:// 区域接口

			RegionRequest request_one = new RegionRequest();

			request_one.setParent_id("");

			String json_one = JsonUtil.getNoRequestJson(request_one);

			Map<String, Object> map_one = new HashMap<String, Object>();

			map_one.put("json", json_one);

			// The response is parsed into List<ProvinceEntity> through the TypeToken, kept in
			// provinceList and cached under "province"; this fetched list is stored without the
			// RegionSort step of the cached path.
			XUtilsHttp.httpPost("/region", map_one,
					new PostResultListener<Object>() {

						@SuppressWarnings("unchecked")
						@Override
						public void postFileResult(Object content, String msg,
													String result, String error_desc, String total,
													String count, String more) {

							if (content != null && !"".equals(content)) {

								provinceList = (List<ProvinceEntity>) content;

								dbTools.setList(provinceList, 1,
										"province");
							} else {
								// A msg of "1" with no content raises no toast.
								if (!msg.equals("1")) {
									if (error_desc.equals("您的帐号已过期")) {

										// Re-login refreshes the session, then sends this request again.
										retryWhat = REGION;
										sendMsg(LOGINSIGN);

									} else {
										toast(error_desc);
									}
								}
							}

						}

						@Override
						public void onFailure(String responseInfo) {
							hideProgressBar();

						}
					}, true, false, null, new TypeToken<List<ProvinceEntity>>() {
					}.getType(), getThis(), 10000);

			break;
		case ADDRESS_ADD:// 添加

			UserAddressAddRequest request_add = new UserAddressAddRequest();


			// Without a session the user is a guest, so a login prompt is shown instead of the
			// request.
			if (sessionEntity != null) {

				request_add.setSession(sessionEntity);

				UserUpdateAddress updateAddress = new UserUpdateAddress();
				
				updateAddress.setId(id);
				updateAddress.setName(uname);
				updateAddress.setAddress(address);
				updateAddress.setTel(phone);
				// The country is always sent as "1"; only province, city and district come from
				// the picker.
				updateAddress.setCountry("1");

				updateAddress
						.setCity(mCity_id != null ? mCity_id : "");
				updateAddress
						.setProvince(mPro_id != null ? mPro_id : "");
				updateAddress
						.setDistrict(mDistrict_id != null ? mDistrict_id : "");

				// A default flag of "1" goes out only when the screen was opened with a non-empty
				// "default" extra.
				if (default_tv != null && !"".equals(default_tv)) {
					updateAddress.setDefault_address("1");
				}else {
					updateAddress.setDefault_address("0");
				}

				request_add.setAddress(updateAddress);

				String json_add = JsonUtil.getNoRequestJson(request_add);

				Map<String, Object> map_add = new HashMap<String, Object>();

				map_add.put("json", json_add);

				XUtilsHttp.httpPost("/address/add",
						map_add, new PostResultListener<Object>() {

							@Override
							public void postFileResult(Object content, String msg,
													   String result, String error_desc, String total,
													   String count, String more) {
								hideProgressBar();

								// The add call reports success as empty content with msg "1",
								// which starts the countdown instead of closing at once.
								if (content == null || "".equals(content)) {

									if (msg.equals("1")) {

										time.start();

									} else {

										if (error_desc.equals("您的帐号已过期")) {

											retryWhat = ADDRESS_ADD;
											sendMsg(LOGINSIGN);

										} else {

											toast(error_desc);
										}

									}

								}
							}

							@Override
							public void onFailure(String responseInfo) {
								hideProgressBar();

							}
						}, false, false, null, null, getThis(), 10000);
			} else {

				showDialogs(
						"您还是游客模式",
								"是否去登录");

			}

			break;

		case ADDRESS_UPDATE:// 修改

			AddressUpdateRequest updaterequest = new AddressUpdateRequest();

			// The server-side address id is taken from the edited entity, separately from the id
			// field in the address body.
			if (addressEntity != null) {
				updaterequest.setAddress_id(addressEntity.getId() != null ? addressEntity.getId() : "");
			}

			if (sessionEntity != null) {

				updaterequest.setSession(sessionEntity);

				UserUpdateAddress updateAddress = new UserUpdateAddress();

				updateAddress.setId(id);
				updateAddress.setName(uname);
				updateAddress.setAddress(address);
				updateAddress.setTel(phone);
				updateAddress.setCountry("1");

				updateAddress
						.setCity(mCity_id != null ? mCity_id : "");
				updateAddress
						.setProvince(mPro_id != null ? mPro_id : "");
				updateAddress
						.setDistrict(mDistrict_id != null ? mDistrict_id : "");

				// Keeps the default flag of the address being edited.
				updateAddress.setDefault_address(addressEntity.getDefault_address() != null
						? addressEntity.getDefault_address() : "0");

				updaterequest.setAddress(updateAddress);


				String json_add = JsonUtil.getNoRequestJson(updaterequest);

				Map<String, Object> map_add = new HashMap<String, Object>();

				map_add.put("json", json_add);

				XUtilsHttp.httpPost("/address/update", map_add,
						new PostResultListener<Object>() {

							@Override
							public void postFileResult(Object content, String msg,
													   String result, String error_desc, String total, String count, String more) {
								hideProgressBar();

								if (content == null || "".equals(content)) {
									// A successful update shows a toast and closes right away,
									// without the countdown used after adding.
									if (msg.equals("1")) {

										toast("修改成功");
										finish();

									} else {

										if (error_desc.equals("您的帐号已过期")) {

											retryWhat = ADDRESS_UPDATE;
											sendMsg(LOGINSIGN);

										} else {

											toast(error_desc);
										}

									}
								}

							}

							@Override
							public void onFailure(String responseInfo) {
								hideProgressBar();
							}
						}, false, false, null, null, getThis(), 10000);
			} else {

				showDialogs(
						"您还是游客模式",
								"是否去登录");

			}

			break;
		default:
			break;
		}
	}

	/**
	 * Drives the post-add success screen: each tick hides the form and save button, shows the
	 * success panel with the seconds left, and onFinish closes the activity.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			finish();

		}

		@Override
		public void onTick(long millisUntilFinished) {

			// These visibility changes repeat on every tick; they first take effect on the first
			// tick after time.start().
			add_success.setVisibility(View.VISIBLE);
			lin_address_add.setVisibility(View.GONE);
			txt_save.setVisibility(View.GONE);
			tv_jump.setText(millisUntilFinished / 1000 + "秒后跳转到我的收货地址");

		}

	}

	@Override
	protected void bindClickView(int viewId) {
		super.bindClickView(viewId);

		switch (viewId) {

		case R.id.lin_area:
			// The picker opens only once a province list exists, from the cache or from the REGION
			// fetch.
			if (provinceList != null && provinceList.size() > 0) {
				AddressSheet addressSheet = new AddressSheet();
				addressSheet.showSheet(getThis(), this, provinceList, handler);
			}
			break;
		case R.id.txt_save:

			if (checkAddressInfo()) {
				// Values are captured at save time, so a resend after re-login posts these same
				// values.
				uname = user_name_edit.editText.getText().toString();
				phone = phone_edit.editText.getText().toString();
				address = address_edit.editText.getText().toString();
				showProgressBar();

				// The mode chosen in initLayout decides the request: edit mode updates and any
				// other case adds.
				if (addressEntity != null) {
					sendMsg(ADDRESS_UPDATE);
				} else {
					sendMsg(ADDRESS_ADD);
				}

			}
			break;
		default:
			break;

		}
	}

	/**
	 * Checks run in a fixed order and the first failure shows a toast and returns false: name,
	 * phone present, exactly 11 characters after trimming, the PhoneNumUtils pattern, then a
	 * detailed address. A 10-digit phone therefore stops at the length check before the pattern is
	 * tried.
	 */
	public boolean checkAddressInfo() {
		String phone = phone_edit.editText.getText().toString().trim();

		if (user_name_edit.editText.getText() == null
				|| user_name_edit.editText.getText().toString().trim().length() == 0) {
			toast("请输入姓名");
			return false;
		} else if (phone == null || phone.length() == 0) {
			toast("请输入手机号");
			return false;
		} else if (phone_edit.editText.getText().toString().trim().length() != 11) {
			toast("手机号必须为11位");
			return false;
		} else if (!PhoneNumUtils.matchPhoneNumber(phone)) {
			toast("手机号不正确");
			return false;
		} else if (address_edit.editText.getText() == null
				|| address_edit.editText.getText().toString().trim().length() == 0) {

			toast("请输入详细地址");
			return false;
		} else if (addressEntity == null) {
			if (mCity_id == null || mCity_id.equals("")) {

				toast("请选择地区");
				return false;
			}
		}
		return true;
	}

	@Override
	public void onAddressSheetClick(int whichButton) {

		switch (whichButton) {

		}

	}

}
