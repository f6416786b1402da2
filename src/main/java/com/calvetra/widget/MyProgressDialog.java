/*
 * Builds a loading dialog in code: a LinearLayout holds an animated ImageView and a TextView,
 * stacked when vertical or side by side when horizontal. Each constructor builds a Dialog and
 * keeps it in loadingDialog, which show, hide, setCancel and dissmiss then act on. The static show
 * overloads go through creatDialog instead. That method builds a new Dialog on every call, shows
 * it at once and returns it, so the caller must dismiss it. A null or empty message keeps the
 * default tip text.
 */
package com.calvetra.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.tools.ActivityUtil;
import com.calvetra.utils.httputils.DrawableUtil;

/**
 * Loading dialog built in code from an animated image above or beside a text line. Instances keep
 * their dialog; the static show methods build a new dialog each call and return it, so the caller
 * can dismiss it.
 */
public class MyProgressDialog {
	
	/**
	 * Each constructor assigns this field, and every instance method reads it.
	 */
	Dialog loadingDialog;
	/**
	 * An empty message makes creatDialog keep the default tip text.
	 */
	public static Dialog show(Context context,boolean isCancel,boolean isRight){
		return creatDialog(context, "", isCancel, isRight);
	}
	public void setCancel(boolean isCancel){
		loadingDialog.setCancelable(isCancel);
	}
	public MyProgressDialog(Context context){
		
		boolean isCancel=true;
		boolean isRight=false;
		// Every size in this constructor is a multiple of this unit. If it returns 3, the image is
		// 90 by 90 and its left margin is 105.
		int dp_px=ActivityUtil.dip2px(context, 1);
		String msg="";
		LayoutParams wrap_content 	= new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		LayoutParams img_content 	= new LayoutParams(dp_px*30, dp_px*30);


		LinearLayout main=new LinearLayout(context);
		main.setBackgroundColor(Color.WHITE);
		
		// In the horizontal layout the text sits to the right of the image with no top or bottom
		// margin. In the vertical layout the text sits under the image with margins on all four
		// sides.
		if(isRight){
			main.setOrientation(LinearLayout.HORIZONTAL);
			wrap_content    .setMargins(dp_px*10, 0,dp_px*35,0);
			img_content    .setMargins(dp_px*35, dp_px*25, 0,dp_px*25);
			
		}else{
			main.setOrientation(LinearLayout.VERTICAL);
			wrap_content    .setMargins(dp_px*10, dp_px*5,dp_px*10, dp_px*15);
			img_content    .setMargins(dp_px*35, dp_px*25,dp_px*35,0);
		}
		main.setGravity(Gravity.CENTER);


		ImageView spaceshipImage = new ImageView(context);
		spaceshipImage.setImageResource(R.drawable.green_loading);
		TextView tipTextView = new TextView(context);
		// Dark text on the white background set above.
		tipTextView.setTextColor(Color.BLACK);
		tipTextView.setText("请稍候...");// 设置加载信息

		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);

		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		// Only a non-null, non-empty message replaces the default text.
		if(msg != null && !"".equals(msg)){
			tipTextView.setText(msg);// 设置加载信息
		}
		loadingDialog=new Dialog(context, R.style.noneblackbg_dialog);// 创建自定义样式dialog
		// Passing false stops the back key from cancelling the dialog.
		loadingDialog.setCancelable(isCancel);

		main.addView(spaceshipImage, img_content);
		main.addView(tipTextView, wrap_content);

