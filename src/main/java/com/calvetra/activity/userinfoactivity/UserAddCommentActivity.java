/*
 * Collects a text review, a star rating and up to three pictures for each goods item of an order,
 * then posts them together as one JSON comment request. The goods list comes from either an order
 * entity or an order detail response passed in the starting intent, and every per-goods map is
 * keyed by the row position in that list. The list adapter writes typed text and user ratings into
 * the activity's maps as rows are bound and edited. The picture grid, the action sheet and the
 * activity results add or remove picture paths for the row stored in mposition. The submit click
 * validates every row first and then sends the COMMENTS message, whose handler turns the maps into
 * the request and sends it to the server.
 */
package com.calvetra.activity.userinfoactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvetra.R;
import com.calvetra.adapter.base.BaseViewHolder;
import com.calvetra.adapter.base.UserBaseAdapter;
import com.calvetra.adapter.userapt.ImageAdapter;
import com.calvetra.base.BaseActivity;
import com.calvetra.config.PostResultListener;
import com.calvetra.entity.CommentEntity;
import com.calvetra.entity.GoodsEntity;
import com.calvetra.entity.OrderListEntity;
import com.calvetra.entity.SessionEntity;
import com.calvetra.photoselector.model.PhotoModel;
import com.calvetra.photoselector.ui.PhotoSelectorActivity;
import com.calvetra.photoselector.util.CommonUtils;
import com.calvetra.request.AddDissRequest;
import com.calvetra.response.OrderDetailReponse;
import com.calvetra.tools.FileUtil;
import com.calvetra.tools.JsonUtil;
import com.calvetra.tools.UserInfo;
import com.calvetra.utils.httputils.XUtilsHttp;
import com.calvetra.widget.ActionSheet;
import com.calvetra.widget.LinearLayoutView;
import com.calvetra.widget.NoScrollGridView;
import com.calvetra.widget.WithClearEditText;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own action sheet listener, so the chosen picture source arrives in
 * onActionSheetClick. It is also the keyboard state listener of the root layout, which shows or
 * hides the submit controls through stateChange.
 */
public class UserAddCommentActivity extends BaseActivity implements ActionSheet.OnActionSheetSelected, LinearLayoutView.KeyBordStateListener {


