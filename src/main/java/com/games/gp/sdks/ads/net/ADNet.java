package com.games.gp.sdks.ads.net;

import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.net.AloneParams;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;

import org.json.JSONObject;

/**
 * Ad requests to the SDK's server.
 */
public class ADNet {
    private static final String HOST = "https://api.gameapi.example/ad/";
    private static ADNet instance;

    /**
     * Made on first use. The lock keeps it to one instance.
     */
    public static synchronized ADNet getInstance() {
        if (instance == null) {
            instance = new ADNet();
        }
        return instance;
    }

    /**
     * The ad config (the reply's data), or "" when the server sends none; records when one came.
     */
    public String LoadServerAdConfig() {
        try {
            JSONObject reply = new JSONObject(GPHttp.postL(HOST + "config", AloneParams.getBasicParams(new JSONObject())));
            JSONObject config = reply.optJSONObject("data");
            // Only status 1 with an object in data counts. Any other reply leaves the stored time
            // as it was.
            if (reply.optInt("status", 0) != 1 || config == null) {
                return "";
            }
            // Milliseconds, stored as a decimal string, which getAssignTime parses back.
            GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "ad_assign_time", String.valueOf(System.currentTimeMillis()));
            return config.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * When the server last sent an ad config (ms), 0 if never.
     */
    public long getAssignTime() {
        // A missing value reads as "0", so a device that never got a config gives 0.
        return Long.parseLong(DataCenter.GetStringFromSp("ad_assign_time", "0"));
    }

    public void SendAdResult(String channel, PushType type, int pos, String msg, String unit) {
        // The type goes as its pool number, -1 for Null.
        GPHttp.postL(HOST + "log", AloneParams.withFields("ad_channel", channel, "type", type.value, "pos", pos,
                "msg", msg, "unit", unit));
    }
}
