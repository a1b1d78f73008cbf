/*
 * Forwards three archive calls from Unity to ArchiveNet: upload, read the player's own archives by
 * type, and read a rival's archives by ID and type. Each method logs, runs the ArchiveNet call on
 * the shared thread pool and sends the returned string unchanged to the given Unity object and
 * method.
 */
package com.games.gp.sdks.game.theroad;

import com.games.gp.sdks.game.theroad.archive.ArchiveNet;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

public class ArchiveAPI {

    public static void uploadArchive(final String data, final String gameObjectName,
                                     final String methodName) {

        Logger.i("uploadArchive " + data);
        ThreadPool.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                String ret = ArchiveNet.updateArchive(data);
                UnityHelper.UnitySendMessage(gameObjectName, methodName, ret);
            }

        });
    }

    public static void getMyArchive(String archiveTypes, final String gameObjectName,
                                    final String methodName) {

        Logger.i("getMyArchive  ," + archiveTypes);
        ThreadPool.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                String ret = ArchiveNet.getMyArchive(archiveTypes);
                UnityHelper.UnitySendMessage(gameObjectName, methodName, ret);
            }

        });
    }

    /**
     * rivalId and archiveTypes go to ArchiveNet.getRivalArchive as given; neither is checked for
     * null or empty here.
     */
    public static void getRivalArchive(String rivalId, String archiveTypes, final String gameObjectName,
                                       final String methodName) {

        Logger.i("getRivalArchive  ");
        ThreadPool.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                String ret = ArchiveNet.getRivalArchive(rivalId, archiveTypes);
                UnityHelper.UnitySendMessage(gameObjectName, methodName, ret);
            }

        });
    }

}
