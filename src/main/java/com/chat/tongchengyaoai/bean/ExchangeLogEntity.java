/*
 * Read-only record of one exchange entry, filled once by the constructor and read back through
 * lower-case getters. Being an Entity, a list of these can back BaseObjectListAdapter.
 */
package com.chat.tongchengyaoai.bean;

/**
 * 兑换记录
 */
public class ExchangeLogEntity extends Entity {
	private String mobile;
	private String dateline;
	private String status;
	/**
	 * price stays a String, so any arithmetic on it needs parsing first.
	 */
	private String price;
	private String rose;

	public ExchangeLogEntity(String a1, String mobile, String dateline, String status, String a5, String price,
			String rose) {
		this.mobile = mobile;
		this.dateline = dateline;
		this.status = status;
		this.price = price;
		this.rose = rose;
	}

	public String getmobile() {
		return mobile;
	}

	public String getdateline() {
		return dateline;
	}

	public String getstatus() {
		return status;
	}

	public String getprice() {
		return price;
	}

	public String getrose() {
		return rose;
	}
}
