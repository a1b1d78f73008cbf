package com.games.gp.sdks.ads.newad;

import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;

import org.json.JSONObject;

/**
 * One ad request from Unity: {"plat":"facebook","type":1,"unit":"...","bottom":true,"revert":{...}}.
 */
public class BiddingItem {
    public ChannelType plat = ChannelType.Null;
    public PushType type = PushType.Null;
    public String unit = "";
    /**
     * A missing "bottom" reads as false.
     */
    public boolean bottom;
    /** Handed back to Unity with each event of this request. */
    public JSONObject revert;

    /**
     * Never null: a request that is not JSON has the Null network and type.
     */
    public static BiddingItem parse(String json) {
        BiddingItem item = new BiddingItem();
        try {
            JSONObject data = new JSONObject(json);
            item.plat = ChannelType.parseType(data.optString("plat"));
            // A missing type reads as -1, which parses to Null.
            item.type = PushType.Parse(data.optInt("type", -1));
            item.unit = data.optString("unit");
            item.bottom = data.optBoolean("bottom");
            // This is null when "revert" is missing or not an object. sendEvent then leaves it
            // out.
            item.revert = data.optJSONObject("revert");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }
}
