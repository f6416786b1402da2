/*
 * Base for the app's activities. onCreate records each instance in a static list and in the
 * application's activity manager, gets the DbTools instance, looks up the header back area and
 * binds callbacks, and only then calls the subclass's initLayout. clearResource is the exit path
 * shared by back presses, the header's back button and finishDlgFunc; it pops the activity from
 * the manager, and onDestroy removes the activity from both registries. Subclasses implement
 * initLayout and initHandler and may override bindClickView for clicks. The rest are helpers for a
 * progress dialog, toasts, navigation, header text, dialogs, pause-on-scroll image loading, time
 * conversion and ending the process.
 */
package com.calvetra.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.calvetra.MyApplication;
import com.calvetra.R;
import com.calvetra.activity.homeactivity.LoginActivty;
import com.calvetra.entity.SessionEntity;
import com.calvetra.entity.UserEntity;
import com.calvetra.tools.ActivityUtil;
import com.calvetra.tools.DbTools;
import com.calvetra.tools.GlobalConfig;
import com.calvetra.tools.UserInfo;
import com.calvetra.widget.MyProgressDialog;
import com.calvetra.widget.UserDialog;
import com.calvetra.widget.swiper.SwipeBackActivityHelper;
import com.calvetra.widget.swiper.SwipeBackLayout;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 程序Activity的基础类
 * 
 */
