package com.games.gp.sdks;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.IGoogle;
import com.games.gp.sdks.inf.IRemoteConfig;

/**
 * Finds the channel modules that are built into the app.
 */
public class ChannelPlatManager {
    private static IGoogle google;
    private static IRemoteConfig remoteConfig;

    /**
     * A new instance of a module's class, or null when the module is not in the app.
     */
    public static Object newModule(String className) {
        // Any failure to find or build the class, errors as well as exceptions, counts as the
        // module being absent.
        try {
            return Class.forName(className).newInstance();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The google module's IGoogle, or null when the module is not in the app.
     */
    public static synchronized IGoogle getGoogle() {
        // A null result is not kept, so each call tries the lookup again while the module is
        // missing.
        if (google == null) {
            google = (IGoogle) newModule("com.games.gp.sdks.google.GoogleImpl");
        }
        return google;
    }

    /**
     * The remote config module (Firebase, "firebase"), or null when it is not in the app.
     */
    private static synchronized IRemoteConfig getRemoteConfig() {
        // The same rule applies here: a missing module is looked up again on the next call.
        if (remoteConfig == null) {
            remoteConfig = (IRemoteConfig) newModule("com.games.gp.sdks.analysis.firebase.RemoteConfigImpl");
        }
        return remoteConfig;
    }

    /**
     * Answers once the platform's remote config is ready; false at once without the module.
     */
    public static void waitRemoteConfig(Action<Boolean> callback, String plat) {
        IRemoteConfig config = getRemoteConfig();
        if (config == null) {
            callback.onResult(false);
        } else {
            config.waitReady(callback);
        }
    }

    public static String getRemoteStringParam(String key, String def, String plat) {
        IRemoteConfig config = getRemoteConfig();
        // Without the module the caller's default comes back unchanged.
        return config == null ? def : config.getString(key, def);
    }
}