		LayoutParams contentparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		loadingDialog.setContentView(main, wrap_content);// 设置布局

	}
	public MyProgressDialog(Context context,String msg){
		
		boolean isCancel=true;
		boolean isRight=true;
		// Sizes here are multiples of dip2px(context, 5). With a value of 15, the image is 90 by
		// 90 and the text's right margin is 105.
		int fivedp_px=ActivityUtil.dip2px(context, 5);
		LayoutParams wrap_content 	= new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		LayoutParams img_content 	= new LayoutParams(fivedp_px*6, fivedp_px*6);


		LinearLayout main=new LinearLayout(context);
		main.setBackgroundColor(Color.TRANSPARENT);
		
		if(isRight){
			main.setOrientation(LinearLayout.HORIZONTAL);
			wrap_content    .setMargins(fivedp_px*2, 0,fivedp_px*7,0);
			img_content    .setMargins(fivedp_px*1, fivedp_px, fivedp_px,fivedp_px);
			
		}else{
			main.setOrientation(LinearLayout.VERTICAL);
			wrap_content    .setMargins(fivedp_px*2, fivedp_px,fivedp_px*2, fivedp_px*3);
			// Integer division rounds down. With 15, the top margin is 22 and the bottom margin is
			// 7.
			img_content    .setMargins(fivedp_px*2, fivedp_px*3/2,fivedp_px*2,fivedp_px/2);
		}
		main.setGravity(Gravity.CENTER);
		

		ImageView spaceshipImage = new ImageView(context);
		DrawableUtil.DisplayImgID(spaceshipImage, R.drawable.green_loading);
		TextView tipTextView = new TextView(context);
		// White text is used because the root background here is transparent.
		tipTextView.setTextColor(Color.WHITE);
		tipTextView.setText("请稍候...");// 设置加载信息

		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);

		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		if(msg != null && !"".equals(msg)){
			tipTextView.setText(msg);// 设置加载信息
		}
		loadingDialog=new Dialog(context, R.style.noneblackbg_dialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(isCancel);

		main.addView(spaceshipImage, img_content);
		main.addView(tipTextView, wrap_content);

		loadingDialog.setContentView(main, wrap_content);// 设置布局

	}
	public void show(){

				// Any exception from show is caught and ignored, so the caller gets no sign when
				// the dialog does not appear.
				try {
					loadingDialog.show();
				} catch (Exception e) {
				}
	}
	public void hide(){

		try {
			if (loadingDialog.isShowing()) {
				// hide keeps the Dialog object, so a later call to show can display it again.
				loadingDialog.hide();
			}
		} catch (Exception e) {
		}
	}
	public void dissmiss(){
		// dismiss is skipped when no dialog was assigned.
		if (loadingDialog!=null) {
			loadingDialog.dismiss();
		}
	}
	public static Dialog show(Context context,String msg,boolean isCancel,boolean isRight){
		
		return creatDialog(context, msg, isCancel, isRight);
	}
	/**
	 * Shared by both static show overloads. Unlike the constructors, it uses the publicloading
	 * drawable, a white background and the TextView's default text colour. It also sizes from
	 * dip2px(context, 1), just like the first constructor.
	 */
	private static Dialog creatDialog(Context context,String msg,boolean isCancel,boolean isRight){
		int dp_px=ActivityUtil.dip2px(context, 1);
		LayoutParams wrap_content 	= new LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		LayoutParams img_content 	= new LayoutParams(dp_px*30, dp_px*30);

		LinearLayout main=new LinearLayout(context);
		main.setBackgroundColor(Color.WHITE);
		
		if(isRight){
			main.setOrientation(LinearLayout.HORIZONTAL);
			wrap_content    .setMargins(dp_px*10, 0,dp_px*35,0);
			img_content    .setMargins(dp_px*35, dp_px*25, 0,dp_px*25);
			
		}else{
			main.setOrientation(LinearLayout.VERTICAL);
			wrap_content    .setMargins(dp_px*10, dp_px*5,dp_px*10, dp_px*15);
			img_content    .setMargins(dp_px*35, dp_px*25,dp_px*35,0);
		}
		main.setGravity(Gravity.CENTER);


		ImageView spaceshipImage = new ImageView(context);
		spaceshipImage.setImageResource(R.drawable.publicloading);
		TextView tipTextView = new TextView(context);
		tipTextView.setText("请稍候...");// 设置加载信息

		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);

		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		if(msg != null && !"".equals(msg)){
			tipTextView.setText(msg);// 设置加载信息
		}
		Dialog loadingDialog=new Dialog(context, R.style.noneblackbg_dialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(isCancel);

		main.addView(spaceshipImage, img_content);
		main.addView(tipTextView, wrap_content);

		loadingDialog.setContentView(main, wrap_content);// 设置布局

		// The dialog is already on screen when it is returned, so callers should only keep it to
		// dismiss it later.
		loadingDialog.show();
		return loadingDialog;
	}
}
