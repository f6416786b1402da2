/*
 * Binds a grid of goods, each with a favourite toggle, and keeps that toggle in step with the
 * server. When a user is logged in, each bind calls initHandler to fetch /goods/detail and learn
 * the goods' collected state. A tap offers a guest the login screen, or posts /user/collect/create
 * or /user/collect/delete according to that state. Each response writes the new state back into
 * the GoodsEntity and redraws the icon only if the recycled icon is still tagged with that entity.
 * A successful create or delete also raises the public static COLLECTION_FALG.
 */
package com.calvetra.adapter.categoryapt;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calvetra.R;
import com.calvetra.activity.homeactivity.HomeActivity;
import com.calvetra.activity.homeactivity.LoginActivty;
import com.calvetra.adapter.base.BaseViewHolder;
import com.calvetra.adapter.base.MyBaseAdapter;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.GoodsEntity;
import com.calvetra.entity.SessionEntity;
import com.calvetra.fragment.FragmentCategory;
import com.calvetra.request.UserCollectionAddRequest;
import com.calvetra.tools.JsonUtil;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.calvetra.widget.UserDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryItemAdapter extends MyBaseAdapter<GoodsEntity> {

	/**
	 * Set true after any successful create or delete, and never reset in this class.
	 */
	public static boolean COLLECTION_FALG = false;
	private Context mContext;
	private OnMyCheckChangedListener mCheckChange;
	private int selectID = -1;
	
	private GoodsEntity goodsEntity;
	/**
	 * Switch codes read by initHandler: 0 loads the collected state, 1 adds a favourite, 2 removes
	 * it.
	 */
	private static final int GOODS = 0;
	private final int USER_COLLECT_CREATE = 1;
	private final int USER_COLLECT_DELETE = 2;

	public CategoryItemAdapter(Context context, int resource, List<GoodsEntity> list) {
		super(context, resource, list);
		mContext = context;
	}

	@Override
	public void setConvert(BaseViewHolder viewHolder, final GoodsEntity goodsCategoryEntity) {
		LinearLayout collection_btn = viewHolder.getView(R.id.collection_btn);
        final ImageView img_collection = viewHolder.getView(R.id.img_collection);
        // The icon remembers the goods it shows, so a late answer for goods no longer in this
        // recycled row leaves it alone.
        img_collection.setTag(goodsCategoryEntity);
		
		viewHolder.setTextView(R.id.child_name, goodsCategoryEntity.getName());
		viewHolder.setTextNumber(R.id.child_price, goodsCategoryEntity.getShop_price());
		viewHolder.setNormalImgPath(R.id.child_img, goodsCategoryEntity.getGoods_img());
		
		// Guests trigger no detail request, so this bind does not set their icon's image.
		if (HomeActivity.loginmodel != null) {
			Message msg = new Message();
			msg.what = GOODS;
			initHandler(msg, goodsCategoryEntity, img_collection);
		}
		
		collection_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A guest gets a dialog whose confirm button opens LoginActivty; cancel only
                // closes the dialog.
                if (HomeActivity.loginmodel == null) {
                    UserDialog.Builder builder = new UserDialog.Builder(mContext);
                    builder.setTitle("您还是游客模式是否去登录");
                    builder.setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent intent = new Intent(mContext,LoginActivty.class);
                                    mContext.startActivity(intent);
                                    dialog.dismiss();
                                }
                            });

                    builder.setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                } else {
                    // Collected "0" picks create and any other value picks delete. The value comes
                    // from the entity, as last set by the detail request or by a previous tap.
                    if (goodsCategoryEntity.getCollected().equals("0")) {
                        Message msg = new Message();
                        msg.what = USER_COLLECT_CREATE;
                        initHandler(msg, goodsCategoryEntity, img_collection);
                    } else {
                        Message msg = new Message();
                        msg.what = USER_COLLECT_DELETE;
                        initHandler(msg, goodsCategoryEntity, img_collection);
                    }
                }
            }
        });
	}

	public interface OnMyCheckChangedListener {

		void setSelectID(int position);
	}

	public void setOncheckChanged(OnMyCheckChangedListener l) {
		mCheckChange = l;
	}

	public void setSelectID(int position) {

		selectID = position;
	}



    /**
     * 数据处理
     *
     * @param msg
     */
    public void initHandler(final Message msg,final GoodsEntity goodsCategoryEntity,final ImageView img_collection) {
        // Only msg.what is read; the Message is used as a switch code and is never sent to a
        // Handler. Each case builds a UserCollectionAddRequest holding the goods id, serializes it
        // with JsonUtil, and posts it as the single form field "json".
        switch (msg.what) {
            case GOODS:
                // 商品详情
                final UserCollectionAddRequest goodsRequest = new UserCollectionAddRequest();
                // Without a stored session, the detail request goes out with no session set.
                if (null != FragmentCategory.sessionEntity) {
                    goodsRequest.setSession(FragmentCategory.sessionEntity);
                }
                goodsRequest.setGoods_id(goodsCategoryEntity.getGoods_id());
                String goodsjson = JsonUtil.getNoRequestJson(goodsRequest);
                Map<String, Object> goodsMap = new HashMap<String, Object>();
                goodsMap.put("json", goodsjson);
                XUtilsHttp.httpPost("/goods/detail", goodsMap, new PostResultListener<Object>() {

                    // Failures are ignored: no toast is shown and the icon keeps its current
                    // image.
                    @Override
                    public void onFailure(String responseInfo) {
                    }

                    @Override
                    public void postFileResult(Object content, String msg,
                                               String result, String error_desc,
                                               String total, String count, String more) {
                        try {
                            if (null != content && !"".equals(content)) {
                                // The content is cast to GoodsEntity, and its collected value is
                                // copied onto the bound entity so a later tap chooses create or
                                // delete by it.
                                GoodsEntity goodsEntity = (GoodsEntity) content;
                                goodsCategoryEntity.setCollected(goodsEntity.getCollected());
                                // "1" means a favourite and shows collection_unselector; anything
                                // else shows collection_my, only while the row still shows these
                                // goods.
                                if (img_collection.getTag() == goodsCategoryEntity) {
                                    img_collection.setImageResource(goodsEntity.getCollected().equals("1") ? R.drawable.collection_unselector : R.drawable.collection_my);
                                }
                            } else {
                                // Empty content shows the server's error text; a null error_desc
                                // shows as "null".
                                Toast.makeText(mContext, "" + error_desc, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // An exception from the cast or from reading collected is printed, and
                            // the icon is left as it was.
                            e.printStackTrace();
                        }

                    }
                }, false, false, new GoodsEntity(), null, mContext, 1);
                break;
            case USER_COLLECT_CREATE:
                // 添加收藏
                UserCollectionAddRequest createRequest = new UserCollectionAddRequest();
                if (null != FragmentCategory.sessionEntity) {
                    createRequest.setSession(FragmentCategory.sessionEntity);
                }
                createRequest.setGoods_id(goodsCategoryEntity.getGoods_id());
                String createJson = JsonUtil.getNoRequestJson(createRequest);
                Map<String, Object> createJsonMap = new HashMap<String, Object>();
                createJsonMap.put("json", createJson);
                XUtilsHttp.httpPost("/user/collect/create", createJsonMap,
                        new PostResultListener<Object>() {
                            @Override
                            public void onFailure(String responseInfo) {
                            }

                            @Override
                            public void postFileResult(Object content, String msg,
                                                       String result, String error_desc,
                                                       String total, String count, String more) {
                                // Success needs empty content and msg equal to "1". When content
                                // is present, nothing happens at all.
                                if (null == content || "".equals(content)) {
                                    if (msg.equals("1")) {
                                        Toast.makeText(mContext, "收藏成功" , Toast.LENGTH_SHORT).show();
                                        COLLECTION_FALG = true;
                                        // Sets the flag locally instead of fetching again, so the
                                        // next tap on this row chooses delete.
                                        goodsCategoryEntity.setCollected("1");
                                        if (img_collection.getTag() == goodsCategoryEntity) {
                                            img_collection.setImageResource(goodsCategoryEntity.getCollected().equals("1") ? R.drawable.collection_unselector : R.drawable.collection_my);
                                        }
                                    } else {
                                        Toast.makeText(mContext, "" + error_desc, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }, false, false, null, null, mContext, 1);
                break;
            case USER_COLLECT_DELETE:
                // 删除收藏
                UserCollectionAddRequest deleteRequest = new UserCollectionAddRequest();
                if (null != FragmentCategory.sessionEntity) {
                    deleteRequest.setSession(FragmentCategory.sessionEntity);
                } else {
                    SessionEntity session2 = new SessionEntity();
                    session2.setSid("");
                    session2.setUid("");
                    deleteRequest.setSession(session2);
                }
                deleteRequest.setGoods_id(goodsCategoryEntity.getGoods_id());
                String deleteJson = JsonUtil.getNoRequestJson(deleteRequest);
                Map<String, Object> deleteJsonMap = new HashMap<String, Object>();
                deleteJsonMap.put("json", deleteJson);
                XUtilsHttp.httpPost("/user/collect/delete", deleteJsonMap,
                        new PostResultListener<Object>() {
                            @Override
                            public void onFailure(String responseInfo) {}

                            @Override
                            public void postFileResult(Object content, String msg,
                                                       String result, String error_desc,
                                                       String total, String count, String more) {
                                if (null == content || "".equals(content)) {
                                    if (msg.equals("1")) {
                                        Toast.makeText(mContext, mContext.getResources()
                                                .getString(R.string.cancel_collection_success) + "", Toast.LENGTH_SHORT).show();
                                        COLLECTION_FALG = true;
                                        // Setting "0" makes the next tap on this row choose
                                        // create, and the icon shows collection_my.
                                        goodsCategoryEntity.setCollected("0");
                                        if (img_collection.getTag() == goodsCategoryEntity) {
                                            img_collection.setImageResource(goodsCategoryEntity.getCollected().equals("1") ? R.drawable.collection_unselector : R.drawable.collection_my);
                                        }
                                    } else {
                                        Toast.makeText(mContext, "" + error_desc, Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        }, false, false, null, null, mContext, 10000);
                break;
        }
    }

}
