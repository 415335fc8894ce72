/*
 * Row holder for the recommend table; MainApplication.RecommendID reads recommendid from its first
 * row.
 */
package com.chat.tongchengyaoai.bean;

/**
 * 推荐（表 recommend）
 */
public class Recommend {
	private int id;
	private String recommendid;

	public void setId(int value) {
		this.id = value;
	}

	public String getrecommendid() {
		return recommendid;
	}

	public void setrecommendid(String value) {
		this.recommendid = value;
	}
}
