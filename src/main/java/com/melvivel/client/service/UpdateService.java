/*
 * A service with no behavior of its own; onBind returns null, refusing binding.
 */
package com.melvivel.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UpdateService extends Service {
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
}