public abstract class BaseActivity extends FragmentActivity implements
		BaseInterface, View.OnClickListener {


	protected SwipeBackLayout rootView;


	private LinearLayout header_left;

	private static final int VIBRATE_DURATION = 20;
	/**
	 * Text of the progress dialog shown by showProgressBar() without an argument.
	 */
	protected final String wating_txt = "请稍等...";

	/**
	 * Holds the latest progress dialog; each showProgressBar call replaces it with a new one, so
	 * hideProgressBar hides only the most recent.
	 */
	protected MyProgressDialog wating_dialog;
	
	public DbTools dbTools;

	/**
	 * Image loader singleton, also handed to the pause-on-scroll listener.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();

	public String username;
	public String password;


	private SwipeBackActivityHelper mHelper;
	private SwipeBackLayout mSwipeBackLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Added first so the static exit() can finish this activity.
		mList.add(getThis());
		dbTools = DbTools.getInstance(getThis());
		findAllButton();
		initButtonCallBack();
		MyApplication application = (MyApplication)getApplication();
	    // Pushed onto the application's stack so clearResource and ClearAllactivity can pop it.
	    application.getWsofTActivityManager().pushActivity(this);
	    // Subclass hook, run after the header lookup and button callbacks.
	    initLayout();
	    // From API 19 on, the status bar is made translucent and the layout draws beneath it.
	    if(Build.VERSION.SDK_INT>=19){
	    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    }



	}




	public SwipeBackLayout getRootView() {
		return rootView;
	}

	@Override
	public void onBackPressed() {
		// Hides the dialog before the default back handling, then pops this activity from the
		// application stack.
		hideProgressBar();
		super.onBackPressed();
		clearResource();
	}


	/** 退出确认对话框 */
	protected void showExitAlert(String strtitle) {
		// Skipped while the activity is finishing; any exception while building the dialog is
		// caught and ignored.
		if (!getThis().isFinishing()) {
			try {
				final AlertDialog dlg = new AlertDialog.Builder(this).create();
				dlg.setCanceledOnTouchOutside(false);
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.alert_exitdialog);
				// Only a title longer than one character replaces the layout's default title;
				// strtitle must not be null.
				if (strtitle.length() > 1) {
					TextView txt = (TextView) window.findViewById(R.id.title);
					txt.setText(strtitle);
				}
				LinearLayout yes = (LinearLayout) window
						.findViewById(R.id.dia_yes);
				yes.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						dlg.cancel();
						// Yes cancels the dialog, then runs ExitAlertFunction, which ends the
						// process.
						ExitAlertFunction();
					}
				});

				LinearLayout no = (LinearLayout) window.findViewById(R.id.dia_no);
				no.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						dlg.cancel();

					}
				});
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Pops this activity, clears the application's stack, deletes top-level cache files, then ends
	 * the process; System.exit in finally runs whether or not a step throws.
	 */
	protected void ExitAlertFunction() {
		try {
			clearResource();
			overridePendingTransition(R.anim.zoomin, R.anim.secondalpha);
			ClearAllactivity();
			// 删除缓存文件夹
			File[] files = getCacheDir().listFiles();
			// File.delete removes only files and empty directories; if listFiles returns null, the
			// exception is caught and the process still exits.
			for (File f : files) {
				f.delete();
			}
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(0);
		}finally{
			System.exit(0);
		}

	}

	public boolean dispatchKeyEvent(KeyEvent event) {

		// Enter and D-pad centre are consumed here, so no view in this activity receives them;
		// every other key goes through normal dispatch.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return true;
		default:
			break;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true only for Back and false for every other key, without calling super in
		// either case.
		boolean rlt=true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// Back dismisses the progress dialog and pops this activity from the application
			// stack.
			hideProgressBar();
			clearResource();

			break;
			default:
			rlt=false;
			break;
		}

		return rlt;
	}

	@Override
	protected void onResume() {
		super.onResume();
		 // Reports this activity's resume to JPush; paired with onPause below.
		 JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	
	/**
	 * Builds a Message with only what set and passes it straight to the subclass's initHandler on
	 * the calling thread; nothing is posted to a Handler.
	 */
	public  void sendMsg(int msgwhat){
		        Message msg=new Message();
				msg.what=msgwhat;
				
				initHandler(msg);
				
	}
	
	
	public LinearLayout backImage;
	

	public void findAllButton() {
		// Looks up header_left; findViewById returns null if the current view hierarchy lacks that
		// id.
		backImage = (LinearLayout) findViewById(R.id.header_left);

	}

	public void initButtonCallBack() {
		
	}

	@Override
	public void startActivity(Intent intent) {
		// Applies this transition to every startActivity call on this activity, including to()
		// when its context is this activity.
		super.startActivity(intent);
		overridePendingTransition(R.anim.base_slide_right_in,
								R.anim.base_slide_remain);
	}
	
	// 从屏底部弹现方式
	public void setBotEntAnim() {
		// Sets static GlobalConfig fields, which affects whatever reads them next, not only this
		// activity.
		GlobalConfig.enterAnim = R.anim.bottom_enter;
		GlobalConfig.exitAnim = R.anim.normaldisplay;
	}


	/**
	 * Shared exit path: pops this activity from the application's stack and applies the
	 * left-to-right transition.
	 */
	public synchronized void clearResource() {
		
		if(this!=null){
			MyApplication application=(MyApplication)getApplication();
			application.getWsofTActivityManager().popThisActivity(this);
			overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
		}
	}

	@Override
	public Activity getThis() {
		return this;
	}

	public String getClassName() {
		return getClass().getSimpleName();
	}

	public void showProgressBar() {
		wating_dialog = new MyProgressDialog(getThis(), wating_txt);
		wating_dialog.show();
	}

	public void showProgressBar(String txt) {
		wating_dialog = new MyProgressDialog(getThis(), txt);
		wating_dialog.show();
	}

	public void ClearAllactivity() {
		MyApplication application=(MyApplication)getApplication();
		// Empties the application's activity stack; ExitAlertFunction calls it before ending the
		// process.
		application.getWsofTActivityManager().ClearStack();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this instance from the static list used by exit() and from the application's
		// manager.
		mList.remove(this);
		((MyApplication) getApplication()).getWsofTActivityManager().removeThisAct(this);
		System.gc();
	}

	protected void finishDlgFunc() {
		clearResource();
	}


	
	public  void showNotOther(){
		
	}

	public void toast(String str) {
		// Concatenating with "" turns a null str into the text "null" instead of throwing.
		Toast.makeText(getThis(), "" + str, Toast.LENGTH_SHORT).show();
	}
	
	public  void to(Context context,Class<?> cls){
		to(context, cls,null);
	}
	
	/**
	 * Starts cls from context and copies data's extras only when data is non-null; to(context,
	 * cls) passes null.
	 */
	public  void to(Context context,Class<?> cls,Bundle data){
		Intent intent=new Intent(context,cls);
		if(data!=null){
			intent.putExtras(data);
		}
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// The header back button pops this activity; any other click id goes to bindClickView for
		// subclasses.
		switch (v.getId()) {
		case R.id.header_left:
			clearResource();
			break;
		default:
			bindClickView(v.getId());
			break;
		}
	}

	protected void bindClickView(int viewId) {

	}

	public void setMyTitle(String title) {
		// The current layout must contain shuoming, or findViewById returns null and setText
		// throws.
		TextView shuoming = (TextView) findViewById(R.id.shuoming);
		shuoming.setText(title);
	}
	public void setHead_Name(String title){

		TextView header_text= (TextView) findViewById(R.id.header_text);
		header_text.setText(title);

	}

	public void setVisibility(){
		header_left=(LinearLayout)findViewById(R.id.header_left);
		header_left.setVisibility(View.VISIBLE);
	}

	public void setClickAbale(){

		// Stops the back area from taking clicks but leaves it visible.
		LinearLayout header_left=(LinearLayout)findViewById(R.id.header_left);
		header_left.setClickable(false);

	}
	public void setGone(){
		LinearLayout header_left=(LinearLayout)findViewById(R.id.header_left);
		header_left.setVisibility(View.GONE);
	}


	public void showDialogs(String title,String message){
		UserDialog.Builder builder = new UserDialog.Builder(this);
		// Title and message are joined into one title; confirm opens the login screen, then
		// dismisses.
		builder.setTitle(title + message);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						to(getThis(), LoginActivty.class);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	public void showDeleteDialogs(String title,String message){
		UserDialog.Builder builder = new UserDialog.Builder(this);
		// Both buttons only dismiss, so the caller gets no callback for the choice.
		builder.setTitle(title );
		builder.setMessage(message);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}


	public void initViewInstance() {
		// xUtils binds this activity's annotated view fields and click handlers, so the content
		// view must already be set.
		ViewUtils.inject(this);

	}

	/**
	 * Receives the messages built by sendMsg.
	 */
	public abstract void initHandler(Message msg);
	public abstract void initLayout();

	public void hideProgressBar() {
		// hide keeps the dialog object; nothing happens while finishing or before any dialog
		// exists.
		if (!getThis().isFinishing()) {
			if (wating_dialog != null)
				wating_dialog.hide();
		}
	}


	/**
	 * The toast appears only when a dialog exists, so an error before any showProgressBar call
	 * shows nothing.
	 */
	public void hideExceptionProgressBar(String str) {
		if (!getThis().isFinishing()) {
			if (wating_dialog != null) {
				wating_dialog.hide();
				toast(str);
			}

		}
	};


	/**
	 * Finishes every activity of this base class not yet destroyed and then always ends the process.
	 */
	public static void exit() {
		try {
	        for (Activity activity : mList) {
	            if (null != activity) {
	                activity.finish();
	            }
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }finally{
	    	System.exit(0);
	    }
	}

	/**
     * 获取当前系统时间(yyyy-MM-dd HH:mm:ss格式)
     * @return
     */
    public static String getNewTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
	 * 时间格式转换（2015-10-11 10:05转换成时间戳）
	 * @param time
	 * @return
     */
    public long systemTimes(String time){
		// Parsing uses the default time zone and reads from the start of the string, so text after
		// the minutes is ignored; unparsable input logs and returns 0.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long etime=0;
		try {
			Date date = dateFormat.parse(time);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Seconds, not milliseconds: 1,500,000 ms becomes 1500.
			etime=calendar.getTimeInMillis()/1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return etime;
	}

	protected boolean pauseOnScroll = false;// 滚动时暂停加载
	protected boolean pauseOnFling = true;// 快速滚动时暂停加载
	protected final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Stores isrecycle = 1 in preferences to mark that the activity is being restored from
		// saved state, then restores the scroll flags.
		ActivityUtil.setPreference(getThis(), "isrecycle", 1);
		// Defaults match the field initialisers, false and true.
		pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL,
				false);
		pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING,
				true);
		super.onRestoreInstanceState(savedInstanceState);
		Log.d("收到", "BaseActivity onRestoreInstanceState");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the two scroll flags are written here.
		outState.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
		outState.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
		Log.d("收到", "BaseActivity onSaveInstanceState");
	}

	protected PauseOnScrollListener onscrolllisen; // 图片滑动加载监听

	/**
	 * 给列表设置滑动时暂停加载图片的监听
	 * @param list
	 */
	public void setOnScrollListener(View list)
	{
		// Created once and shared by every list passed in, so later changes to the two flags do
		// not reach it.
		if (onscrolllisen == null)
		{
			onscrolllisen = new PauseOnScrollListener(imageLoader, pauseOnScroll,
					pauseOnFling);
		}
		// Only ListView and GridView are wired; any other view is left unchanged.
		if (list instanceof ListView)
		{
			((ListView) list).setOnScrollListener(onscrolllisen);
		}
		else if(list instanceof GridView)
		{
			((GridView) list).setOnScrollListener(onscrolllisen);
		}
	}
    
    public final int LOGINSIGN=8;
    
    //获取登录实体和回话实体
	public SessionEntity getSessionEntity(){
		// Both getters delegate to UserInfo and keep no copy in this activity.
		return UserInfo.getSession();
	}
	public UserEntity getLoginmodel(){
		return UserInfo.getLoginBackVo();
	}
	/**
	 * Static; an activity leaves it (and the application's activity stack) when destroyed.
	 */
	private static List<Activity> mList = new LinkedList<Activity>();
}
