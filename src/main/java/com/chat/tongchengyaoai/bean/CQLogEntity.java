/*
 * Read-only record of one game log line whose title, content, dateline and result are fixed by the
 * constructor and returned unchanged by the getters. As an Entity it can fill a
 * BaseObjectListAdapter list.
 */
package com.chat.tongchengyaoai.bean;

/**
 * 猜拳记录
 */
public class CQLogEntity extends Entity {
	private String title;
	private String content;
	private String dateline;
	private String result;

	public CQLogEntity(String gameid, String uid, String touid, String title, String content, String dateline,
			String result) {
		this.title = title;
		this.content = content;
		this.dateline = dateline;
		this.result = result;
	}

	public String gettitle() {
		return title;
	}

	public String getcontent() {
		return content;
	}

	public String getdateline() {
		return dateline;
	}

	public String getresult() {
		return result;
	}
}
