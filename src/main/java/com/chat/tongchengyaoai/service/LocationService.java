/*
 * Fills MainApplication's static location fields each time start is called. It takes the first
 * cached fix from an enabled provider, or requests one fresh fix, and then reverse-geocodes it.
 * With the fresh-fix path the values arrive later on the main looper, so mLatitude and mLongitude
 * read 0 until some fix has been stored.
 */
package com.chat.tongchengyaoai.service;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位: reads the device's location through the LocationManager into MainApplication mLatitude and
 * mLongitude, and, when the Geocoder answers, mAddress, mProvince and mCity.
 */
public class LocationService {
	private Context mContext;

	public LocationService(Context context) {
		mContext = context;
	}

	/** Uses the last known location, or asks for one fix when there is none. */
	public void start() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		try {
			List<String> providers = manager.getProviders(true);
			// Providers are tried in the order getProviders returns them; the first non-null
			// cached fix wins and ends the call.
			for (String provider : providers) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					setLocation(location);
					return;
				}
			}
			if (!providers.isEmpty()) {
				// Only the first enabled provider is asked. With no enabled provider nothing is
				// requested and the fields keep their previous values.
				manager.requestSingleUpdate(providers.get(0), new LocationListener() {
					@Override
					public void onLocationChanged(Location location) {
						setLocation(location);
					}
				}, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// 没有定位权限
			e.printStackTrace();
		}
	}

	private void setLocation(Location location) {
		MainApplication.mLatitude = location.getLatitude();
		MainApplication.mLongitude = location.getLongitude();
		// Coordinates are stored before this check, so without a Geocoder only the address fields
		// stay as they were, initially empty strings.
		if (!Geocoder.isPresent()) {
			return;
		}
		try {
			// Asks for at most one address and uses only its first line, admin area and locality.
			// An IOException leaves the address fields unchanged.
			List<Address> list = new Geocoder(mContext, Locale.CHINA).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				Address address = list.get(0);
				MainApplication.mAddress = address.getAddressLine(0);
				MainApplication.mProvince = address.getAdminArea();
				MainApplication.mCity = address.getLocality();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
