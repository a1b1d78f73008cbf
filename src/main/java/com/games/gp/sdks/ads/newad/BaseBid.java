package com.games.gp.sdks.ads.newad;

import com.games.gp.sdks.ChannelPlatManager;
import com.games.gp.sdks.ads.AdHelper;
import com.games.gp.sdks.ads.channel.ChannelType;
import com.games.gp.sdks.ads.models.PushType;
import com.games.gp.sdks.utils.UnityHelper;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * An ad network. Each network's subclass is in the app only when its module is.
 */
public abstract class BaseBid {
    private static final HashMap<ChannelType, BaseBid> bids = new HashMap<>();

    /**
     * The network's bid, or null when its module is not in the app.
     */
    public static synchronized BaseBid getBid(ChannelType type) {
        // This uses containsKey rather than a null check, so a missing module's null is kept too
        // and the class lookup runs only once per network.
        if (!bids.containsKey(type)) {
            // Null's bidClass is "", which loads no class, so its bid is null.
            bids.put(type, (BaseBid) ChannelPlatManager.newModule(type.bidClass));
        }
        return bids.get(type);
    }

    public abstract boolean hasType(PushType type);

    public abstract void load(BiddingItem item);

    /** Called on the UI thread. */
    public abstract void showAd(BiddingItem item);

    /**
     * Sends an ad event to Unity: {"code":1,"msg":"","revert":<the request's revert>}.
     */
    protected static void sendEvent(String event, BiddingItem item) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", 1);
            json.put("msg", "");
            // When revert is null, org.json removes the key, so the event carries no "revert".
            json.put("revert", item.revert);
        } catch (Exception e) {
        }
        UnityHelper.UnitySendMessage(AdHelper.UNITY_OBJECT_NAME, event, json.toString());
    }
}
