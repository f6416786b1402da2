package com.calvetra.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图适配器接口
 * 
 */
public interface WheelViewAdapter {
    /**
     * 获取这个适配器中的项目将显示
     * @return 项目
     */
    public int getItemsCount();
    
    /**
     * 获取一个指定的项目视图
     * @param index 项目编号
     * @param cachedView 可重复使用的视图
     * @param parent 父组件
     * @return 项目视图
     */
    public View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * 获取一个空项视图
     * @param cachedView 可重复使用的视图
     * @param parent 父组件
     * @return 空项目视图
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * 寄存器观察者
     * @param observer 观察者
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     *解除观察者
     * @param observer 观察者
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
