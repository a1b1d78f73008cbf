/*
 * Bridges Unity calls to the mail service. Each public method runs a blocking MailNet request on
 * the shared thread pool. It then hands the raw response string to the named Unity object and
 * method through UnitySendMessage.
 */
package com.games.gp.sdks.game.theroad;

import com.games.gp.sdks.game.theroad.mail.MailNet;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

public class MailAPI {
    public static void getMailList(final String gameObjectName, final String methodName){
        Logger.i("getMailList ");
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The request runs off the caller's thread, so Unity gets the reply later as a
                // message and never as a return value.
                String ret = MailNet.getMail();
                UnityHelper.UnitySendMessage(gameObjectName, methodName, ret);
            }
        });
    }

    public static void receiveMails(final String mailIds,final String gameObjectName, final String methodName){
        Logger.i("receiveMails "+mailIds);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String ret = MailNet.receiveMails(mailIds);
                UnityHelper.UnitySendMessage(gameObjectName, methodName, ret);
            }
        });
    }
}
