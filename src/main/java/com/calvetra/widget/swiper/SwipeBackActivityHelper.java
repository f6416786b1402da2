package com.calvetra.widget.swiper;

import android.app.Activity;

/**
 * 右滑返回的 Activity 辅助类。应用只把它用作字段类型。
 */
public class SwipeBackActivityHelper {

    public SwipeBackActivityHelper(Activity activity) {
    }
}
