/*
 * A BaseClient bound to a context; it declares no requests of its own.
 */
package com.quanoto.lib.server;

import android.content.Context;

public class BrokerInfoClient extends BaseClient {

	public BrokerInfoClient(Context context) {
		super(context);
	}
}