    /**
     * The what value of the handler message that builds and posts the comment request;
     * bindClickView sends it only after validation passes.
     */
    private static final int COMMENTS = 0X1;
    /**
     * Review text per goods position, filled by each row's text watcher. A position has no entry
     * until its row has been bound and edited, and validation reports that as empty content.
     */
    private HashMap<Integer, String> hashMapContent = new HashMap<>();
    /**
     * Rating per goods position, seeded when the row is first bound and afterwards updated only by
     * user changes.
     */
    private HashMap<Integer, Float> hashStar = new HashMap<>();
    /**
     * Picture paths per goods position. Index 0 of each list is a placeholder for the add button,
     * so a list of size n holds n - 1 real pictures.
     */
    public HashMap<Integer, List<String>> mArrayList_pic;
    /**
     * Scratch reference to whichever per-goods picture list is being built or extended; the lists
     * themselves live in mArrayList_pic.
     */
    public List<String> SelectBitmap;
    @ViewInject(R.id.diss_listview)
    private ListView diss_listview;
    @ViewInject(R.id.anonymity_check)
    private CheckBox anonymity_check;
    private UserDissAdapter adapter;
    private OrderListEntity orderListEntity;
    private OrderDetailReponse reponse;
    public static boolean isOnResume = false;
    @ViewInject(R.id.btn_add_diss)
    private LinearLayout btn_add_diss;
    @ViewInject(R.id.anonymity_lin)
    private LinearLayout anonymity_lin;
    @ViewInject(R.id.lin_root)
    private LinearLayoutView root;
    private SessionEntity sessionEntity;
    private String evaluate_content;
    private float evaluate_star;
    /**
     * File path given to the camera as its output, read back when the camera result for request
     * code 1 arrives.
     */
    private String path;
    /**
     * Goods position whose add button opened the action sheet, so results from the photo selector
     * or camera land in that row's list.
     */
    private int mposition;
    /**
     * Adapter of the picture grid in the most recently bound row, replaced on every bind.
     */
    public ImageAdapter imageAdapter;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_comment);
        setHead_Name("发表评价");
        setVisibility();
        initViewInstance();
        isOnResume = true;
        // One of these two extras is expected. The order entity wins when both are present, and
        // every later branch tests the two in the same order; if neither is set, no adapter is
        // created.
        orderListEntity = (OrderListEntity) getIntent().getSerializableExtra("order_goods");
        reponse = (OrderDetailReponse) getIntent().getSerializableExtra("order_reponse");
        // Reviews default to anonymous; the checkbox value is read only at submit time.
        anonymity_check.setChecked(true);

        sessionEntity = UserInfo.getSession();
        if (orderListEntity != null) {
            // One list per goods item, each starting with only the placeholder, so a three-item
            // order gets keys 0, 1 and 2.
            mArrayList_pic = new HashMap<>();
            for (int i = 0;i < orderListEntity.getGoods_list().size();i++){
                SelectBitmap = new ArrayList<>();
                // the first entry stands for the add-picture button
                SelectBitmap.add("(R.drawable.icon_1000");
                mArrayList_pic.put(i,SelectBitmap);
            }
            adapter = new UserDissAdapter(getThis(), R.layout.goods_diss_item, orderListEntity.getGoods_list(), getThis());
            diss_listview.setAdapter(adapter);
        }else if (reponse != null) {
            mArrayList_pic = new HashMap<>();
            for (int i = 0;i < reponse.getGoods_list().size();i++){
                SelectBitmap = new ArrayList<>();
                SelectBitmap.add("(R.drawable.icon_1000");
                mArrayList_pic.put(i,SelectBitmap);
            }
            adapter = new UserDissAdapter(getThis(), R.layout.goods_diss_item, reponse.getGoods_list(), getThis());
            diss_listview.setAdapter(adapter);
        }

        // The activity is the click listener, so the submit tap reaches bindClickView.
        btn_add_diss.setOnClickListener(this);
        root.setKeyBordStateListener(this);

    }

    @Override
    public void initHandler(Message msg) {
        switch (msg.what) {

            case COMMENTS:
                // Reached through bindClickView after SubmitEvaluate has passed, so every position
                // has non-null text and rating here.
                final AddDissRequest request = new AddDissRequest();
                request.setSession(sessionEntity);
                request.setOrder_id(orderListEntity != null ? orderListEntity.getOrder_id() : reponse.getOrder_id());
                //匿名打勾
                request.setAnonymous(anonymity_check.isChecked());
                final List<CommentEntity> commentEntityList = new ArrayList<>();
                if (orderListEntity != null) {
                    for (int i = 0; i < orderListEntity.getGoods_list().size(); i++) {
                        CommentEntity commentEntity = new CommentEntity();
                        List<String> img_url = new ArrayList<>();
                        // Index 0 is the add-button placeholder and is skipped; entries from index
                        // 1 on are local file paths.
                        for (int j = 0; j < mArrayList_pic.get(i).size(); j++) {
                            if (j != 0) {
                                String globurl = mArrayList_pic.get(i).get(j);
                                // Each picture is decoded at half width and height (for example,
                                // 4000x3000 becomes 2000x1500), then encoded into the request as
                                // Base64 JPEG text; a picture that is gone or cannot be decoded is
                                // left out.
                                Bitmap mBitmap = getLoacalBitmap(globurl);
                                if (mBitmap == null) continue;
                                img_url.add(uploadAvatar(mBitmap));
                            }
                        }
                        commentEntity.setComment_image(img_url);
                        commentEntity.setContent(hashMapContent.get(i));
                        // The float is sent as text, so a rating of 4 stars goes out as "4.0".
                        commentEntity.setComment_rank(String.valueOf(hashStar.get(i)));
                        commentEntity.setGoods_id(orderListEntity.getGoods_list().get(i).getGoods_id());
                        commentEntityList.add(commentEntity);
                    }
                }else {
                    for (int i = 0; i < reponse.getGoods_list().size(); i++) {
                        CommentEntity commentEntity = new CommentEntity();
                        List<String> img_url = new ArrayList<>();
                        for (int j = 0; j < mArrayList_pic.get(i).size(); j++) {
                            if (j != 0) {
                                String globurl = mArrayList_pic.get(i).get(j);
                                Bitmap mBitmap = getLoacalBitmap(globurl);
                                if (mBitmap == null) continue;
                                img_url.add(uploadAvatar(mBitmap));
                            }
                        }
                        commentEntity.setComment_image(img_url);
                        commentEntity.setContent(hashMapContent.get(i));
                        commentEntity.setComment_rank(String.valueOf(hashStar.get(i)));
                        commentEntity.setGoods_id(reponse.getGoods_list().get(i).getGoods_id());
                        commentEntityList.add(commentEntity);
                    }
                }


                request.setComment_goods(commentEntityList);
                // The whole request, pictures included, travels as one JSON string in the form
                // field json.
                String jsonstr = JsonUtil.getNoRequestJson(request);
                Map<String, Object> map = new HashMap<>();
                map.put("json", jsonstr);
                XUtilsHttp.httpPost("/comments/add", map, new PostResultListener<Object>() {
                    @Override
                    public void postFileResult(Object content, String msg, String result, String error_desc, String total, String count, String more) {
                        try {
                            hideProgressBar();
                            // Success needs an empty content payload and a msg of "1", and then
                            // the activity closes. Any other msg shows the failure toast, and a
                            // non-empty content does nothing beyond hiding the progress bar.
                            if (content == null || "".equals(content)) {
                                if (msg.equals("1")) {
                                    toast("评论成功");
                                    finish();
                                } else {
                                    toast("评论失败");
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String responseInfo) {
                        // A network failure only hides the progress bar; the activity stays open
                        // so the user can submit again.
                        hideProgressBar();

                    }

                }, false, false, null, null, getThis(), 1);

                break;
            default:
                break;
        }
    }

    /**
     * 加载本地图片
     * @param url
     * @return
     */
    public static Bitmap getLoacalBitmap(String url) {
        // Returns null when the path does not exist, when decoding throws, or when BitmapFactory
        // cannot decode the file; the caller skips such pictures.
        Bitmap bitmap=null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A sample size of 2 keeps a quarter of the pixels before the picture is encoded for
            // upload.
            opts.inSampleSize = 2;
            File file = new File(url);
            if(file.exists()){
                 bitmap = BitmapFactory.decodeFile(url,opts);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;

    }

    private String uploadAvatar(Bitmap bitmap) {
        @SuppressWarnings("deprecation")
        Drawable drawable = new BitmapDrawable(bitmap);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 keeps the JPEG at full quality; the size reduction comes only from the
        // half-size decode.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] buffer = stream.toByteArray();
        // Base64.DEFAULT breaks lines every 76 characters, so the newlines are stripped to send
        // one continuous string. Every 3 bytes become 4 characters, so a 300 KB JPEG becomes about
        // 400 KB of text.
        return Base64.encodeToString(buffer, 0, buffer.length, Base64.DEFAULT)
                .replace("\n", "");

    }

    /**
     * Checks rows in order and stops at the first problem with a toast: a missing text or rating,
     * text that is blank after trimming, or a rating of 0. A row the user never scrolled to has no
     * entries yet and fails the first check. evaluate_content and evaluate_star keep the values of
     * the last row checked.
     */
    private boolean SubmitEvaluate() {
        if (orderListEntity != null) {
            for (int i = 0; i < orderListEntity.getGoods_list().size(); i++) {

                if (hashMapContent.get(i) == null || hashStar.get(i) == null) {
                    toast("内容不能为空");
                    return false;
                }
                evaluate_content = hashMapContent.get(i).trim();
                evaluate_star = hashStar.get(i);
                if (evaluate_content.isEmpty()) {
                    toast("评价的内容不能为空");
                    return false;
                }
                if (evaluate_star == 0) {
                    toast("商品评价分数不能为0");
                    return false;
                }
            }
        }else {
            for (int i = 0; i < reponse.getGoods_list().size(); i++) {
                Log.d("CommentDebug",hashMapContent.get(i)+"+++hashMapContent.get(i)+");
                if (hashMapContent.get(i) == null || hashStar.get(i) == null) {
                    toast("内容不能为空");
                    return false;
                }
                evaluate_content = hashMapContent.get(i).trim();
                evaluate_star = hashStar.get(i);
                if (evaluate_content.isEmpty()) {
                    toast("评价的内容不能为空");
                    return false;
                }
                if (evaluate_star == 0) {
                    toast("商品评价分数不能为0");
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Asks the camera app to write its picture to a new file named with the current time, so each
     * shot gets its own name. The result returns with request code 1, and path holds the file.
     */
    private void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String dirth = "calvetra" + File.separator + "images";
        // The images directory is created on first use.
        if (!FileUtil.isDirExist(dirth))
            FileUtil.createSDDirs(dirth);

        String name = FileUtil.SDCardRoot + dirth + "msg_p2g_"
                + System.currentTimeMillis() + "_.jpeg";
        File file = new File(name);
        path = file.getPath();
        Uri imageUri = Uri.fromFile(file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, 1);
    }

    /**
     * Binds one goods row (thumbnail, review text box, rating bar and picture grid) and wires each
     * of them to the activity's maps through the row position pos.
     */
    class UserDissAdapter extends UserBaseAdapter<GoodsEntity> {

        public Activity activity;
        private Typeface type_youyuan;
        private String path = "";
        private int index = -1;

        public UserDissAdapter(Context context, int resource, List<GoodsEntity> list, Activity activity) {
            super(context, resource, list);
            this.activity = activity;
            // The font is loaded once per adapter rather than once per row.
            type_youyuan = Typeface.createFromAsset(context.getAssets(), "fonts/youyuan.TTF");

        }

        @Override
        public void setConvert(BaseViewHolder viewHolder, final GoodsEntity goodsEntity, final int pos) {

            viewHolder.setNormalImgPath(R.id.goods_img, goodsEntity.getImg().getThumb() != null ? goodsEntity.getImg().getThumb() : "");
            final WithClearEditText comment_edit = (WithClearEditText) viewHolder.getView(R.id.comment_edit);
            TextView tv_general_comment = (TextView) viewHolder.getView(R.id.tv_general_comment);

            tv_general_comment.setTypeface(type_youyuan);
            comment_edit.SetTip(R.string.diss_hint);
            comment_edit.editText.setTypeface(type_youyuan);
            RatingBar diss_rating_bar = (RatingBar) viewHolder.getView(R.id.diss_rating_bar);
            comment_edit.editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Remembers the row last tapped so that rebinding can give its text box focus
                    // back; returning false lets the text box handle the touch as usual.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        index = pos;
                    }
                    return false;
                }
            });

            // A reused row drops the watcher of the goods it showed before, and that goods' text
            // unless this goods has its own.
            comment_edit.editText.removeTextChangedListener((TextWatcher) comment_edit.editText.getTag());
            // Clearing happens after the old watcher is removed, so the previous goods' saved text
            // is not overwritten with an empty string.
            if (hashMapContent.get(pos) == null) {
                comment_edit.editText.setText("");
            }
            TextWatcher watcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    hashMapContent.put(pos, s.toString());
                }
            };
            // The watcher is stored in the tag so that the next bind of this view can remove it.
            comment_edit.editText.addTextChangedListener(watcher);
            comment_edit.editText.setTag(watcher);
            // Restoring the text fires the new watcher, which writes the same value back for this
            // position.
            if (hashMapContent.get(pos) != null) {
                comment_edit.editText.setText(hashMapContent.get(pos));
            }

            // Rebinding, for example after notifyDataSetChanged, would otherwise leave focus
            // wherever it was; only the last tapped row gets it back.
            comment_edit.editText.clearFocus();
            if (index != -1) {
                if (index == pos) {
                    comment_edit.editText.requestFocus();
                }
            }
            // The first bind seeds the map with the bar's starting rating (all stars; a reused bar is
            // set back to it), so validation sees a value even if the user never touches the stars.
            if (hashStar.get(pos) != null) {
                diss_rating_bar.setRating(hashStar.get(pos));
            } else {
                diss_rating_bar.setRating(diss_rating_bar.getNumStars());
                hashStar.put(pos, diss_rating_bar.getRating());
            }


            diss_rating_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {


                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Programmatic setRating calls arrive with fromUser false and are ignored,
                    // including those made on a reused bar while its previous listener is still
                    // attached. So only user taps change the map, and a reused bar cannot write
                    // into another goods' entry.
                    if (fromUser) {
                        hashStar.put(pos, rating);
                    }
                }
            });

            NoScrollGridView noScrollGridView = (NoScrollGridView) viewHolder.getView(R.id.evaluate_gd);
            // The grid shows this row's own list object, so changes made through mArrayList_pic
            // appear after notifyDataSetChanged.
            imageAdapter = new ImageAdapter(getContext(), R.layout.post_add_pic_item, mArrayList_pic.get(pos));
            noScrollGridView.setAdapter(imageAdapter);

            noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Position 0 is the placeholder add button.
                    if (position == 0) {
                        mposition =pos;
                        // A size below 4 means at most two pictures so far; at size 4 the row
                        // already has three, and further adds are refused.
                        if (mArrayList_pic.get(pos).size() < 4) {
                            ActionSheet.showSheet(getThis(), UserAddCommentActivity.this);
                        } else {
                            Toast.makeText(getContext(), "最多只能上传3张图片", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Removing by grid position works because grid positions match list
                        // indices, placeholder included; refreshing the outer adapter rebinds all
                        // rows.
                        mArrayList_pic.get(pos).remove(position);
                        adapter.notifyDataSetChanged();
                        imageAdapter.notifyDataSetChanged();
                    }
                }

            });

        }

        private void photo() {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String dirth = "calvetra" + File.separator + "images";
            if (!FileUtil.isDirExist(dirth))
                FileUtil.createSDDirs(dirth);

            String name = FileUtil.SDCardRoot + dirth + "msg_p2g_"
                    + System.currentTimeMillis() + "_.jpeg";
            File file = new File(name);
            path = file.getPath();
            Uri imageUri = Uri.fromFile(file);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            activity.startActivityForResult(openCameraIntent, 1);
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }


    @Override
    protected void bindClickView(int viewId) {
        super.bindClickView(viewId);
        switch (viewId) {
            case R.id.btn_add_diss:
                // Validation runs first; on success the progress bar stays up until one of the
                // post callbacks hides it.
                if (SubmitEvaluate()) {
                    showProgressBar();
                    sendMsg(COMMENTS);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onActionSheetClick(int whichButton) {
        switch (whichButton) {
            case 0:
                // Request code 0 opens the photo selector limited to the free slots. With the
                // placeholder plus one picture (size 2), it allows 4 - 2 = 2 more.
                CommonUtils.launchActivityForResult(this,
                        PhotoSelectorActivity.class, 0, 4 - mArrayList_pic.get(mposition).size());
                break;
            case 1:
                // Camera capture; its result comes back with request code 1.
                photo();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo selector results come in the data extras under photos; the camera branch below
        // does not depend on data.
        if (data != null && data.getExtras() != null) {
            if (requestCode == 0) {
                List<String> url = new ArrayList<String>();
                List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                if (photos == null || photos.isEmpty()) {
                    return;
                }
                for (PhotoModel photo : photos) {
                    url.add(photo.getOriginalPath());
                }
                // Appends to the list of the row that opened the sheet; the outer notify rebinds
                // the rows so that row's grid shows the new paths.
                SelectBitmap = mArrayList_pic.get(mposition);
                SelectBitmap.addAll(url);
                imageAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();

            }

        }

        // The camera wrote to path, so only a successful result code is checked before the path is
        // added to the row in mposition.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            SelectBitmap = mArrayList_pic.get(mposition);
            SelectBitmap.add(path);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void stateChange(int state) {
        // State 1 hides the submit button and the anonymity row, state 0 shows them again, and
        // other values leave them unchanged.
        switch (state) {
            case 0:
                btn_add_diss.setVisibility(View.VISIBLE);
                anonymity_lin.setVisibility(View.VISIBLE);
                break;
            case 1:
                anonymity_lin.setVisibility(View.GONE);
                btn_add_diss.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
