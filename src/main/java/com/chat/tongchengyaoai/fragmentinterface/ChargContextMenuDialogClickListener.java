/*
 * Callbacks from the chat long-press menu, one for an item click and one for resend. Both get the
 * dialog, the clicked view id, the view, the dialog type and the list position.
 */
package com.chat.tongchengyaoai.fragmentinterface;

import android.view.View;

import com.chat.tongchengyaoai.view.ChartContextMenuDialog;

/**
 * 聊天长按菜单的点击
 */
public interface ChargContextMenuDialogClickListener {
	public void onContextMenuClick(ChartContextMenuDialog dialog, int viewId, View v, int dialogType, int position);

	public void onContextMenuResend(ChartContextMenuDialog dialog, int viewId, View v, int dialogType, int position);
}
