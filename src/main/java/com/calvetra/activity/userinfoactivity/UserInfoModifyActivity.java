/*
 * Lets the user change their real name and avatar, then saves both to the server. initLayout fills
 * the views from the cached login user and loads provinces, from DbTools if cached or otherwise
 * through a REGION request. The avatar flow runs from the action sheet to the gallery or camera,
 * then to a crop activity, and ends with the cropped bitmap stored in a field. Saving posts the
 * name and a Base64 JPEG of that bitmap to /user/edit; on success it updates UserInfo, sets the
 * static modify_flag and finishes. An expired-account error records retryWhat and sends LOGINSIGN,
 * which signs in again with stored credentials and then resends the failed request.
 */
package com.calvetra.activity.userinfoactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.calvetra.R;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.DataEntity;
import com.calvetra.entity.ProvinceEntity;
import com.calvetra.entity.SessionEntity;
import com.calvetra.entity.UserEntity;
import com.calvetra.request.CouponRequest;
import com.calvetra.request.ModifyRequest;
import com.calvetra.request.RegionRequest;
import com.calvetra.tools.DbTools;
import com.calvetra.tools.FileUtil;
import com.calvetra.tools.JsonUtil;
import com.calvetra.tools.RegionSort;
import com.calvetra.tools.SelectPicBackUtils;
import com.calvetra.tools.UserInfo;
import com.calvetra.utils.httputils.DrawableUtil;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.calvetra.widget.ActionSheet;
import com.calvetra.widget.CircleImageView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料修改
 */
