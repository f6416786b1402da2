/*
 * Manages the signed-in user's identity-card records. Each onResume fetches the card list for the
 * session's user id and shows it through an IcardAdapter. That adapter is given the local handler,
 * which receives edit, delete and save messages carrying an IcardEntity in msg.obj. Edits open
 * IdentityCardsAddAcitivty with the card, deletes are posted straight from the handler, and save
 * queues ICARD_SETDEFAULT for initHandler. If the list or set-default call returns the
 * expired-account error, LOGINSIGN signs in again with the stored name and password and saves the
 * new session and user in UserInfo.
 */
package com.calvetra.activity.userinfoactivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.adapter.userapt.IcardAdapter;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.DataEntity;
import com.calvetra.entity.IcardEntity;
import com.calvetra.entity.SessionEntity;
import com.calvetra.entity.UserEntity;
import com.calvetra.tools.DbTools;
import com.calvetra.tools.UserInfo;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityCardsActivity extends BaseActivity {
	private DbTools dbTools;
	@ViewInject(R.id.btn_add_cards)
	private LinearLayout btn_add_cards;
	@ViewInject(R.id.txt_save)
	private TextView txt_save;
	@ViewInject(R.id.list_view_cards)
	private ListView listView;
	private List<IcardEntity> list;
	private IcardAdapter adapter;
	/**
	 * Overwritten by every message the local handler receives. ICARD_SETDEFAULT and its callback
	 * read it, so it holds the card last acted on.
	 */
	IcardEntity icardEntity;
	private SessionEntity sessionEntity;
	private UserEntity loginmodel;

	/**
	 * ICARD_UPDATE, ICARD_DEELETE and SET_ICARD_SETDEFAULT go to the local handler; ICARD_LIST,
	 * LOGINSIGN and ICARD_SETDEFAULT are handled in initHandler.
	 */
	final private int ICARD_LIST = 0x000;
	final private int ICARD_UPDATE = 0x001;
	final private int ICARD_ADD = 0x002;
	final private int ICARD_DEELETE = 0x003;
	final private int LOGINSIGN = 0x0004;
	final private int SET_ICARD_SETDEFAULT = 0x0005;
	final private int ICARD_SETDEFAULT = 0x0006;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_identity_cards);
		initViewInstance();
		setHead_Name("实名认证");
		setVisibility();
		txt_save.setText("保存");
		txt_save.setOnClickListener(this);
		dbTools = DbTools.getInstance(getThis());
		// Starts empty and is replaced by the parsed list once a fetch succeeds.
		list = new ArrayList<IcardEntity>();
		btn_add_cards.setOnClickListener(this);
		// The list request's callback hides this again.
		showProgressBar();
	}

	/**
	 * Static, so its value outlives this activity; it is set to true whenever a card list arrives.
	 */
	public static boolean flag = false;

	@Override
	protected void onResume() {
		super.onResume();

		sessionEntity = UserInfo.getSession();
		loginmodel = UserInfo.getLoginBackVo();
		// Session and user are re-read and the list refetched on every resume. Cards added in
		// IdentityCardsAddAcitivty, or a session renewed by a re-login, are therefore picked up on
		// return.
		sendMsg(ICARD_LIST);
	}

	@Override
	protected void bindClickView(int id) {
		super.bindClickView(id);
		switch (id) {
		case R.id.btn_add_cards:
			to(getThis(), IdentityCardsAddAcitivty.class);
			break;

		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The cast runs before the switch, so every message sent here must carry an
			// IcardEntity or null. Any other object throws a ClassCastException.
			icardEntity = (IcardEntity) msg.obj;

			switch (msg.what) {
			case ICARD_UPDATE:// 编辑
				Bundle bundle = new Bundle();
				bundle.putSerializable("modify", icardEntity);
				to(getThis(), IdentityCardsAddAcitivty.class, bundle);
				break;
			case ICARD_DEELETE:// 删除
				Map<String, Object> map = new HashMap<String, Object>();
				// With no session the map stays empty and the delete request is still sent.
				if (sessionEntity != null) {
					map.put("user_id", sessionEntity.getUid());
					map.put("authen_id", icardEntity.getAuthen_id());
				}

				XUtilsHttp.httpPost("http://www.shop-api.example/codeigniter/php/Authen/delete", map,
						new PostResultListener<Object>() {

							@Override
							public void postFileResult(Object content,
									String msg, String result,
									String error_desc, String total,
									String count, String more) {
								hideProgressBar();
								if (content == null || "".equals(content)) {
									// A delete counts as done when content is empty and msg is
									// "1". The card is then removed from the same list object the
									// adapter was built on, and the selection is reset to -1
									// before redrawing.
									if (msg.equals("1")) {
										list.remove(icardEntity);
										adapter.setSelectID(-1);
										adapter.notifyDataSetChanged();
										toast("删除成功");
									} else {
										toast(error_desc);
									}
								}
							}

							@Override
							public void onFailure(String responseInfo) {
								hideProgressBar();
							}
						}, false, false, null, null, getThis(),
						10000);
				break;
			case SET_ICARD_SETDEFAULT:// 保存
				// The set-default request is queued only when the message carried a card. finish
				// runs either way, so the screen closes right after queuing.
				if (icardEntity != null) {
					showProgressBar();
					sendMsg(ICARD_SETDEFAULT);
				}
				finish();
				break;
			default:
				break;
			}
		}
	};
	private String username;
	private String password;

	@Override
	public void initHandler(Message msg) {
		switch (msg.what) {
		case ICARD_LIST:// 身份证列表
			Map<String, Object> map = new HashMap<String, Object>();
			// sessionEntity is set in onResume just before this message is sent.
			map.put("user_id", sessionEntity.getUid());
			XUtilsHttp.httpPost("http://www.shop-api.example/codeigniter/php/Authen/appearance", map,
					new PostResultListener<Object>() {

						@Override
						public void postFileResult(Object content, String msg,
								String result, String error_desc,
								String total, String count, String more) {
							hideProgressBar();
							// Empty content means no list. A msg of "1" keeps the current rows,
							// the expired-account error starts a re-login, and any other error is
							// shown as a toast.
							if (content == null || "".equals(content)) {
								if (msg.equals("1")) {

								} else {
									if (error_desc.equals("您的帐号已过期")) {
										sendMsg(LOGINSIGN);
									} else {
										toast(error_desc);
									}
								}
							} else {
								flag = true;
								// The old list is cleared and then replaced by the parsed one. The
								// new adapter and the delete path both work on this new list
								// object.
								list.clear();
								list = (List<IcardEntity>) content;
								adapter = new IcardAdapter(getThis(),
										R.layout.listview_cards_item, list,
										handler);
								listView.setAdapter(adapter);
								// Selection changes reported by the adapter are stored back in it
								// and the rows are redrawn.
								adapter.setOncheckChanged(new IcardAdapter.OnMyCheckChangedListener() {

									@Override
									public void setSelectID(int selectID) {
										adapter.setSelectID(selectID);
										adapter.notifyDataSetChanged();
									}
								});
							}
						}

						@Override
						public void onFailure(String responseInfo) {
							hideProgressBar();
						}
					}, true, false, null,
					new TypeToken<List<IcardEntity>>() {
					}.getType(), getThis(), 10000);
			break;

		case LOGINSIGN:// 程序强制登录
			try {
				JSONObject jsonObject = new JSONObject();
				// Credentials are read from DbTools under "uname" and "pwd" and sent as a JSON
				// string in the "json" form field.
				username = dbTools.getString("uname");
				password = dbTools.getString("pwd");
				jsonObject.put("name", username);
				jsonObject.put("password", password);

				Map<String, Object> map2 = new HashMap<String, Object>();
				map2.put("json", jsonObject.toString());

				// A successful re-login only stores the new session and user. The card list is not
				// refetched here, so it next refreshes on onResume.
				XUtilsHttp.httpPost("/user/signin", map2,
						new PostResultListener<Object>() {

							@Override
							public void postFileResult(Object content,
									String msg, String result,
									String error_desc, String total,
									String count, String more) {
								try {
									hideProgressBar();
									if (content == null || "".equals(content)) {
									} else {
										// The cast matches the new DataEntity passed below as the
										// parse target. Saving the session in UserInfo lets the
										// next onResume use it.
										DataEntity dataEntity = (DataEntity) content;
										loginmodel = dataEntity.getUser();
										// 登录成功后保存session
										UserInfo.setSession(dataEntity
												.getSession());
										UserInfo.setLoginBackVo(loginmodel);
									}
								} catch (Exception e) {
									// Any failure while storing the login is printed and ignored;
									// the progress bar was already hidden first.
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
				// If building the JSON fails, the error is only printed and no sign-in request is
				// sent.
				e.printStackTrace();
			}
			break;

		case ICARD_SETDEFAULT:// 设置默认身份证
			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("user_id", sessionEntity.getUid());
			// Uses the card stored by the handler's SET_ICARD_SETDEFAULT message, which only
			// queues this case when that card is not null.
			map3.put("authen_id", icardEntity.getAuthen_id());
			XUtilsHttp.httpPost("http://www.shop-api.example/codeigniter/php/Authen/setDefault", map3,
					new PostResultListener<Object>() {

						@Override
						public void postFileResult(Object content, String msg,
								String result, String error_desc,
								String total, String count, String more) {
							hideProgressBar();
							if (content == null || "".equals(content)) {
								if (msg.equals("1")) {

								} else {
									if (error_desc.equals("您的帐号已过期")) {
										sendMsg(LOGINSIGN);
									} else {
										toast(error_desc);
									}
								}
							} else {
								// Non-empty content means success: the stored card is marked
								// default with "1" and the list is redrawn.
								toast("保存成功");
								icardEntity.setIs_default("1");
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onFailure(String responseInfo) {
							hideProgressBar();
						}
					}, false, false, null, null, getThis(),
					10000);
			break;
		default:
			break;
		}
	}
}
