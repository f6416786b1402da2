/*
 * Shows the signed-in user's delivery addresses in a list and lets the user add, edit, delete or
 * choose a default address. Each server call is started by a message code: the activity's own
 * codes go through sendMsg into initHandler, while the adapter posts its delete, edit and default
 * choices to the private handler field. Every request sends the cached session, or an empty one if
 * none is cached. When the server answers with the account-expired text, the failing code is saved
 * in retryWhat, the user is signed in again and the saved code is sent a second time. The address
 * list, the session and the chosen default are shared state across these callbacks.
 */
package com.calvetra.activity.userinfoactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.adapter.userapt.UserAddressAdapter;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.DataEntity;
import com.calvetra.entity.SessionEntity;
import com.calvetra.entity.UserAddressEntity;
import com.calvetra.entity.UserEntity;
import com.calvetra.request.UserAddressDeleteRequest;
import com.calvetra.tools.DbTools;
import com.calvetra.tools.JsonUtil;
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

public class UserAddressActivity extends BaseActivity {

    @ViewInject(R.id.btn_add_address)
    private LinearLayout btn_add_address;
    @ViewInject(R.id.list_view_address)
    private ListView listView;
    @ViewInject(R.id.txt_save)
    private TextView txt_save;
    /**
     * Message codes used as msg.what, both by sendMsg into initHandler and by the adapter into the
     * handler field, so each value must stay distinct.
     */
    private final int ADDRESS_LIST = 0;
    private final int ADDRESS_UPDATE = 1;
    private final int ADDRESS_ADD = 2;
    private final int ADDRERSS_DEELETE = 3;
    private final int LOGINSIGN = 4;
    private final int SET_ADDRESS_SETDEFAULT = 5;
    private final int ADDRESS_SETDEFAULT = 6;
    /**
     * The address picked as the new default; it is set only by the SET_ADDRESS_SETDEFAULT message
     * and read when the ADDRESS_SETDEFAULT request is built.
     */
    private UserAddressEntity defaultAddress;
    /**
     * Static, so it keeps its value after this activity is gone; it is set to true whenever the
     * adapter reports a new selection.
     */
    public static boolean flag = false;
    private UserAddressAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place and never
     * replaced.
     */
    private List<UserAddressEntity> addressList;
    private SessionEntity sessionEntity;
    private DbTools dbTools;
    private String username, password;
    private UserEntity loginmodel;
    // 重新登录后重发的请求
    private int retryWhat;

    @Override
    public void initLayout() {
        // The layout must be set and the views injected before any of the fields below are used.
        setContentView(R.layout.activity_useraddress);
        initViewInstance();
        setHead_Name("收货地址");
        setVisibility();
        txt_save.setText("保存");
        txt_save.setOnClickListener(this);
        dbTools = DbTools.getInstance(getThis());
        addressList = new ArrayList<UserAddressEntity>();
        // The handler is passed to the adapter so that its row actions come back as
        // ADDRERSS_DEELETE, ADDRESS_UPDATE and SET_ADDRESS_SETDEFAULT messages.
        adapter = new UserAddressAdapter(getThis(), R.layout.activity_address_item, addressList, handler);
        listView.setAdapter(adapter);
        adapter.setOncheckChanged(new UserAddressAdapter.OnMyCheckChangedListener() {
            @Override
            public void setSelectID(int selectID) {
                adapter.setSelectID(selectID);
                adapter.notifyDataSetChanged();
                flag = true;
            }
        });
        btn_add_address.setOnClickListener(this);
        // The progress bar stays up until the first list request's callback hides it.
        showProgressBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session and login data are read again on each resume, because they may have changed
        // on another screen or after a re-login.
        sessionEntity = UserInfo.getSession();
        loginmodel = UserInfo.getLoginBackVo();
        // reloadData only appends, so the list is emptied first to avoid showing the addresses
        // twice after returning from the add or edit screen.
        addressList.clear();
        sendMsg(ADDRESS_LIST);
    }

