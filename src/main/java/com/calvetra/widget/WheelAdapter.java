package com.calvetra.widget;

/**
 * 滚轮适配器接口
 */
public interface WheelAdapter {
    /**
     * 获得项目总数
     * @return 项的总数
     */
    public int getItemsCount();
    
    /**
     * 获得指定项
     * @param index 项索引
     * @return 项目值或空一个项目 < 0和 >= <项目数量
     */
    public String getItem(int index);
    
    /**
     * 获取项目的最大长度
     * @return 最大长度
     */
    public int getMaximumLength();
}
