/*
 * Read-only gift record whose values are fixed by the constructor and returned as given. As an
 * Entity, it can fill a BaseObjectListAdapter list.
 */
package com.chat.tongchengyaoai.bean;

/**
 * 礼物
 */
public class GiftEntity extends Entity {
	private String id;
	private String name;
	private String imgurl;
	/**
	 * currencytype, price, integral and type are ints, unlike the String id, name and imgurl.
	 */
	private int currencytype;
	private int price;
	private int integral;
	private int type;

	public GiftEntity(String id, String name, String imgurl, int currencytype, int price, int integral, int type) {
		this.id = id;
		this.name = name;
		this.imgurl = imgurl;
		this.currencytype = currencytype;
		this.price = price;
		this.integral = integral;
		this.type = type;
	}

	public String getid() {
		return id;
	}

	public String getname() {
		return name;
	}

	public String getimgurl() {
		return imgurl;
	}

	public int getcurrencytype() {
		return currencytype;
	}

	public int getprice() {
		return price;
	}

	public int getintegral() {
		return integral;
	}

	public int gettype() {
		return type;
	}
}
