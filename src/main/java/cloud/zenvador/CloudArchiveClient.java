/*
 * Client for a remote archive service that fetches, deletes and uploads data identified by a data
 * key, using the shared Volley request queue. Fetching takes two steps: a POST to getData whose
 * encrypted reply is decrypted and checked for a result code, then, if a download URL came back, a
 * GET to the file host whose body is URL-decoded and handed to the caller. Every POST builds its
 * form body lazily in getParams by turning the captured params map into JSON with Gson, passing it
 * through jniCall and EncodeUtils, and sending it as the ENCODE_DATA field. All calls return at
 * once and report later through a callback, with code 1 for success and 0 for failure.
 */
package cloud.zenvador;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppGlobals;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.common.utils.CryptoUtils;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.EncodeUtils;
import com.common.common.utils.LogUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import codec.KeyBuilder;

public class CloudArchiveClient {
    private final static String aesKey = KeyBuilder.build(new byte[]{},new byte[]{});

    /**
     * Shared logging entry point for every request path, so all output carries the same tag.
     */
    static void log(String msg) {
        writeLog(msg);
    }

    /**
     * 获取数据接口
     */
    public static void fetchArchive(String dataKey, DataCallback callback) {
        // This map is captured by the anonymous request and only serialised when Volley asks for
        // the body in getParams, not here.
        Map<String,String> params = new HashMap<>();
        params.put("dataKey",dataKey);
        params.put("",AppGlobals.getAppParam());
        params.put("deviceId",DevicesUtils.getDeviceId());
        VolleySingleton.getInstance(AppGlobals.getContext()).getRequestQueue().add(new StringRequest(Request.Method.POST,
                "https://api.savehost.example:8637/CloudArchiveServ/device/getData",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body, or the null that parseNetworkResponse yields if UTF-8
                        // decoding fails, goes straight to the failure branch below.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                // The reply is decrypted before parsing, so a body that fails to
                                // decrypt or isn't JSON throws into the catch below and is
                                // reported as code 0.
                                String resultJson = CryptoUtils.decrypt(response
                                        , KeyBuilder.build(new byte[]{},new byte[]{}),
                                        "0000000000000000");
                                log("get cloud archive："+resultJson);
                                JSONObject jsonObject = new JSONObject(resultJson);
                                if (jsonObject.has("code")) {
                                    // Only "0000" means the request succeeded; any other code goes
                                    // to the else branch.
                                    if (TextUtils.equals("0000",jsonObject.optString("code"))) {
                                        // If the reply has no "data" object, optJSONObject returns
                                        // null and this call throws, which the catch turns into a
                                        // code 0 result.
                                        final String dataUrl = jsonObject.optJSONObject("data").optString("downloadUrl");
                                        //根据返回的地址去下载文件
                                        if (TextUtils.isEmpty(dataUrl)) {
                                            // Success with no URL means nothing is stored: the
                                            // caller gets code 1 with empty content, the same as
                                            // the "-10" case below.
                                            callback.onResult(1,"get cloud archive success,data empty",dataKey, "");
                                        } else {
                                            //下载返回地址的文件内容
                                            downloadArchive(dataKey,dataUrl,callback);
                                        }
                                    } else {
                                        // "-10" is handled like an empty archive, so the caller
                                        // sees code 1 with empty content rather than a failure.
                                        if (TextUtils.equals("-10",jsonObject.optString("code"))) {
                                            callback.onResult(1,"get cloud archive success,data empty",dataKey, "");
                                        } else {
                                            callback.onResult(0,"get cloud archive fail, reason："+"unknow",dataKey, "");
                                        }
                                    }
                                } else {
                                    callback.onResult(0,"get cloud archive fail, reason："+"unknow",dataKey, "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onResult(0,"get cloud archive fail, reason："+"unknow",dataKey, "");
                            }
                        } else {
                            callback.onResult(0,"get cloud archive fail, reason："+"server interface fail",dataKey, "");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors reach this listener instead of onResponse, so the caller
                // is always told once either way.
                callback.onResult(0,"get cloud archive fail, reason："+"server interface fail",dataKey, "");
                log("get cloud archive fail ："+error.getMessage());
            }
        }) {
            @Override
            public String getBizName() {
                // Archive API requests report the CLOUDARCHIVE entry, while file downloads report
                // CDN_ARCHIVE.
                return HostConstants.CLOUDARCHIVE.getBizName();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> headParams = new HashMap<>();
                // Gson turns the map into a flat JSON object, for example
                // {"dataKey":"slot1","deviceId":"abc"}, which is then run through jniCall and
                // EncodeUtils.
                String data = new Gson().toJson(params);
                headParams.put("", "1.1");
                headParams.put("ENCODE_DATA", EncodeUtils.encode( UserAppEnv.getAppEnv().jniCall("3",data)));
                log("get cloud archive params = ："+data);
                return headParams;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Stays null if UTF-8 is unsupported; Response.success still delivers it, and
                // onResponse treats null as an empty reply.
                String parsed = null;
                try {
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        });
    }

    /**
     * The request is built with only an error listener, so success is reported by the
     * deliverResponse override rather than a Response.Listener.
     */
    private static void downloadArchive(String dataKey,String dataUrl, final DataCallback callback) {
        // dataUrl is appended as a path to the file host, so it is expected to be a relative path,
        // not a full URL.
        VolleySingleton.getInstance(AppGlobals.getContext()).getRequestQueue().add(new Request<byte[]>(Request.Method.GET,
                "https://files.savehost.example/" + dataUrl,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Stays 0 when no HTTP response exists, for example on a timeout or a lost
                        // connection, so the log then shows status 0.
                        int statusCode = 0;
                        if (error != null && error.networkResponse != null) {
                            statusCode = error.networkResponse.statusCode;
                        }
                        callback.onResult(0,"get cloud archive fail, reason："+"download file fail",dataKey, "");
                        log("download file fail ："+"status code ："+statusCode);
                    }
                }) {
            @Override
            public String getBizName() {
                return HostConstants.CDN_ARCHIVE.getBizName();
            }

            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                // Keeps the raw bytes; decoding is left to deliverResponse.
                return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(byte[] response) {
                try {
                    // Turning the bytes into text can only fail on an unsupported charset, and
                    // that case reports code 0 through the outer catch.
                    String encodeContent = new String(response, "utf-8");
                    try {
                        // Undoes the URL encoding used for stored content, so "a%20b+c" becomes "a
                        // b c"; a malformed escape such as "%zz" throws, and the undecoded text is
                        // passed on unchanged.
                        encodeContent = URLDecoder.decode(encodeContent,"UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    log("download file content："+encodeContent);
                    // Only this path hands non-empty content to the caller.
                    callback.onResult(1,"get cloud archive success",dataKey, encodeContent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    callback.onResult(0,"get cloud archive fail, reason："+"download file fail",dataKey, "");
                }
            }
        });
    }

    /**
     * All messages from this class use the "CloudArchiveHelper" tag.
     */
    private static void writeLog(String baseLog) {
        LogUtil.logTagged("CloudArchiveHelper", baseLog);
    }

    /**
     * 删除数据接口
     */
    public static void deleteArchive(String dataKey, final ResultCallback callback) {
        Map<String,String> params = new HashMap<>();
        // A null or empty key leaves out the "dataKeys" field, so the request is still sent
        // without it; the callback still receives the key that was passed in.
        if (!TextUtils.isEmpty(dataKey)) {
            params.put("dataKeys",dataKey);
        }
        params.put("",AppGlobals.getAppParam());
        params.put("deviceId",DevicesUtils.getDeviceId());
        VolleySingleton.getInstance(AppGlobals.getContext()).getRequestQueue().add(new StringRequest(Request.Method.POST,
                "https://api.savehost.example:8637/CloudArchiveServ/device/delData",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                String resultJson = CryptoUtils.decrypt(response
                                        , KeyBuilder.build(new byte[]{},new byte[]{}),
                                        "0000000000000000");
                                log("delete cloud archive result ："+resultJson);
                                JSONObject jsonObject = new JSONObject(resultJson);
                                // Success requires both a "code" field and the value "0000"; every
                                // other outcome, including parse exceptions, falls through to the
                                // single failure call after the block.
                                if (jsonObject.has("code")
                                        && TextUtils.equals("0000",jsonObject.optString("code"))) {
                                    callback.onResult(1, "delete cloud archive success",dataKey);
                                    // The return stops the failure callback below from also
                                    // running.
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // One failure report covers an empty body, a non-"0000" code and any
                        // decryption or parse exception.
                        callback.onResult(0, "delete cloud archive fail",dataKey);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // If error were null, this line would throw before the callback below runs.
                log("delete cloud archive fail...>"+error.getMessage());
                callback.onResult(0, "delete cloud archive fail",dataKey);
            }
        }) {
            @Override
            public String getBizName() {
                return HostConstants.CLOUDARCHIVE.getBizName();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> headParams = new HashMap<>();
                String data = new Gson().toJson(params);
                headParams.put("", "1.1");
                headParams.put("ENCODE_DATA", EncodeUtils.encode( UserAppEnv.getAppEnv().jniCall("3",data)));
                log("delete cloud archive params = ："+data);
                return headParams;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed = null;
                try {
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        });
    }

    /**
     * 上传数据接口
     */
    public static void uploadArchive(String dataKey, String filePath, final ResultCallback callback) {
        Map<String,String> params = new HashMap<>();
        // Starts as the raw string so that, if encoding throws, the unencoded path is sent
        // instead.
        String encodeInfo = filePath;
        try {
            // The string passed as filePath is URL-encoded, for example "save/1 a" becomes
            // "save%2F1+a"; no file is read here, only the string itself is sent.
            encodeInfo = URLEncoder.encode(encodeInfo,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("dataKey",dataKey);
        params.put("",encodeInfo);
        params.put("",AppGlobals.getAppParam());
        params.put("deviceId",DevicesUtils.getDeviceId());
        VolleySingleton.getInstance(AppGlobals.getContext()).getRequestQueue().add(new StringRequest(Request.Method.POST,
                "https://api.savehost.example:8637/CloudArchiveServ/device/reportData",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Same success test as deleteArchive: an empty reply, a non-"0000" code or
                        // an exception all end in the single failure call below.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                String resultJson = CryptoUtils.decrypt(response
                                        , KeyBuilder.build(new byte[]{},new byte[]{}),
                                        "0000000000000000");
                                log("upload cloud archive result ："+resultJson);
                                JSONObject jsonObject = new JSONObject(resultJson);
                                if (jsonObject.has("code")
                                        && TextUtils.equals("0000",jsonObject.optString("code"))) {
                                    callback.onResult(1, "upload cloud archive success",dataKey);
                                    // The return keeps the failure callback from also running
                                    // after a success.
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        callback.onResult(0, "upload cloud archive fail",dataKey);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the error message is logged; the HTTP status, unlike in downloadArchive, is
                // not extracted.
                log("upload cloud archive fail...>"+error.getMessage());
                callback.onResult(0, "upload cloud archive fail",dataKey);
            }
        }) {
            @Override
            public String getBizName() {
                return HostConstants.CLOUDARCHIVE.getBizName();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> headParams = new HashMap<>();
                String data = new Gson().toJson(params);
                headParams.put("", "1.1");
                headParams.put("ENCODE_DATA", EncodeUtils.encode( UserAppEnv.getAppEnv().jniCall("3",data)));
                log("upload cloud archive params = ："+data);
                return headParams;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed = null;
                try {
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        });
    }

    /**
     * code is 1 on success, including an empty archive, and 0 on failure; content is non-empty
     * only after a successful download.
     */
    public interface DataCallback {
        void onResult(int code, String msg, String dataKey, String content);
    }

    /**
     * code is 1 when the server answered "0000" and 0 otherwise; dataKey echoes the argument the
     * operation was called with.
     */
    public interface ResultCallback {
        void onResult(int code, String msg, String dataKey);
    }

}
