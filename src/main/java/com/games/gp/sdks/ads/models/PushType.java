package com.games.gp.sdks.ads.models;

/**
 * The ad kinds, by their pool type: 0 interstitial, 1 video, 2 banner.
 */
public enum PushType {
    Null(-1),
    Interstitial(0),
    Video(1),
    Banner(2);

    public final int value;

    PushType(int value) {
        this.value = value;
    }

    /**
     * An unknown value, such as 3, gives Null, the same as -1.
     */
    public static PushType Parse(int value) {
        for (PushType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return Null;
    }
}
