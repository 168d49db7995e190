/* Stand-in for the share SDK (cn.sharesdk), which can't be had here: sharing goes to the system share sheet. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/** The system share sheet needs no set-up. */
	public static void initSDK(Context context) {
	}
}
