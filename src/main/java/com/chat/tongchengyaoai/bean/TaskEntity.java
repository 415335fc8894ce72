/*
 * Task row whose getters keep the underscore field names, such as gettask_listname. The class
 * declares no constructor or setter, so its fields are only read here; TaskListItemClickListener
 * hands it to the reward click.
 */
package com.chat.tongchengyaoai.bean;

/**
 * 任务
 */
public class TaskEntity extends Entity {
	private String task_listname;
	private String task_listdescription;
	private String task_listaward;
	private String task_type;
	private String task_state;
	private String task_listprogress;

	public String gettask_listname() {
		return task_listname;
	}

	public String gettask_listdescription() {
		return task_listdescription;
	}

	public String gettask_listaward() {
		return task_listaward;
	}

	public String gettask_type() {
		return task_type;
	}

	public String gettask_state() {
		return task_state;
	}

	public String gettask_listprogress() {
		return task_listprogress;
	}
}
