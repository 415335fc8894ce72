/*
 * Callback for the claim-reward control of a task row, passing the row view, that control and the
 * TaskEntity.
 */
package com.chat.tongchengyaoai.fragmentinterface;

import android.view.View;

import com.chat.tongchengyaoai.bean.TaskEntity;

/**
 * 任务列表领取奖励的点击
 */
public interface TaskListItemClickListener {
	public void onItemClick(int position, View convertView, View clickView, TaskEntity item);
}
