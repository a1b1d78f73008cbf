package com.games.gp.sdks.ads.channel;

/**
 * The ad networks the SDK can bid with; bidClass is the network's BaseBid, found by name.
 */
public enum ChannelType {
    /**
     * Null has no class. parseType returns it only as the fallback.
     */
    Null(""),
    Facebook("com.games.gp.sdks.ads.newad.FacebookBid");

    public final String bidClass;

    ChannelType(String bidClass) {
        this.bidClass = bidClass;
    }

    /**
     * The network by name, in any case; Null for an unknown one.
     */
    public static ChannelType parseType(String plat) {
        for (ChannelType type : values()) {
            // Null is skipped so that no name picks it. A null plat matches nothing and also gives
            // Null.
            if (type != Null && type.name().equalsIgnoreCase(plat)) {
                return type;
            }
        }
        return Null;
    }
}
