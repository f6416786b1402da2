/*
 * Fills a list row for each GoodsEntity with its thumbnail and a comment field carrying a hint,
 * and lets the host Activity pick pictures for it. onActionSheetClick sends action-sheet button 0
 * to the photo selector with request code 0 and button 1 to the camera with request code 1. The
 * camera's output file path is kept in path so the host's result handling can read it through
 * getPath. AddPic rebuilds a horizontal strip of local-image thumbnails from a goods item's URL
 * list. A delete click is reported by storing deleteID and notifying the OnDeleteClickListener set
 * through setOnDeleOnClick.
 */
package com.calvetra.adapter.userapt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvetra.R;
import com.calvetra.adapter.base.BaseViewHolder;
import com.calvetra.adapter.base.UserBaseAdapter;
import com.calvetra.entity.GoodsEntity;
import com.calvetra.photoselector.ui.PhotoSelectorActivity;
import com.calvetra.photoselector.util.CommonUtils;
import com.calvetra.tools.FileUtil;
import com.calvetra.utils.httputils.DrawableUtil;
import com.calvetra.widget.ActionSheet;
import com.calvetra.widget.WithClearEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserDissAdapter extends UserBaseAdapter<GoodsEntity>  implements ActionSheet.OnActionSheetSelected{
	private OnMyOnClickListener mCheckChange;
	private OnDeleteClickListener mdeleteChange;
	/**
	 * -1 means no row is selected or marked for deletion; setSelectID, setDeleID and the delete
	 * click handler overwrite these.
	 */
	private int selectID = -1;
	private int deleteID = -1;
    /**
     * File path of the last capture started by photo(); empty until the camera has been launched
     * once.
     */
    private String path = "";
    /**
     * Used to start the picker and the camera for results and to inflate picture cells, so those
     * results arrive at this Activity.
     */
    public Activity activity ;
	public UserDissAdapter(Context context, int resource,List<GoodsEntity> list,Activity activity) {
		super(context, resource,list);
		this.activity=activity;
		// Starts empty; it is public, so callers read and fill it directly.
		mArrayList_pic=new HashMap<Integer, ArrayList<String>>();
	}

	private List<String> urlList;

	public List<String> getUrlList() {
		return urlList;
	}

	public void setUrlList(List<String> urlList) {
		this.urlList = urlList;
	}

	public void setOnMyOnClick(OnMyOnClickListener l){
		mCheckChange = l;
	}

	public void setOnDeleOnClick(OnDeleteClickListener l){
		mdeleteChange = l;
	}

	public void setSelectID(int pos){
		this.selectID = pos;
	}

	public void setDeleID(int pos){
		this.deleteID = pos;
	}

    @Override
    public void setConvert(final BaseViewHolder viewHolder, final GoodsEntity item, final int pos) {
    	// getImg() must be non-null; a null thumbnail falls back to an empty string rather than
    	// passing null.
    	viewHolder.setNormalImgPath(R.id.goods_img,item.getImg().getThumb()!=null?item.getImg().getThumb():"");
		final  WithClearEditText commentEditText=(WithClearEditText) viewHolder.getView(R.id.comment_edit);
		commentEditText.SetTip(R.string.diss_hint);
				}

	/**
	 * Callback through which a host learns the row position chosen as selected.
	 */
	public interface OnMyOnClickListener {
		public void setSelectID(int pos);
	}

	/**
	 * Callback receiving the row position whose picture delete icon was clicked.
	 */
	public interface OnDeleteClickListener{
		public void setDeleID(int pos);
	}



	 public HashMap<Integer,ArrayList<String>> mArrayList_pic;

	@Override
	public void onActionSheetClick(int whichButton) {
		// 0 opens the gallery picker and 1 the camera; any other index does nothing.
		switch (whichButton) {
			case 0:
				// Request code 0 lets the host tell picker results apart from camera results,
				// which use 1.
				CommonUtils.launchActivityForResult(activity,	PhotoSelectorActivity.class, 0);
				break;
			case 1:
				photo();
				break;
		}
	}


	   /**
	    * Launches the system camera to write its photo into a new file and remembers that file's
	    * path in path.
	    */
	   private void photo() {
	        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        String dirth="calvetra"+File.separator+"images";
	        // Ensures the calvetra/images folder exists under the SD card root before the camera
	        // writes into it.
	        if(!FileUtil.isDirExist(dirth)){
	        	FileUtil.createSDDirs(dirth);
	            }
	        // The millisecond timestamp keeps each capture's name unique: SDCardRoot +
	        // calvetra/images/msg_p2g_<millis>_.jpeg.
	        String name=FileUtil.SDCardRoot+dirth+File.separator+"msg_p2g"+"_"+System.currentTimeMillis()+"_"+".jpeg";
	        File file = new File(name);
	        // Stored before launching, so getPath can report where the image will be once the
	        // result comes back.
	        path =file.getPath();
	        Uri imageUri=Uri.fromFile(file);
	        // EXTRA_OUTPUT makes the camera save the full image to this file instead of returning
	        // a small thumbnail in the result Intent.
	        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	        activity.startActivityForResult(openCameraIntent, 1);  
	    }  
 
	    public String getPath() {
	        return path;
	    }
	    public void setPath(String path) {
	        this.path = path;
	    }


	    private LinearLayout layoutPic;
	    private ImageView img_posting_item_delete;
	    private HorizontalScrollView vp_posting_picView;
	    private List<String>posList;
	    /**
	     * Requires layoutPic and vp_posting_picView to refer to views; clears both, inflates one
	     * cell per URL of item and puts the filled row back into the scroll view.
	     */
	    public void AddPic(GoodsEntity item){
	
	    	layoutPic.removeAllViews();
	    	// Emptying the scroll view lets layoutPic be added back at the end, since a
	    	// HorizontalScrollView takes only one direct child.
	    	vp_posting_picView.removeAllViews();
			for(int i=0;i<item.getUrlList().size();i++){
				View view=(ViewGroup) activity.getLayoutInflater().inflate(R.layout.post_add_pic_item, null);
				// dp to px with rounding: the cell is 94×88 dp, so at density 2.0 it is
				// (int)188.5=188 by (int)176.5=176 px.
				FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams((int)(94 * activity.getResources().getDisplayMetrics().density + 0.5f), (int)(88 * activity.getResources().getDisplayMetrics().density + 0.5f));
				// A 5 dp right margin separates neighbouring cells, 10 px at density 2.0.
				lp.setMargins(0, 0, (int)(5 * activity.getResources().getDisplayMetrics().density + 0.5f), 0);
				view.setLayoutParams(lp);
				ImageView img_posting_item=(ImageView) view.findViewById(R.id.img_posting_item);
				// The image is 88 dp square, leaving 6 dp of the 94 dp cell width beside it.
				FrameLayout.LayoutParams lpIMg=new FrameLayout.LayoutParams((int)(88 * activity.getResources().getDisplayMetrics().density + 0.5f), (int)(88 * activity.getResources().getDisplayMetrics().density + 0.5f));
				img_posting_item.setLayoutParams(lpIMg);
				DrawableUtil.DisplayLocImg(img_posting_item, item.getUrlList().get(i));
				 // Overwritten on each pass, so after the loop it refers to the last cell's delete
				 // icon.
				 img_posting_item_delete=(ImageView) view.findViewById(R.id.img_posting_item_delete);

				layoutPic.addView(view);
		}

			vp_posting_picView.addView(layoutPic);
		}
	  
	
	    /**
	     * Carries the row position and picture index for a delete icon; a click reports the row
	     * position, not the index, to the delete listener.
	     */
	    private class ImgDeleteOnClickListener implements  View.OnClickListener {
	    	private GoodsEntity item;
	    	private int pos;
	    	private int index;
			public ImgDeleteOnClickListener(int index,GoodsEntity item,int pos) {
				 this.index = index;
				 // Each construction replaces the adapter-wide posList with a new empty list.
				 posList = new ArrayList<String>();
				 this.item = item;
				 this.pos = pos;
		        }

			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {
				// Only the delete icon's id is handled; other views clicked with this listener do
				// nothing.
				case R.id.img_posting_item_delete:

					deleteID = pos;
					// The listener is optional; deleteID is still updated when none is registered.
					if(mdeleteChange != null){
						mdeleteChange.setDeleID(deleteID);
					}
					break;
				}
				
			}
	    	
	    }

}
