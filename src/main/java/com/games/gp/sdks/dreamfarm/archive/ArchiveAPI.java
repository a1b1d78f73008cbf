/*
 * Bridges three archive requests from Unity to ArchiveNet: upload, fetch by keys and fetch all.
 * Each method logs, then queues a task on the shared thread pool that makes the ArchiveNet call
 * and hands the returned string to the named Unity object and method, so the caller returns at
 * once and gets the answer later through UnitySendMessage.
 */
package com.games.gp.sdks.dreamfarm.archive;

import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

public class ArchiveAPI {

	public static void uploadArchive(final String data,
			final String callbackObjectName, final String callbackmethodName) {

		Logger.i("uploadArchive " + data);
		ThreadPool.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				String ret = ArchiveNet.updateArchive(data);
				// The result goes to Unity as is, whatever ArchiveNet returned; nothing is parsed
				// or checked here.
				UnityHelper.UnitySendMessage(callbackObjectName,
						callbackmethodName, ret);
			}

		});
	}

    public static void getArchies(final String archiveKeys,
            final String callbackObjectName, final String callbackmethodName) {

        Logger.i("getArchies  ," + archiveKeys);
        ThreadPool.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                String ret = ArchiveNet.getMyArchive(archiveKeys);
                UnityHelper.UnitySendMessage(callbackObjectName, callbackmethodName, ret);
            }

        });
    }

	public static void getAllArchives(final String callbackObjectName,
			final String callbackmethodName) {

		Logger.i("getAllArchives  ");
		ThreadPool.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				String ret = ArchiveNet.getAllArchives();
				UnityHelper.UnitySendMessage(callbackObjectName,
						callbackmethodName, ret);
			}

		});
	}

}
