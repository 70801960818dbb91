/*
 * Fetches online parameters from the config server and reports parameter callbacks back to it,
 * both through one Volley request queue. start wraps fetchConfig in a TaskScheduler. fetchConfig
 * posts the encoded, signed common params, waits up to 10 s for the reply, decrypts it and hands
 * it to ConfigParser. The scheduler's listener turns success, retries and giving up into reports
 * and load states on ConfigListeners. triggerCallback marks a parameter as being reported in the
 * retry map and sends it; a failed report is resent 10 s later on the main thread, at most three
 * times, with the count kept in OnlineParamCache.
 */
package app.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import codec.KeyBuilder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RequestQueueConfig;
import com.android.volley.Response;
import com.android.volley.ThreadPriorityEnum;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.common.AppSettings;
import com.common.common.HostConstants;
import com.common.common.utils.LogUtil;
import com.common.common.utils.RequestCodec;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import logging.LogConfig;

class OnlineConfigLoader {
    private final Context context;
    private final OnlineParamCache store;
    private final ConfigListeners reporter;
    private final ConfigParser parser;
    /**
     * Checked for null by reset, which clears its cached values before restarting.
     */
    private CommonParamsBuilder paramsBuilder;
    /**
     * Created by the first start and kept, so later start calls restart the same scheduler and
     * listener.
     */
    private TaskScheduler scheduler;
    private final RequestQueue requestQueue;
    /**
     * Appended to the REMOTECFG_URL base by buildUrl, this one for the config fetch and
     * callbackPath for the callback upload.
     */
    private static final String configPath = KeyBuilder.decode(new byte[]{}, new byte[]{});

    private static final String callbackPath = KeyBuilder.decode(new byte[]{}, new byte[]{});


    public OnlineConfigLoader(Context context, OnlineParamCache store, ConfigListeners reporter) {
        this.context = context;
        this.store = store;
        this.reporter = reporter;
        this.paramsBuilder = new CommonParamsBuilder();
        this.parser = new ConfigParser(this,store,reporter);
        // The queue is built with a thread pool size of 1 and is shared by every request this
        // loader sends.
        RequestQueueConfig queueConfig = new RequestQueueConfig();
        queueConfig.setThreadPoolSize(1);
        this.requestQueue = Volley.newRequestQueue(context, queueConfig);
        this.requestQueue.setThreadPriority(ThreadPriorityEnum.SLIGHT_HIGH);
    }

    /**
     * Called by the TaskScheduler made in start; exceptions from the blocking fetch or from
     * parsing go up to it.
     */
    private ParseResult fetchConfig() throws Exception {
        String result = fetchOnlineParams(requestQueue);
        return parser.parseResponse(context, result);
    }

