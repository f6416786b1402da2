/*
 * Keeps a row of indicator dots in step with a ViewPager. Each page selection switches the
 * previously highlighted dot back to the plain circle and highlights the dot of the new page. The
 * scroll callbacks are empty, so onPageSelected is the only place state changes.
 */
package com.calvetra.adapter.indexapt.listener;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvetra.R;

import java.util.List;

public class GoodsPageChangeListener implements ViewPager.OnPageChangeListener {

    private int currentItem;
    /**
     * Starting at 0 assumes dot 0 is the highlighted one when the pager first shows.
     */
    private int oldPosition = 0;//记录上一次点的位置
    private TextView tv_title;
    private String[] titles;//标题
    private List<ImageView> dots;//小圆点

    public GoodsPageChangeListener(int currentItem, List<ImageView> dots) {
        this.currentItem = currentItem;
        this.titles = titles;
        this.dots = dots;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        currentItem = position;

        // The old dot is reset before the new one is highlighted, so if position equals
        // oldPosition that dot ends up highlighted; position must be a valid index into dots.
        dots.get(oldPosition).setImageResource(R.drawable.circle);//设置原来小圆点的图片
        dots.get(position).setImageResource(R.drawable.circle_select);//设置现在小圆点的图片
        oldPosition = position;//记录一下当前的位置
    }
}
