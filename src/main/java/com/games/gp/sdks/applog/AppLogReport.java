/*
 * Posts logs to their own URLs on the shared thread pool. When a reply is not JSON with status 1,
 * the logs go to AppLogCache so a later flush can resend them. sendLog handles one log and skips
 * any whose id is already in flight. sendCacheLogs posts cached logs grouped by URL, one batch per
 * URL, and lets only one such round run at a time.
 */
package com.games.gp.sdks.applog;

import android.text.TextUtils;

import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.ThreadPool;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppLogReport {

    /**
     * Ids of logs being posted by sendLog. An id is added before its task is queued and removed
     * once its reply is handled.
     */
    private static final Set<Long> sendings = ConcurrentHashMap.newKeySet();
    /**
     * True from the start of a sendCacheLogs round until its last URL task finishes; rounds
     * started meanwhile are dropped, not queued.
     */
    private static final AtomicBoolean isSendingCache = new AtomicBoolean(false);



    public static void sendLog(final ILog log) {
        if (log == null) {
            return;
        }
        // Set.add returns false for an id already present, so sending the same log again while the
        // first send is pending does nothing.
        if (!sendings.add(log.getLogId())) {
            return;
        }

        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject data = log.getSendData();
                if (data == null) {
                    data = new JSONObject();
                }
                String url = log.getUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                String result = GPHttp.postLog(url, data);
                boolean success = false;
                try {
                    // A null, empty or non-JSON reply throws here and is caught, which leaves
                    // success false so the log is cached.
                    JSONObject reJson = new JSONObject(result);
                    success = (reJson.optInt("status", 0) == 1);
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (!success) {
                        AppLogCache.addCache(log);
                    }
                    sendings.remove(log.getLogId());
                }
            }
        });
    }


    public static void sendCacheLogs(final HashMap<String, List<ILog>> logsMap) {
        if (logsMap == null || logsMap.size() == 0) {
            return;
        }
        if (!isSendingCache.compareAndSet(false, true)) {
            return;
        }

        // Starts at one count per URL. For example, three URLs start at 3, and only the task that
        // brings it to 0 clears the flag, whether or not its post succeeded.
        AtomicInteger unfinished = new AtomicInteger(logsMap.size());

        for (final String url : logsMap.keySet()) {
            final List<ILog> logs = logsMap.get(url);
            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    JSONArray array = new JSONArray();
                    for (ILog log : logs) {
                        JSONObject subData = log.getSendData();
                        try {
                            // Each entry carries its log's getLocalTime value under lt, written
                            // into the object that getSendData returned.
                            subData.put("lt", log.getLocalTime());
                        } catch (Exception e) {
                        }
                        array.put(subData);
                    }

                    JSONObject postData = new JSONObject();

                    try {
                        // The batch body is {"datas":[...]}, with one entry per log in list order.
                        postData.put("datas", array);
                    } catch (Exception e) {
                    }

                    String result = GPHttp.postLog(url, postData);
                    boolean success = false;
                    try {
                        JSONObject reJson = new JSONObject(result);
                        success = (reJson.optInt("status", 0) == 1);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        if (!success) {
                            // A failed batch puts every log in it back into the cache.
                            for (ILog log : logs) {
                                AppLogCache.addCache(log);
                            }
                        }
                        if (unfinished.decrementAndGet() <= 0) {
                            isSendingCache.set(false);
                        }
                    }
                }
            });
        }
    }
}
