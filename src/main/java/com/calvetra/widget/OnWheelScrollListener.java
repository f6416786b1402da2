package com.calvetra.widget;

/**
 * Wheel scrolled listener interface. The
 * onScrollingStarted() method is called when the scrolling event
 * starts, and the onScrollingFinished() method is called when
 * the scrolling events ends.
 */
public interface OnWheelScrollListener {

    /**
     * Callback method to be invoked when scrolling started.
     * 
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * 
     */
    void onScrollingFinished(WheelView wheel);
}