public class UserInfoModifyActivity extends BaseActivity implements
		ActionSheet.OnActionSheetSelected {

	/**
	 * Cached login user from UserInfo; its head and name fill the views and its id goes into the
	 * avatar file name, so it must be non-null when the screen opens.
	 */
	private UserEntity loginmodel;
	private DbTools dbTools;
	/**
	 * Latest user returned by /user/info or /user/edit.
	 */
	private UserEntity userEntity;
	/**
	 * Session attached to every request; replaced when LOGINSIGN succeeds.
	 */
	private SessionEntity sessionEntity;
	/**
	 * Province list read from DbTools under "province" or fetched by REGION and then cached there.
	 */
	private List<ProvinceEntity> provinceList;
	//图片修改
	/* 头像目录 */
	private static final String HEAD_DIRTH = "calvetra" + File.separator + "images";
	/**
	 * Request codes for onActivityResult: 0 for a gallery pick, 1 for a camera shot, 2 for the
	 * crop result that both of the first two lead to.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int PHOTO_REQUEST_CODE = 1;
	public static final int RESULT_REQUEST_CODE = 2;
	/**
	 * Static so other screens can read it after this activity finishes; set to true on a
	 * successful save and not reset here.
	 */
	public static boolean modify_flag = false;// 资料是否已修改

	// 设置头像修改
	@ViewInject(R.id.user_realy_name)
	private EditText user_realy_name;// 真实姓名
	@ViewInject(R.id.user_info_icon)
	private CircleImageView user_info_icon;
	@ViewInject(R.id.save_btn)
	private Button save_btn;

	@ViewInject(R.id.user_info_tab) private RelativeLayout user_info_tab; 
	/**
	 * Cropped avatar taken from the crop result; it stays null until a crop finishes, and while
	 * null the save request carries no user_head.
	 */
	private Bitmap bitmap;

	/**
	 * Handler message codes for sendMsg/initHandler; they are distinct from the activity request
	 * codes, which use a separate channel.
	 */
	private final int REGION = 0;// 获取省份市区
	private static final int USER_INFO = 1;// 获取用户信息
	private static final int MODIFYUSER = 5;// 修改保存个人资料
	private final int LOGINSIGN = 4;// 登录
	/**
	 * Set just before LOGINSIGN so the sign-in callback knows whether to resend REGION or
	 * MODIFYUSER.
	 */
	private int retryWhat;// 重新登录后重发的请求

	@Override
	public void initLayout() {

		setContentView(R.layout.acitivity_modify_userinfo);
		// Must follow setContentView so the @ViewInject fields can be found in the inflated
		// layout.
		initViewInstance();
		setVisibility();
		setHead_Name("修改信息");
		loginmodel = UserInfo.getLoginBackVo();
		sessionEntity = UserInfo.getSession();
		dbTools = DbTools.getInstance(getThis());
		
		initViews(loginmodel);
		provinceList = new ArrayList<ProvinceEntity>();
		// Replaces the empty list just created; an empty or null result falls through to a server
		// fetch.
		provinceList = dbTools.getList("province");
		if (provinceList == null || provinceList.size() < 1) {// 本地没有数据时从服务器加载
			sendMsg(REGION);
		} else {
			// Lists fetched by REGION are cached without this sort.
			Collections.sort(provinceList, new RegionSort());
		}
		setOnClick();
	}

	/**
	 * All three views report clicks to this activity; bindClickView then handles them by view id.
	 */
	private void setOnClick() {
		//设置头像
		user_info_icon.setOnClickListener(this);
		save_btn.setOnClickListener(this);
		user_info_tab.setOnClickListener(this);
	}

	/**
	 * Clearing the background resource with 0 leaves only the round image loaded by DrawableUtil;
	 * a null true name shows as empty text.
	 */
	private void initViews(UserEntity loginmodel) {
		user_info_icon.setBackgroundResource(0);
		DrawableUtil.DisplayRoundImg(user_info_icon, loginmodel.getUser_head());
		user_realy_name.setText(loginmodel.getTrue_name() != null ? loginmodel.getTrue_name() : "");

	}

	@Override
	public void initHandler(Message msg) {
		switch (msg.what) {
		case LOGINSIGN:
			try {
				// Re-login builds {"name","password"} from the values DbTools holds under "uname"
				// and "pwd".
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
										// On success, the login user and session are updated in
										// both the fields and UserInfo before retryWhat is resent,
										// so the retried request carries the new session; an empty
										// reply retries nothing.
										loginmodel = dataEntity.getUser();
										UserInfo.setSession(dataEntity.getSession());
										UserInfo.setLoginBackVo(loginmodel);
										sessionEntity = dataEntity.getSession();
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
				hideProgressBar();
				e.printStackTrace();
			}
			break;
		case REGION:// 初始化省市信息
			RegionRequest regionRequest = new RegionRequest();
			// The empty parent id is sent as is; this call passes null and a TypeToken instead of
			// an entity instance, so the reply arrives typed as List<ProvinceEntity>.
			regionRequest.setParent_id("");
			String json = JsonUtil.getNoRequestJson(regionRequest);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("json", json);
			XUtilsHttp.httpPost("/region", map,
					new PostResultListener<Object>() {
						@Override
						public void postFileResult(Object content, String msg, String result, String error_desc, String total, String count, String more) {
							//判断数据是否为空
							if (content!=null&&!"".equals(content)) {
								provinceList = (List<ProvinceEntity>) content;
								dbTools.setList(provinceList, 1, "province");
							}else if (!msg.equals("1")) {
								if (error_desc.equals("您的帐号已过期")) {
									retryWhat = REGION;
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
					}, true, false, null, new TypeToken<List<ProvinceEntity>>() {
					}.getType(), getThis(), 10000);
			break;
		case USER_INFO: // 用户信息
			// Fetches the current user for the session and redraws the views from the reply.
			CouponRequest xCouponRequest = new CouponRequest();
			xCouponRequest.setSession(sessionEntity);
			String jsonStr = JsonUtil.getNoRequestJson(xCouponRequest);
			Map<String, Object> mapdata = new HashMap<String, Object>();
			mapdata.put("json", jsonStr);
			XUtilsHttp.httpPost("/user/info", mapdata,
					new PostResultListener<Object>() {

						@Override
						public void postFileResult(Object content, String msg, String result, String error_desc, String total, String count, String more) {
							try {
								hideProgressBar();
								if (content!=null&&!"".equals(content)) {
									userEntity = (UserEntity) content;
									initViews(userEntity);

								} 
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(String responseInfo) {
							hideProgressBar();
						}
					}, false, false, new UserEntity(), null, getThis(),
					10000);
			break;
		case MODIFYUSER:// 保存个人信息
			// The progress bar is hidden in each callback.
			showProgressBar();
			ModifyRequest xUserEditRequest = new ModifyRequest();
			if (bitmap != null) {
				// The avatar is re-encoded each time this case runs, including the resend after a
				// re-login.
				xUserEditRequest.setUser_head(uploadAvatar(bitmap));// 上传图片
			}
			true_name = user_realy_name.getText().toString();
			xUserEditRequest.setTrue_name(true_name != null ? true_name : "");// 真实姓名

			xUserEditRequest.setSession(sessionEntity);
			String jsonStr1 = JsonUtil.getNoRequestJson(xUserEditRequest);
			Map<String, Object> mapdata1 = new HashMap<String, Object>();
			mapdata1.put("json", jsonStr1);

			XUtilsHttp.httpPost("/user/edit", mapdata1,
					new PostResultListener<Object>() {
						@Override
						public void postFileResult(Object content, String msg, String result, String error_desc, String total, String count, String more) {
							try {
								hideProgressBar();
								// Success caches the new user, marks the profile as modified and
								// closes the screen.
								if (content!=null&&!"".equals(content)) {
									userEntity = (UserEntity) content;
									UserInfo.setLoginBackVo(userEntity);
									modify_flag = true;
									initViews(userEntity);
									toast("修改成功");
									UserInfoModifyActivity.this.finish();
								}else if (msg.equals("0")) {
									if (error_desc.equals("您的帐号已过期")) {
										retryWhat = MODIFYUSER;
										sendMsg(LOGINSIGN);
									}else{
										toast(error_desc);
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
					}, false, false, new UserEntity(), null, getThis(),
					10000);
			break;
		}
	}
	private String username, password;
	private String true_name = "";
	@Override
	protected void bindClickView(int viewId) {
		super.bindClickView(viewId);
		switch (viewId) {
		case R.id.user_info_tab:// 设置头像
			ActionSheet.showSheet(getThis(), this);
			break;
		case R.id.user_info_icon:// 设置头像
			ActionSheet.showSheet(getThis(), this);
			break;
		case R.id.save_btn:// 保存
			sendMsg(MODIFYUSER);
			break;
		default:
			break;
		}
	}

	/**
	 * 将用户头像编码为Base64字符串
	 * 
	 * @param bm
	 */
	private String uploadAvatar(Bitmap bm) {
		BitmapDrawable bd = new BitmapDrawable(bm);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// The bitmap is written as JPEG at quality 100; Base64.DEFAULT breaks lines every 76
		// characters, and the replace below strips those breaks so the value is one line inside
		// the JSON.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] buffer = stream.toByteArray();
		String userimg = Base64.encodeToString(buffer, 0, buffer.length,
				Base64.DEFAULT);
		userimg = userimg.replace("\n", "");
		// 回收
		if (bm != null && bm.isRecycled()) {
			bm.recycle();
		}
		return userimg;

	}

	@Override
	public void onActionSheetClick(int whichButton) {
		switch (whichButton) {
		case 0:// 相册
			if (!FileUtil.isDirExist(HEAD_DIRTH))
				FileUtil.createSDDirs(HEAD_DIRTH);
			filePath = FileUtil.SDCardRoot + HEAD_DIRTH + "headImg"
					+ loginmodel.getId()
					+ System.currentTimeMillis() + ".png";
			// ACTION_PICK on the external images URI returns the chosen image's URI in the result
			// intent.
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, IMAGE_REQUEST_CODE);
			break;
		case 1:// 照相
			if (!FileUtil.isDirExist(HEAD_DIRTH))
				FileUtil.createSDDirs(HEAD_DIRTH);
			filePath = FileUtil.SDCardRoot + HEAD_DIRTH + "headImg"
					+ loginmodel.getId()
					+ System.currentTimeMillis() + ".png";
			photo();
			break;
		default:
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void photo() {
		// The photo is saved in the external storage root under a 12-digit yyMMddHHmmss name with
		// no extension.
		File outDir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		if (!outDir.exists()) {
			outDir.mkdirs();
		}
		File outFile = new File(outDir, new SimpleDateFormat("yyMMddHHmmss")
				.format(new Date()));

		Uri imageUri = Uri.fromFile(outFile);
		// Kept because, with EXTRA_OUTPUT set, the camera writes to that file and onActivityResult
		// reads the photo from this path rather than from the result intent.
		photoFilePath = outFile.getAbsolutePath();

		Intent intentBc = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intentBc.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intentBc, PHOTO_REQUEST_CODE);
	}

	private String photoFilePath = "";
	private String filePath = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ContentResolver resolver = getContentResolver();
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			// A gallery result needs data for its URI, while the camera branch reads
			// photoFilePath. Either one is ignored unless the result is RESULT_OK and storage is
			// mounted, and then the current avatar stays.
			if (data != null) {
				if (resultCode == Activity.RESULT_OK) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						SelectPicBackUtils.crop(data.getData(), this,
								RESULT_REQUEST_CODE);
					}
				}
			}
			break;
		case PHOTO_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File f = new File(photoFilePath);// 拍照之前设置的照片存放路径
					SelectPicBackUtils.crop(Uri.fromFile(f), this,
							RESULT_REQUEST_CODE);
				}
			}
			break;
		case RESULT_REQUEST_CODE:
			if (data != null) {
				// The crop result carries the bitmap in the "data" extra; it is shown at once and
				// is sent only when the user saves.
				bitmap = data.getExtras().getParcelable("data");
				// 显示裁剪后的图片
				user_info_icon.setImageBitmap(bitmap);	
			}
			break;
		default:
			break;
		}
	}
}
