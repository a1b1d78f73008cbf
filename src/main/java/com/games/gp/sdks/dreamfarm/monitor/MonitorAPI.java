/*
 * Runs MonitoeNet.check on the shared thread pool with the caller's user data and sends the raw
 * result string to the given Unity object and method.
 */
package com.games.gp.sdks.dreamfarm.monitor;

import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

public class MonitorAPI {

	public static void check(final String userdata,
			final String callbackObjectName, final String callbackmethodName) {

		Logger.i("check ");
		ThreadPool.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				String ret = MonitoeNet.check(userdata);
				UnityHelper.UnitySendMessage(callbackObjectName,
						callbackmethodName, ret);
			}

		});
	}
}
