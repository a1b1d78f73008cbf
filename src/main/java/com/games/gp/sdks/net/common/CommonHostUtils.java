/*
 * Picks a regional server node, "us" or "sg", for the SDK's API hosts. switchHost first reuses a
 * cached node type from shared preferences, taken from the stored node or from the stored host
 * URL. Without one, it probes every candidate host's node-check endpoint in parallel and reports
 * the first successful answer, falling back to "us". activeType then writes the chosen region's
 * host URLs into static fields of other classes through reflection. nodeMap is refilled by
 * switchHost and read by the probe tasks, so it must be filled before checkType runs.
 */
package com.games.gp.sdks.net.common;

import android.text.TextUtils;

import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class CommonHostUtils implements IHostSwitch {


    /**
     * Maps each candidate host URL to its region tag. checkType iterates the keys, and a reply
     * without a data object uses the mapped value.
     */
    private final HashMap<String, String> nodeMap = new HashMap<>();

    //从网址中分离出区域标志
    private String getTypeFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Guards the substring below, which would throw on a string shorter than 10 characters.
        if (url.length() < 10) {
            return "";
        }
        String s = url.substring(8, 10);
        if ("sg".equalsIgnoreCase(s) || "us".equalsIgnoreCase(s)) {
            return s;
        }
        return "";
    }

    @Override
    public void switchHost(Action<String> callback) {
        Logger.i("switchHost");
        // Refilled on every call, so the map holds exactly these two hosts when checkType iterates
        // it.
        nodeMap.clear();
        nodeMap.put("https://usapi.gameapi.example/", "us");
        nodeMap.put("https://sgapi.gameapi.example/", "sg");
        //首先从缓存读nodetype,如果有则直接返回
        String historyType = getHistoryNodeType();
        Logger.i("switchHost historyType: " + historyType);
        // A cached region skips probing entirely and answers on the calling thread.
        if (!TextUtils.isEmpty(historyType)) {
            callback.onResult(historyType);
            return;
        }

        //如果无则创建线程并发检测各节点
        AtomicBoolean isSendCallback = new AtomicBoolean(false);
        try {
            checkType(new Action<String>() {
                @Override
                public void onResult(String type) {
                    if (isSendCallback.compareAndSet(false, true)) {
                        if (callback != null) {
                            callback.onResult(type);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("switchHost ex: " + e.getMessage());
            // If checkType throws before any result has been delivered, the caller gets "us".
            if (isSendCallback.compareAndSet(false, true)) {
                if (callback != null) {
                    callback.onResult("us");
                }
            }
        }
    }

    public String getHistoryActive() {
        String real_host = DataCenter.GetStringFromSp("real_host", "");
        // A stored host that does not start with "https" is treated as absent.
        if (!real_host.startsWith("https")) {
            real_host = "";
        }
        return real_host;
    }


    public String getNodeType() {
        String nodeType = DataCenter.GetStringFromSp("real_host_node", "");
        // Unlike getHistoryNodeType, this never looks at the stored host URL and defaults to "us".
        if (TextUtils.isEmpty(nodeType)) {
            nodeType = "us";
        }
        return nodeType;
    }


    //获取历史节点的区域值
    private String getHistoryNodeType() {
        String historyType = DataCenter.GetStringFromSp("real_host_node", "");
        Logger.i("historyType> " + historyType);
        if (TextUtils.isEmpty(historyType)) {
            String history = getHistoryActive();
            Logger.i("history url> " + history);
            if (!TextUtils.isEmpty(history)) {
                historyType = getTypeFromUrl(history);
                Logger.i("historyType> " + historyType);
            }
        }
        return historyType;
    }


    @Override
    public void activeType(String type) {
        String baseUrl = "https://" + type + "api.gameapi.example/";
        try {
            Class<?> configClass = Class.forName("com.obtalor.sdk.net.base.BaseUrlConfig");
            Field baseUrlField = configClass.getDeclaredField("baseUrl");
            // Field.set with a null target writes a static field. A missing class or field throws
            // and is only printed, so the second update below still runs.
            baseUrlField.set(null, baseUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> configClass = Class.forName("com.obtalor.sdk.games.supermarket.BaseConfig");
            Field serverRoot = configClass.getDeclaredField("SERVER_ROOT");
            String supermarketHost = "https://supermarket" + type + ".gameapi.example/";
            // Failures here are swallowed without logging.
            serverRoot.set(null, supermarketHost);
        } catch (Exception e) {
        }

        Logger.i("当前节点为：" + type);
    }

    private void checkType(final Action<String> cb) throws InterruptedException {
        // HTTP requests run on this separate pool, while the waiting tasks run on ThreadPool. This
        // lets each waiter block with a timeout on its own request.
        ExecutorService executor = Executors.newCachedThreadPool();
        AtomicBoolean isGetSuccess = new AtomicBoolean(false);
        // Counts probes still outstanding. The probe that brings it to zero reports "us", and the
        // guard in switchHost discards that report if a region was already delivered.
        AtomicInteger counter = new AtomicInteger(nodeMap.size());
        for (String url : nodeMap.keySet()) {

            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {

                    Future<JSONObject> future = submitToPool(executor, url);
                    try {
                        // Waits at most 3 seconds. A timeout throws, and the catch below cancels
                        // the request.
                        JSONObject jsonObject = future.get(3, TimeUnit.SECONDS);
                        // A failed request yields an empty JSONObject, so getInt throws for the
                        // missing "status" and the catch handles it.
                        if (jsonObject.getInt("status") == 1) {
                            // Only the first probe that gets status 1 resolves the region; later
                            // successes fall through to the counter.
                            if (isGetSuccess.compareAndSet(false, true)) {

                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data == null) {
                                    // This return skips the counter decrement below, but the
                                    // region has already been delivered.
                                    cb.onResult(nodeMap.get(url));
                                    return;
                                }

                                String api = data.optString("api");
                                String nodeType = data.optString("node");
                                if (TextUtils.isEmpty(nodeType)) {
                                    //从api中解析
                                    nodeType = getTypeFromUrl(api);
                                }

                                if (TextUtils.isEmpty(nodeType)) {
                                    nodeType = getTypeFromUrl(url);
                                }

                                cb.onResult(nodeType);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        future.cancel(true);
                    }
                    // Reached after a timeout, an error or a losing reply, so the last probe to
                    // finish supplies the fallback.
                    if (counter.decrementAndGet() == 0) {
                        cb.onResult("us");
                    }
                }
            });

        }
    }

    private Future<JSONObject> submitToPool(ExecutorService executor, final String host) {
        return executor.submit(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String url = host + "/game/nodeCheck";
                try {
                    String reply = GPHttp.postString(url, "", null);
                    Logger.i("check return :" + reply);
                    return new JSONObject(reply);
                } catch (Exception e) {
                    return new JSONObject();
                }
            }
        });
    }
}
