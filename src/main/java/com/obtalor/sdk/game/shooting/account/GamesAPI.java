/*
 * Lets Unity post to any account-server route off the calling thread. The reply, or an empty
 * string on failure, comes back through UnitySendMessage to the given object and method.
 */
package com.obtalor.sdk.game.shooting.account;

import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

public class GamesAPI {

    public static void Post(final String route, final String params, final String objectName, final String methodName){
        Logger.i("Post ," + route + "," + params);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = AccountNet.Post(route, params);
                UnityHelper.UnitySendMessage(objectName, methodName, ret);
            }
        });
    }
}
