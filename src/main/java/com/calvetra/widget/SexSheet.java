/*
 * Shows a bottom-anchored selection dialog with two choice rows, two matching check boxes and a
 * cancel action, and reports the pick through a callback. Each static call builds a new dialog
 * from the sex_select_dialog layout, wires the click listeners, positions the window, shows it and
 * returns it. The callback receives 0 for the first choice, 1 for the second and 2 for cancel, and
 * every listener also dismisses the dialog.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetra.R;

public class SexSheet {

	private SexSheet() {}

	@SuppressLint("InflateParams")
	public static Dialog showSheet(final Context context, final OnSexSelected actionSheetSelected) {
		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.sex_select_dialog,
				null);
		// The context must be an Activity or this cast throws ClassCastException; the Activity is
		// needed to read the display metrics.
		final Activity activity = (Activity) context;
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The minimum width is the screen width less 20 dp, e.g. 1080 px at density 3.0 gives 1080
		// - 60 = 1020 px.
		final int cFullFillWidth = (int) (metric.widthPixels - 20 * metric.density);
		layout.setMinimumWidth(cFullFillWidth);

		RelativeLayout lin_women = (RelativeLayout) layout.findViewById(R.id.lin_womens);
		RelativeLayout lin_man = (RelativeLayout) layout.findViewById(R.id.lin_mans);
		final TextView mCancel = (TextView) layout.findViewById(R.id.cancel);
		final CheckBox sex_woman_check = (CheckBox) layout.findViewById(R.id.sex_woman_check);
		final CheckBox sex_man_check = (CheckBox) layout.findViewById(R.id.sex_man_check);
		
		// A row tap checks its own box and clears the other before reporting; this row fires the
		// callback before dismissing, while the second row dismisses first.
		lin_women.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sex_woman_check.setChecked(true);
				sex_man_check.setChecked(false);
				actionSheetSelected.onSexSheetClick(0);
				dlg.dismiss();
			}
		});
		lin_man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sex_man_check.setChecked(true);
				sex_woman_check.setChecked(false);
				dlg.dismiss();
				actionSheetSelected.onSexSheetClick(1);
			}
		});
		// Tapping a check box directly checks it and reports the same code as its row, but leaves
		// the other box as it was.
		sex_woman_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sex_woman_check.setChecked(true);
				actionSheetSelected.onSexSheetClick(0);
				dlg.dismiss();
			}
		});
		sex_man_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sex_man_check.setChecked(true);
				actionSheetSelected.onSexSheetClick(1);
				dlg.dismiss();
			}
		});
		mCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				actionSheetSelected.onSexSheetClick(2);
			}
		});

		// Bottom gravity and the offset are applied through onWindowAttributesChanged before the
		// content is set and the dialog is shown.
		final Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		final int cMakeBottom = -1000;
		lp.y = cMakeBottom;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);

		dlg.setContentView(layout);
		dlg.show();

		return dlg;
	}

	public interface OnSexSelected {
		public abstract void onSexSheetClick(int whichButton);
	}

}
