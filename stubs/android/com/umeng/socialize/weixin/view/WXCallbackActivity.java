// Stand-in for umeng social SDK's com.umeng.socialize.weixin.view.WXCallbackActivity (WeChat share callback): a plain Activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Empty body, unlike the umeng class, which handles WeChat's share responses.
 */
public class WXCallbackActivity extends Activity {
}
