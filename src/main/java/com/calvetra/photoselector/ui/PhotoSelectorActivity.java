/*
 * Shows every gallery image in a grid, lets the user tick up to max of them, and returns the
 * ticked ones. onCreate reads the limit, fills photos from MediaStore and binds the adapter; each
 * row tap calls toggle, which keeps a model's checked flag in step with its membership in selected
 * and then refreshes the button and grid. Done returns selected as the result; back finishes
 * without setting one.
 */
package com.calvetra.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvetra.R;
import com.calvetra.photoselector.model.PhotoModel;
import com.calvetra.utils.httputils.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选择多张图片，结果以 "photos"(ArrayList<PhotoModel>) 返回
 */
public class PhotoSelectorActivity extends Activity implements View.OnClickListener {

	private GridView gv_photos_ar;
	private Button btn_right_lh;
	/**
	 * Limit from the "key_max" extra, or 3 when the extra is absent.
	 */
	private int max;
	private List<PhotoModel> photos = new ArrayList<PhotoModel>();
	/**
	 * Holds the same PhotoModel instances as photos, in tap order; it is the list handed back to
	 * the caller.
	 */
	private ArrayList<PhotoModel> selected = new ArrayList<PhotoModel>();
	private PhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoselector);
		max = getIntent().getIntExtra("key_max", 3);
		gv_photos_ar = (GridView) findViewById(R.id.gv_photos_ar);
		btn_right_lh = (Button) findViewById(R.id.btn_right_lh);
		((TextView) findViewById(R.id.tv_title_lh)).setText(R.string.select_photos);
		findViewById(R.id.bv_back_lh).setOnClickListener(this);
		btn_right_lh.setOnClickListener(this);
		loadPhotos();
		adapter = new PhotoAdapter();
		gv_photos_ar.setAdapter(adapter);
		updateButton();
	}

	/** 读取相册图片，最新的在前 */
	private void loadPhotos() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				// Column 0 is DATA, the only column in the projection; rows with a null path are
				// skipped.
				String path = cursor.getString(0);
				if (path != null) {
					photos.add(new PhotoModel(path));
				}
			}
		} finally {
			cursor.close();
		}
	}

	private void updateButton() {
		btn_right_lh.setText("完成(" + selected.size() + "/" + max + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bv_back_lh:
			finish();
			break;
		case R.id.btn_right_lh:
			// Sent even when nothing is selected, so the caller may receive an empty list.
			setResult(RESULT_OK, new Intent().putExtra("photos", selected));
			finish();
			break;
		default:
			break;
		}
	}

	private void toggle(PhotoModel photo) {
		if (photo.isChecked()) {
			photo.setChecked(false);
			selected.remove(photo);
		} else if (selected.size() >= max) {
			// At the limit a new pick is refused with a toast and an early return: with max 3 and
			// 3 chosen, tapping a fourth changes nothing, while unticking one shows 2/3.
			Toast.makeText(this, R.string.max_img_limit_reached, Toast.LENGTH_SHORT).show();
			return;
		} else {
			photo.setChecked(true);
			selected.add(photo);
		}
		updateButton();
		adapter.notifyDataSetChanged();
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotoSelectorActivity.this).inflate(R.layout.layout_photoitem, parent, false);
			}
			final PhotoModel photo = photos.get(position);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_photo_lpsi);
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_photo_lpsi);
			DrawableUtil.DisplayLocImg(iv, photo.getOriginalPath());
			// The checkbox only mirrors state; making it non-clickable and non-focusable lets the
			// row's click listener receive the tap.
			cb.setClickable(false);
			cb.setFocusable(false);
			cb.setChecked(photo.isChecked());
			// Set on every bind because a recycled view must point at the photo now shown at this
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(photo);
				}
			});
			return convertView;
		}
	}
}
