/* Stand-in for the location SDK's listener (the SDK can't be had here). */
package com.baidu.location;

public interface BDLocationListener {
	/** location is null when no location is known. */
	void onReceiveLocation(BDLocation location);
}
