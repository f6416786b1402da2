/*
 * Shows the cached login user's invite code; a null code appears as empty text, a missing user
 * leaves the view unchanged, and initHandler ignores all messages.
 */
package com.calvetra.activity.userinfoactivity;

import android.os.Message;
import android.widget.TextView;

import com.calvetra.R;
import com.calvetra.base.BaseActivity;
import com.calvetra.entity.UserEntity;
import com.calvetra.tools.UserInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 邀请码
 */
public class UserInvitationActivity extends BaseActivity {

	@ViewInject(R.id.invitation_tv) private TextView invitation_tv;
	
	private UserEntity loginmodel;
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_invitation);
		initViewInstance();// 初始化注解
		setHead_Name("邀请码");
		setVisibility();
		loginmodel=UserInfo.getLoginBackVo();
		if (loginmodel!=null) {
			invitation_tv.setText(loginmodel.getInvite_code()!=null?loginmodel.getInvite_code():"");
		}
	}

	@Override
	public void initHandler(Message msg) {
		
	}
}