    private void sendCallback(final String paramCode, final String paramCallBackValue) {
        // A null value means there is nothing to report, so no request is sent and no retry is
        // scheduled.
        if (paramCallBackValue == null) {
            return;
        }

        String url = buildUrl(callbackPath);
        String uploadMsg = RequestCodec.encode(paramCallBackValue);
        String sign = null;
        try {
            // The value is encoded and signed separately; if signing throws, String.format writes
            // sign=null into the query.
            sign = RequestCodec.sign(paramCallBackValue);
        }catch (Exception exception){
            exception.printStackTrace();
        }
        url += String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s",uploadMsg, sign);

        ConfigUtils.log("【callback】上报事件名称 = " + paramCode +"" + paramCallBackValue + ""+url);

        Request<String> stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        // A null decrypt ends handling without a retry, and a body that is not
                        // JSON or has no code is only printed, also without a retry.
                        String decryptResult = ConfigUtils.decrypt(result);
                        ConfigUtils.log("【callback】json解密成功：" + decryptResult);

                        if (decryptResult == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(decryptResult);
                            String code = jsonObject.getString("code");
                            // The code 0000 means the report was accepted, and the parameter is
                            // removed from the cache with flag true; any other code goes to
                            // scheduleRetry.
                            if ("0000".equals(code)) {
                                store.removeParam(paramCode, true);
                                ConfigUtils.log("【callback】" + paramCode + " 上报成功，移除缓存。");
                            } else {
                                scheduleRetry(paramCode, paramCallBackValue);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors and timeouts are retried the same way as a rejected code.
                        scheduleRetry(paramCode, paramCallBackValue);
                    }
                }
        ) {
            // Both config requests name the REMOTECFG business and turn framework encryption on;
            // fetchRaw uses the CDN business and turns it off.
            @Override
            public String getBizName() {
                return HostConstants.REMOTECFG.getBizName();
            }
            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }

        };
        stringRequest.setTag("OnlineConfigNewCallbackThread");
        requestQueue.add(stringRequest);
    }

    private String buildUrl(String path) {
        // The base comes from the REMOTECFG_URL setting, with a built-in default when the setting
        // is absent, and the path is appended unchanged.
        String url = AppSettings.getString("REMOTECFG_URL", "https://remotecfg.example:8608") + path;
        ConfigUtils.log("getFullUrl  curBaseUrl:" + url);
        return url;

    }
    /**
     * 请求参数
     */
    private String fetchOnlineParams(RequestQueue requestQueue) throws Exception {
        RequestFuture<String> future = RequestFuture.newFuture();

        // The common params carry the cache's request hash; they are serialised with Gson, then
        // encoded and signed, and scVer is fixed at 1.1.
        Map<String, Object> basicParam = paramsBuilder.getCommonParams(context, store.getRequestHash());
        String paramsJson = new Gson().toJson(basicParam);
        ConfigUtils.log("" + paramsJson);
        String enData = RequestCodec.encode(paramsJson);
        String sign = RequestCodec.sign(paramsJson);
        String param = String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s&scVer=%s", enData, sign, "1.1");

        Request<String> stringRequest = new StringRequest(Request.Method.POST, buildUrl(configPath + param), future, future) {
            @Override
            public String getBizName() {
                return HostConstants.REMOTECFG.getBizName();
            }
            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        // Set on every fetch, so the reporter holds the UUID of the latest config request.
        reporter.setRelationId(stringRequest.getRequestUUID());
        stringRequest.setTag("OnlineConfigNewThread");
        // Caching is off so every run reaches the server; the retry policy allows 5000 ms per
        // attempt and no Volley retries, which leaves retrying to the scheduler.
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0));
        requestQueue.add(stringRequest);
        // Blocks the calling thread for up to 10 s; a timeout throws TimeoutException and a failed
        // request ExecutionException, and both pass up to fetchConfig's caller.
        String result = future.get(10000, TimeUnit.MILLISECONDS);
        // The body is decrypted here, so the parser gets plain text.
        result = ConfigUtils.decrypt(result);
        ConfigUtils.log("" + result);
        return result;
    }

    private void retryCallback(String key, String value) {
        sendCallback(key, value);
    }

    private void scheduleRetry(String paramName, String paramValue) {
        ConfigUtils.log("【callback】" + paramName + " 10s 后重试上报。");
        // The count is kept per parameter in the cache. Counts 0, 1 and 2 store 1, 2 and 3 and
        // resend 10 s later on the main looper. At a count of 3 the parameter is removed with flag
        // false instead.
        int retryCount = store.getRetryCount(paramName);
        if (retryCount < 3) {
            retryCount++;
            store.setRetryCount(paramName, String.valueOf(retryCount));
            Handler handler = new Handler(Looper.getMainLooper());
            // The posted task keeps the same key and value, so each retry sends the same payload
            // through sendCallback.
            handler.postDelayed(() -> retryCallback(paramName, paramValue), 10000);
        } else {
            store.removeParam(paramName, false);
        }
    }

    /**
     * 重置参数请求；ignoreUpdating为true时忽略当前请求是否在执行中。
     */
    public boolean reset(boolean ignoreUpdating) {
        ConfigUtils.log("重置在线参数请求");
        // With no scheduler yet, because start was never called, nothing happens and false is
        // returned; a fetch in progress blocks the reset unless ignoreUpdating is true.
        if(scheduler != null && (!scheduler.isExecuting() || ignoreUpdating)) {
            // The order is stop, clear the cached common params, then start, so the next fetch
            // builds its params again.
            scheduler.stop();
            if(paramsBuilder != null){
                paramsBuilder.clearCache();
            }
            scheduler.start();
            return true;
        }
        return false;
    }

    /**
     * 在线参数是否启用（manifest meta-data "ONLINE_CONFIG_ENABLED"，未配置时为 defaultValue）
     */
    public boolean isEnabled(boolean defaultValue) {
        return AppSettings.getBoolean("ONLINE_CONFIG_ENABLED", defaultValue);
    }

    public void start() {
        LogConfig.logWarn(LogConfig.tagPrimary);
        // The scheduler and its listener are made only once; later calls skip this block and just
        // restart the scheduler.
        if (this.scheduler == null) {
            this.scheduler = new TaskScheduler(this::fetchConfig);
            this.scheduler.setListener(new TaskScheduler.Listener() {
                @Override
                public void onStart() {
                    ConfigUtils.log("在线参数请求任务开始执行~");
                    reporter.reportStart();
                }

                @Override
                public void onResult(ParseResult result) {
                    // The run count is read when the result arrives and reported with the success.
                    final int runCount = scheduler.getRunCount();
                    ConfigUtils.log(""+runCount+"");
                    reporter.reportSuccess(runCount);
                    store.notifyParamsReceived();
                    // Load state 2 is sent for a cached result and 1 for a fresh one, while
                    // onGiveUp sends 0.
                    reporter.notifyLoadState(result.cached ? 2 : 1);
                    LogConfig.logFinish(LogConfig.tagPrimary);
                }

                @Override
                public void onGiveUp() {
                    ConfigUtils.log("同步失败，重复" + scheduler.getRunCount() + "");
                    reporter.notifyLoadState(0);
                    reporter.reportFailure();
                }

                @Override
                public void onRetry(int currRuntime) {
                    ConfigUtils.log("同步失败，重试runCount:" + currRuntime + ""+System.currentTimeMillis());
                }
            });
        }

        this.scheduler.start();
    }
    public void triggerCallback(String paramName) {
        Map<String, String> allParams = store.getRetryMap();
        // Only parameters in the retry map are reported; a null map or a missing key ends here.
        if(allParams == null || !allParams.containsKey(paramName)){
            return;
        }
        if (LogUtil.isLogEnabled()) {
            ConfigUtils.log("【callback】匹配到事件名称 = " + paramName);
        }

        String callFlag = paramName + "_RETRY_COUNT";
        // A <name>_RETRY_COUNT entry means a report for this name is already under way, so a
        // second trigger returns without sending.
        if (allParams.containsKey(callFlag)) { //上报中
            if (LogUtil.isLogEnabled()) {
                ConfigUtils.log("匹配到事件名称 = " + paramName + " 当前重试次数 = " + allParams.get(callFlag));
            }
            return;
        }
        if (LogUtil.isLogEnabled()) {
            ConfigUtils.log("【callback】上报事件名称 = " + paramName);
        }
        allParams.put(callFlag, 0 + "");
        sendCallback(paramName, allParams.get(paramName));
    }

    // 需要对游戏回调进行处理
    public void dispatchPendingCallbacks() {
        // Triggers every key that getAbTestKeys returns; null means none, and keys already being
        // reported are skipped inside triggerCallback.
        List<String> paramList = store.getAbTestKeys();
        if (paramList != null) {
            for (String param : paramList) {
                triggerCallback(param);
            }
        }
    }
    /**
     * A plain GET of a full URL with no params and no encryption, under the CDN business; it
     * blocks for up to 10 s and returns the raw body without decrypting it.
     */
    public String fetchRaw(String basePath) throws Exception {
        RequestFuture<String> future = RequestFuture.newFuture();
        Request<String> stringRequest = new StringRequest(Request.Method.GET, basePath, future, future) {
            @Override
            public String getBizName() {
                return HostConstants.CDN.getBizName();
            }
            @Override
            protected boolean useFrameworkEncryption() {
                return false;
            }
        };
        stringRequest.setTag("OnlineConfigNewThread");
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0));
        requestQueue.add(stringRequest);
        return future.get(10000, TimeUnit.MILLISECONDS);
    }

}
