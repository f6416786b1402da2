/*
 * Single-method callback that passes the chosen option's position as an int.
 */
package com.calvetra.interfaces;

/**
 * 底部弹出选项监听
 */
public interface OnSpecSheetSelected {

	void onActionSheetClick(int which);
}
