package com.calvetra.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信精简版三部曲
 */
public class WXEntryActivity extends WXCallbackActivity {

}