    @Override
    protected void bindClickView(int viewId) {
        super.bindClickView(viewId);
        switch (viewId) {
            case R.id.btn_add_address:
                to(getThis(), UserAddressAddAcitivty.class);
                break;
            case R.id.txt_save:
                // Saving needs a chosen address. The button is hidden once the request starts,
                // which stops a second tap from sending it again.
                if (defaultAddress != null) {
                    txt_save.setVisibility(View.GONE);
                    sendMsg(ADDRESS_SETDEFAULT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Appends the new rows and refreshes the adapter. The null check covers a call made before
     * initLayout has built the adapter.
     */
    private void reloadData(List<UserAddressEntity> list) {
        addressList.addAll(list);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initHandler(Message msg) {
        // Handles the codes given to sendMsg. Requests that fail because the account expired come
        // back here through LOGINSIGN.
        switch (msg.what) {
            case ADDRESS_LIST://获取收货地址列表/address/list
                final DataEntity dataEntity = new DataEntity();
                if (sessionEntity != null) {
                    dataEntity.setSession(sessionEntity);
                } else {
                    SessionEntity sessionEntity = new SessionEntity();
                    sessionEntity.setSid("");
                    sessionEntity.setUid("");
                    dataEntity.setSession(sessionEntity);
                }
                String jsonstr = JsonUtil.getNoRequestJson(dataEntity);
                Map<String, Object> sessionEntitymap = new HashMap<>();
                sessionEntitymap.put("json", jsonstr);
                XUtilsHttp.httpPost("/address/list", sessionEntitymap, new PostResultListener<Object>() {

                    @Override
                    public void postFileResult(Object content, String msg,
                                               String result, String error_desc, String total, String count,
                                               String more) {
                        hideProgressBar();
                        if (content != null && !"".equals(content)) {
                            // The cast relies on the List<UserAddressEntity> TypeToken given to
                            // httpPost below.
                            List<UserAddressEntity> list = (List<UserAddressEntity>) content;
                            reloadData(list);
                        } else if (!msg.equals("1")) {
                            if (error_desc.equals("您的帐号已过期")) {
                                // The list code is stored so that a successful sign-in sends this
                                // same request again.
                                retryWhat = ADDRESS_LIST;
                                sendMsg(LOGINSIGN);
                            } else {
                                toast(error_desc);
                            }
                            return;
                        }
                    }

                    @Override
                    public void onFailure(String responseInfo) {
                        hideProgressBar();
                    }
                }, true, false, null, new TypeToken<List<UserAddressEntity>>() {
                }.getType(), getThis(), 10000);
                break;

            case LOGINSIGN:
                try {
                    JSONObject jsonObject = new JSONObject();// json对象
                    // Signs in again with the name and password stored under "uname" and "pwd".
                    // This runs only when a request reports that the account has expired.
                    username = dbTools.getString("uname");
                    password = dbTools.getString("pwd");
                    jsonObject.put("name", username);
                    jsonObject.put("password", password);
                    Map<String, Object> map = new HashMap<>();
                    map.put("json", jsonObject.toString());
                    XUtilsHttp.httpPost("/user/signin", map, new PostResultListener<Object>() {
                        @Override
                        public void postFileResult(Object content, String msg,
                                                   String result, String error_desc, String total,
                                                   String count, String more) {
                            try {
                                hideProgressBar();
                                if (content != null && !"".equals(content)) {
                                    DataEntity doc = (DataEntity) content;
                                    loginmodel = doc.getUser();
                                    // The new session is stored both in UserInfo and in the field,
                                    // so the retried request and later screens use it.
                                    UserInfo.setSession(doc.getSession());
                                    UserInfo.setLoginBackVo(loginmodel);
                                    sessionEntity = doc.getSession();
                                    // Sends the request that failed, for example
                                    // ADDRESS_SETDEFAULT (6) after a default save came back
                                    // expired. If the sign-in returns no content, nothing is
                                    // retried.
                                    sendMsg(retryWhat);
                                } else {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String responseInfo) {
                            hideProgressBar();

                        }
                    }, false, false, new DataEntity(), null, getThis(), 10000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case ADDRESS_SETDEFAULT:
                // /address/setDefault设置默认收货地址
                UserAddressDeleteRequest setDefault = new UserAddressDeleteRequest();
                // defaultAddress must be set here. The button path and the handler path both check
                // for null before sending this code, and a retry keeps the same value.
                setDefault.setAddress_id(defaultAddress.getId());
                if (sessionEntity != null) {
                    setDefault.setSession(sessionEntity);
                } else {
                    SessionEntity sessionEntity = new SessionEntity();
                    sessionEntity.setSid("");
                    sessionEntity.setUid("");
                    setDefault.setSession(sessionEntity);
                }
                String jsonstr1 = JsonUtil.getNoRequestJson(setDefault);
                Map<String, Object> sessionEntitymap1 = new HashMap<>();
                sessionEntitymap1.put("json", jsonstr1);
                XUtilsHttp.httpPost("/address/setDefault", sessionEntitymap1, new PostResultListener<Object>() {

                    @Override
                    public void postFileResult(Object content, String msg,
                                               String result, String error_desc, String total, String count,
                                               String more) {
                        hideProgressBar();
                        if (content != null && !"".equals(content)) {
                            toast("保存成功");

                            // Clears the default flag on every other address, matched by id, then
                            // marks the chosen one. For example, with ids 3, 5 and 8 and 5 chosen,
                            // ids 3 and 8 get "0" and the chosen entity gets "1".
                            for (int i = 0; i < addressList.size(); i++) {
                                if (!addressList.get(i).getId().equals(
                                        defaultAddress.getId())) {
                                    addressList.get(i).setDefault_address("0");
                                }
                            }
                            defaultAddress.setDefault_address("1");
                            adapter.notifyDataSetChanged();

                        } else if (!msg.equals("1")) {
                            if (error_desc.equals("您的帐号已过期")) {
                                retryWhat = ADDRESS_SETDEFAULT;
                                sendMsg(LOGINSIGN);
                            } else {
                                toast(error_desc);
                            }
                            return;
                        }
                    }

                    @Override
                    public void onFailure(String responseInfo) {
                        hideProgressBar();
                    }
                }, false, false, null, null, getThis(), 10000);
                break;
            default:
                break;
        }
    }

    /**
     * Receives row actions from UserAddressAdapter. Each message carries the affected
     * UserAddressEntity in msg.obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADDRERSS_DEELETE:// address/delete
                    // The same entity instance is later removed from addressList, so msg.obj must
                    // be the object held in that list.
                    UserAddressEntity address = (UserAddressEntity) msg.obj;
                    UserAddressDeleteRequest addressDeleteVo = new UserAddressDeleteRequest();
                    if (sessionEntity != null) {
                        addressDeleteVo.setSession(sessionEntity);
                    } else {
                        // The local sessionEntity hides the field and only fills in an empty
                        // session when none is cached.
                        SessionEntity sessionEntity = new SessionEntity();
                        sessionEntity.setSid("");
                        sessionEntity.setUid("");
                        addressDeleteVo.setSession(sessionEntity);
                    }
                    addressDeleteVo.setAddress_id(address.getId());// 收货地址ID
                    String jsons = JsonUtil.getNoRequestJson(addressDeleteVo);
                    Map<String, Object> requestmap = new HashMap<String, Object>();
                    requestmap.put("json", jsons);
                    XUtilsHttp.httpPost("/address/delete", requestmap, new PostResultListener<Object>() {
                        @Override
                        public void postFileResult(Object content, String msg,
                                                   String result, String error_desc, String total, String count,
                                                   String more) {
                            hideProgressBar();
                            if (content != null && !"".equals(content)) {

                            } else {
                                // A delete counts as successful only when content is empty and msg
                                // is "1".
                                if (msg.equals("1")) {
                                    // After a delete the selection is reset to -1, so no row stays
                                    // checked at a shifted position.
                                    addressList.remove(address);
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
                    }, false, false, null, null, getThis(), 1);
                    break;
                case ADDRESS_UPDATE:
                    UserAddressEntity address2 = (UserAddressEntity) msg.obj;
                    Bundle bundle = new Bundle();
                    // Opens the add screen with the address under the key "modify", so the add
                    // screen receives the entry to edit.
                    bundle.putSerializable("modify", address2);
                    to(getThis(), UserAddressAddAcitivty.class, bundle);
                    break;

                case SET_ADDRESS_SETDEFAULT:
                    // Stores the chosen address and starts the save at once. finish() then closes
                    // the screen whether or not an address was chosen.
                    defaultAddress = (UserAddressEntity) msg.obj;
                    if (defaultAddress != null) {
                        showProgressBar();
                        sendMsg(ADDRESS_SETDEFAULT);
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

}
