/*
 * Album photo passed to the image viewer as a Parcelable; only url and bigUrl are kept and
 * parcelled.
 */
package com.chat.tongchengyaoai.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册图片，经 Intent 传给图片浏览
 */
public class UserPhotoEntity implements Parcelable {
	private String url;
	private String bigUrl;

	/**
	 * id, a2 and a3 are accepted and dropped, so they do not survive a parcel round trip.
	 */
	public UserPhotoEntity(String id, String a2, String a3, String url, String bigUrl) {
		this.url = url;
		this.bigUrl = bigUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getBigUrl() {
		return bigUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(bigUrl);
	}

	public static final Parcelable.Creator<UserPhotoEntity> CREATOR = new Parcelable.Creator<UserPhotoEntity>() {
		@Override
		public UserPhotoEntity createFromParcel(Parcel source) {
			// Reads in the order writeToParcel wrote them, url then bigUrl; the three unused
			// arguments get empty strings.
			return new UserPhotoEntity("", "", "", source.readString(), source.readString());
		}

		@Override
		public UserPhotoEntity[] newArray(int size) {
			return new UserPhotoEntity[size];
		}
	};
}
