/*
 * Overrides both of the base activity's hooks, layout setup and message handling, with empty
 * bodies that do nothing.
 */
package com.calvetra.activity.homeactivity.goodsactivity;

import android.os.Message;

import com.calvetra.base.BaseActivity;

public class GoodSpecActivity extends BaseActivity {
    @Override
    public void initLayout() {

    }

    @Override
    public void initHandler(Message msg) {

    }
}
