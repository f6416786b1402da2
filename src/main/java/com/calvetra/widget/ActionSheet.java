/*
 * Shows a bottom-anchored dialog with three choices and reports the tapped one as an index to the
 * caller. Each choice closes the dialog first and then calls back, and the Dialog is returned so
 * the caller can dismiss it.
 */
package com.calvetra.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.calvetra.R;

/**
 * 选图底部菜单：相册回调 0，拍照回调 1，取消回调 2；每种选择都关闭菜单。
 */
public class ActionSheet {

	private ActionSheet() {}

	@SuppressLint("InflateParams")
	public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected) {
		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.posting_addpic_dialog, null);
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Screen width minus 20dp; on a 1080-pixel screen with density 3 that is 1080 - 60 = 1020
		// pixels.
		layout.setMinimumWidth((int) (metric.widthPixels - 20 * metric.density));

		int[] ids = { R.id.txt_addpic_dialog_local, R.id.txt_addpic_dialog_camera, R.id.cancel };
		// The position in ids is the reported index, so reordering this array changes what the
		// caller receives.
		for (int i = 0; i < ids.length; i++) {
			final int which = i;
			layout.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissal comes before the callback, so the callback can open another dialog
					// without this one still on screen.
					dlg.dismiss();
					actionSheetSelected.onActionSheetClick(which);
				}
			});
		}

		final Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		// Gravity BOTTOM anchors the window to the bottom edge; the changed attributes only take
		// effect through onWindowAttributesChanged.
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);

		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}

	public interface OnActionSheetSelected {
		void onActionSheetClick(int whichButton);
	}
}
