/*
 * Stand-in for the location SDK's client: hands on to Android's LocationManager (last known location of
 * any enabled provider, then its updates until stop()) and Geocoder (locality). Listeners get each result
 * on the main thread; null when no location is known yet.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private final Context mContext;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile boolean mStarted;

	private final Geocoder mGeocoder;

	public LocationClient(Context context) {
		mContext = context.getApplicationContext();
		mGeocoder = new Geocoder(mContext, Locale.CHINA);
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	private final LocationListener mUpdates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			report(location);
		}
	};

	public void start() {
		mStarted = true;
		try {
			for (String provider : manager().getProviders(true)) {
				manager().requestLocationUpdates(provider, 0, 0, mUpdates, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// no permission: only the last known location, if any
		}
		report(null);
	}

	private LocationManager manager() {
		return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}

	private void report(final Location fix) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation location = locate(fix);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mStarted) {
							for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
								l.onReceiveLocation(location);
							}
						}
					}
				});
			}
		}).start();
	}

	public void stop() {
		mStarted = false;
		manager().removeUpdates(mUpdates);
	}

	private BDLocation locate(Location best) {
		try {
			LocationManager lm = manager();
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		if (best == null) {
			return null;
		}
		String city = null;
		try {
			List<Address> list = mGeocoder.getFromLocation(best.getLatitude(), best.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				city = list.get(0).getLocality();
			}
		} catch (Exception e) {
			city = null;
		}
		// Only the locality is kept and the fix's coordinates are dropped, while the SDK's own
		// BDLocation also gives latitude and longitude.
		return new BDLocation(city);
	}
}
