package com.games.gp.sdks.dreamfarm.mail;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

import static com.games.gp.sdks.dreamfarm.archive.ArchiveNet.HOST;

/**
 * Mail requests to the game's server; each returns the raw reply, "" on failure.
 */
public class MailNet {
    public static String getMail() {
        return GPHttp.postL(HOST + "api/mail.list", AloneParams.getBasicParams(new JSONObject()));
    }

    public static String ReceiveMail(String ids) {
        try {
            JSONObject params = new JSONObject();
            params.put("ids", ids);
            return GPHttp.postL(HOST + "api/mail.receive", AloneParams.getBasicParams(params));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
