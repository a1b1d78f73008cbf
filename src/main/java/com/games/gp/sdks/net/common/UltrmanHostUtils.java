/*
 * Picks a regional node for the box API hosts. switchHost reuses the region parsed from a cached
 * API host. Otherwise it probes each candidate's node list in parallel and reports the "node"
 * field of the first reply with status 1, falling back to "sg" when none succeeds. urlList is
 * refilled by switchHost and read by check, and activeType does nothing here.
 */
package com.games.gp.sdks.net.common;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.net.JoymHttp;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class UltrmanHostUtils implements IHostSwitch {


    /**
     * Candidate hosts, refilled on each switchHost and iterated by check.
     */
    private final ArrayList<String> urlList = new ArrayList<>();

    //从网址中分离出区域标志
    private String getTypeFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.length() < 16) {
            return "";
        }
        String s = url.substring(14, 16);
        if ("sg".equalsIgnoreCase(s) || "us".equalsIgnoreCase(s)) {
            return s;
        }
        return "";
    }

    @Override
    public void switchHost(Action<String> callback) {
        urlList.clear();
        urlList.add("https://boxapisg.gameapi.example/");
        urlList.add("https://boxapius.gameapi.example/");

        HostConfig history = getHistoryActive();
        // A cached API host answers without probing. The node is "" if the host lacks "sg" or "us"
        // at that position.
        if (!TextUtils.isEmpty(history.api)) {
            String node = getTypeFromUrl(history.api);
            callback.onResult(node);
            return;
        }

        // Guarantees the caller's callback fires at most once across probe reports and the
        // exception path.
        AtomicBoolean isSendCallback = new AtomicBoolean(false);
        try {
            check(new Action<String>() {
                @Override
                public void onResult(String node) {
                    if (isSendCallback.compareAndSet(false, true)) {
                        if (callback != null) {
                            callback.onResult(node);
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (isSendCallback.compareAndSet(false, true)) {
                if (callback != null) {
                    // Fallback when check throws before any node was reported.
                    callback.onResult("sg");
                }
            }
        }
    }

    public HostConfig getHistoryActive() {
        HostConfig config = new HostConfig();
        String api = DataCenter.GetStringFromSp("real_host_api", "");
        String net = DataCenter.GetStringFromSp("real_host_net", "");
        String h5 = DataCenter.GetStringFromSp("real_host_h5", "");

        // A non-https API host blanks both api and net, but the h5 value is kept as stored.
        if (!api.startsWith("https")) {
            api = "";
            net = "";
        }
        config.api = api;
        config.net = net;
        config.h5 = h5;
        return config;
    }

    @Override
    public void activeType(String node) {

    }

    private void check(Action<String> cb) throws InterruptedException {
        ExecutorService executor = Executors.newCachedThreadPool();
        AtomicBoolean isGetSuccess = new AtomicBoolean(false);
        // Counts outstanding probes. The last one to finish reports "sg" only if no probe
        // succeeded.
        AtomicInteger counter = new AtomicInteger(urlList.size());
        for (String host : urlList) {
            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Future<JSONObject> future = submitToPool(executor, host);
                    try {
                        // Waits up to 3 seconds. A timeout or a missing "status" goes to the
                        // catch.
                        JSONObject jsonObject = future.get(3, TimeUnit.SECONDS);
                        if (jsonObject.getInt("status") == 1) {
                            // The cheap check skips parsing once another probe has won, and
                            // compareAndSet still decides the single winner. A missing "data" or
                            // "node" throws and counts as a failure.
                            if (!isGetSuccess.get()) {
                                String node = jsonObject.getJSONObject("data").getString("node");
                                if (isGetSuccess.compareAndSet(false, true)) {
                                    cb.onResult(node);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        future.cancel(true);
                    }

                    if (counter.decrementAndGet() == 0) {
                        if (!isGetSuccess.get()) {
                            cb.onResult("sg");
                        }
                    }
                }
            });
        }
    }

    private Future<JSONObject> submitToPool(ExecutorService executor, final String host) {
        return executor.submit(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // Probes the node list path on each candidate host.
                String url = host + "/node.lst";
                try {
                    String reply = JoymHttp.postString(url, "", null);
                    Logger.i("check return :" + reply);
                    return new JSONObject(reply);
                } catch (Exception e) {
                    // Request or parse failures become an empty object, which fails the status
                    // lookup in check.
                    return new JSONObject();
                }
            }
        });
    }

    /**
     * Cached hosts read from preferences. Only api decides whether switchHost skips probing.
     */
    private class HostConfig {
        public String api;
        public String net;
        public String h5;
    }
}
