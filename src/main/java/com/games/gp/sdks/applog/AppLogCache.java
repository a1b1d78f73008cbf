/*
 * Keeps logs that could not be sent as a JSON array in shared preferences, so they survive
 * restarts. addCache appends one entry {id,url,data,lt}. flushLog reads the array back, groups the
 * entries by url as CachedLog objects, deletes the stored array and passes the groups to
 * AppLogReport.sendCacheLogs. Both methods hold the class lock while they touch the stored array.
 */
package com.games.gp.sdks.applog;

import android.content.Context;

import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Logs that failed to send, kept across restarts until flushLog hands them to AppLogReport.
 */
public class AppLogCache {
    private static final String KEY = "log_cache";

    public static synchronized void addCache(ILog log) {
        Context context = GlobalHelper.getmCurrentActivity();
        try {
            JSONObject entry = new JSONObject();
            entry.put("id", log.getLogId());
            entry.put("url", log.getUrl());
            entry.put("data", log.getSendData());
            entry.put("lt", log.getLocalTime());
            // Read, append and write back under the class lock; two adds at once would otherwise
            // both read the old array, and one entry would be lost.
            JSONArray cache = new JSONArray(GPSharePreSaver.get(context, KEY, "[]"));
            cache.put(entry);
            GPSharePreSaver.set(context, KEY, cache.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the kept logs, one batch per url, and forgets them; a batch that fails is kept again.
     */
    public static void flushLog(Context context) {
        HashMap<String, List<ILog>> logsMap = new HashMap<>();
        synchronized (AppLogCache.class) {
            try {
                JSONArray cache = new JSONArray(GPSharePreSaver.get(context, KEY, "[]"));
                for (int i = 0; i < cache.length(); i++) {
                    JSONObject entry = cache.getJSONObject(i);
                    String url = entry.getString("url");
                    if (!logsMap.containsKey(url)) {
                        logsMap.put(url, new ArrayList<>());
                    }
                    logsMap.get(url).add(new CachedLog(entry));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Deleted before the send and inside the lock, so a log cached while the batches are
            // sent starts a new array and is not wiped.
            GPSharePreSaver.del(context, KEY);
        }
        // Runs outside the lock, so addCache calls are not blocked while it works.
        AppLogReport.sendCacheLogs(logsMap);
    }

    private static class CachedLog implements ILog {
        private final JSONObject entry;

        CachedLog(JSONObject entry) {
            this.entry = entry;
        }

        @Override
        public long getLogId() {
            return entry.optLong("id");
        }

        @Override
        public JSONObject getSendData() {
            try {
                // Parsed from text so that each call returns a new object, as ILog asks; a missing
                // data field yields an empty object.
                return new JSONObject(entry.getJSONObject("data").toString());
            } catch (Exception e) {
                return new JSONObject();
            }
        }

        @Override
        public String getUrl() {
            return entry.optString("url");
        }

        @Override
        public long getLocalTime() {
            return entry.optLong("lt");
        }
    }
}
