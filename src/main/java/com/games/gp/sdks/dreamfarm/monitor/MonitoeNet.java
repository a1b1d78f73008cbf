package com.games.gp.sdks.dreamfarm.monitor;

import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;

import org.json.JSONObject;

import static com.games.gp.sdks.dreamfarm.archive.ArchiveNet.HOST;

/**
 * The monitor check request; returns the raw reply, "" on failure.
 */
public class MonitoeNet {
    public static String check(String userdata) {
        try {
            JSONObject params = new JSONObject();
            params.put("userdata", userdata);
            return GPHttp.postL(HOST + "api/monitor.check", AloneParams.getBasicParams(params));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
