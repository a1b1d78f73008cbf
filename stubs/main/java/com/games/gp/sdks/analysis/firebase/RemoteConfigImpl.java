// Stand-in for Firebase Remote Config, which can't be had here: ready at once, and holds no
// values unless a test puts one in values.
package com.games.gp.sdks.analysis.firebase;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.IRemoteConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteConfigImpl implements IRemoteConfig {
    public static final Map<String, String> values = new ConcurrentHashMap<>();

    @Override
    public void waitReady(Action<Boolean> callback) {
        callback.onResult(true);
    }

    @Override
    public String getString(String key, String def) {
        String value = values.get(key);
        return value == null ? def : value;
    }
}
