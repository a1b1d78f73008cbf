/*
 * Lets Unity fetch mail and receive mails by ID through MailNet. Both methods log, then run the
 * MailNet call on the shared thread pool and pass its raw string result back to the given Unity
 * object and method; nothing is parsed or cached here.
 */
package com.games.gp.sdks.dreamfarm.mail;

import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.UnityHelper;

public class MailAPI {

	public static void getMails(final String callbackObjectName,
			final String callbackmethodName) {

		Logger.i("getMail ");
		ThreadPool.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				String ret = MailNet.getMail();
				UnityHelper.UnitySendMessage(callbackObjectName,
						callbackmethodName, ret);
			}

		});
	}

	public static void receiveMails(final String mailIds, final String callbackObjectName,
			final String callbackmethodName) {

		Logger.i("delMail " + mailIds);
		ThreadPool.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				String ret = MailNet.ReceiveMail(mailIds);
				UnityHelper.UnitySendMessage(callbackObjectName,
						callbackmethodName, ret);
			}

		});
	}
}
