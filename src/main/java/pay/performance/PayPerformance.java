/*
 * Measures how long stages of a payment flow take and reports each duration through
 * PayPerformance's statistics call. A begin or start method stamps the current time for a stage
 * name in a shared concurrent map. The matching finish method builds result parameters and calls
 * reportDuration, which computes the elapsed milliseconds, sends them and removes the stamp.
 * Several stages also store an id at start, ignore finish calls with a different id, and clear the
 * id after reporting. All state is static, and no timing is recorded when the online config switch
 * is off.
 */
package pay.performance;

import android.text.TextUtils;

import codec.KeyBuilder;
import com.common.common.AppVersionUtil;
import com.common.common.utils.AdStringUtils;
import com.common.pay.PayStatisticUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayPerformance {

    private static String enablePayPerformanceKey = "enable_pay_performance";

    // 支付整体耗时
    public static String allScene = "all_scene";
    // 计发耗时
    public static String sendProperty = "send_property";
    // 支付请求前耗时
    public static String beforePay= "before_pay";
    // 支付请求后耗时
    public static String afterPay = "after_pay";
    // 调用支付sdk的调用耗时
    public static String callPaySdkApi = "call_pay_sdk_api";
    // 支付结果回调耗时
    public static String payResult = "pay_result";
    // 创建订单
    public static String createOrder = "create_order";
    // 订单校验
    public static String orderVerify = "order_verify";
    // 创建订单前
    public static String createOrderPre = "create_order_pre";


    // 各阶段的开始时间
    private static ConcurrentHashMap<String, Long> pendingStartTimes = new ConcurrentHashMap<>();

    // 计算从开始到现在的耗时并上报，之后清除开始时间
    private static void reportDuration(String action, Map<String, Object> params){
        // Nothing is sent when no start was recorded, for example when timing is off or the stage
        // already finished, so an unmatched finish call only drops its params.
        if (performanceEnabled && pendingStartTimes.containsKey(action)) {
            long startTime = pendingStartTimes.get(action);
            // Example: a start stamped at 1000 ms and a finish at 1250 ms gives durationMs 250.
            long durationMs = System.currentTimeMillis() - startTime;
            // A duration of zero or less, such as start and finish in the same millisecond, is not
            // sent, but the stamp is still removed below.
            if (durationMs > 0){
                HashMap<String, Object> extraMap = new HashMap<>();
                extraMap.put("action", action);
                extraMap.put("_duration_ms", durationMs);
                // Caller params are copied last, so a caller key named action or _duration_ms
                // would replace the values set above.
                extraMap.putAll(params);
                PayStatisticUtil.payPerformanceEvent(extraMap);
            }
            pendingStartTimes.remove(action);
        }
    }

    public static void startCallPaySdkApi(){
        markStart(callPaySdkApi);
    }

    public static void beginSendProperty(String uniqueId){
        // The id is stored before the stamp so that finishSendProperty can match it; a second
        // begin replaces both the id and the start time.
        sendPropertyId = uniqueId;
        markStart(sendProperty);
    }

    public static void beginOrderVerify(String createOrderId){
        orderVerifyId = createOrderId;
        markStart(orderVerify);
    }

    /**
     * All three stages share one start instant. allScene is closed only by finishAllScene, which
     * needs the id stored by a successful finishCreateOrder.
     */
    public static void beginPayFlow(){
        markStart(allScene);
        markStart(PayPerformance.beforePay);
        markStart(PayPerformance.createOrderPre);
    }

    public static void beginPayResult(String orderId){
        payResultId = orderId;
        markStart(payResult);
    }

    public static void startAfterPay(String afterPayId){
        PayPerformance.afterPayId = afterPayId;
        markStart(afterPay);
    }

    public static void startCreateOrder(){
        markStart(createOrder);
    }

    // 记录阶段开始时间
    private static void markStart(String action){
        // When timing is disabled no stamp is stored, which makes every later reportDuration do
        // nothing.
        if (performanceEnabled) {
            // put replaces an earlier stamp for the same stage, so a restarted stage is measured
            // from its latest start.
            pendingStartTimes.put(action, System.currentTimeMillis());
        }
    }

    /**
     * Evaluated once when the class loads, so later config changes are not seen; 1 is the fallback
     * passed to toInt, and only a resulting value of 1 turns timing on.
     */
    private static boolean performanceEnabled =
            AdStringUtils.toInt(AppVersionUtil.getOnlineConfigParams(PayPerformance.enablePayPerformanceKey), 1) == 1;
    /**
     * Set only by a successful finishCreateOrder and cleared by a matching finishAllScene.
     */
    private static String createOrderId = "";
    /**
     * These ids are matched against finish calls, and each is reset to an empty string after its
     * stage reports.
     */
    private static String payResultId = "";
    private static String orderVerifyId = "";
    private static String sendPropertyId = "";
    private static String afterPayId = "";

    public static void finishPayResult(boolean success, String uniqueId){
        // A null id, or one that differs from the id given to beginPayResult, returns early and
        // leaves the start stamp in place.
        if (uniqueId == null || !TextUtils.equals(uniqueId, payResultId)){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (success){
            params.put("result", "success");
        }else {
            params.put("result", "failed");
        }
        params.put(KeyBuilder.decode(new byte[]{}, new byte[]{}), uniqueId);
        PayPerformance.reportDuration(PayPerformance.payResult, params);
        // Clearing the id makes a repeated finish with the same id return early.
        payResultId = "";
    }

    /**
     * No id check here, so every call reports against whatever createOrder stamp exists.
     */
    public static void finishCreateOrder(boolean success, String uniqueId){
        Map<String, Object> params = new HashMap<>();
        if (success){
            params.put("result", "success");
            params.put(KeyBuilder.decode(new byte[]{}, new byte[]{}), uniqueId);
            // Only a successful creation records the id that finishAllScene later requires; a
            // failure keeps the previous value.
            PayPerformance.createOrderId = uniqueId;
        }else {
            params.put("result", "failed");
        }
        PayPerformance.reportDuration(PayPerformance.createOrder, params);
    }

    /**
     * Unlike the id-checked stages, any id is accepted and is put into the params as given.
     */
    public static void finishCallPaySdkApi(boolean success, String uniqueId){
        Map<String, Object> params = new HashMap<>();
        if (success){
            params.put("result", "success");
        }else {
            params.put("result", "failed");
        }
        params.put(KeyBuilder.decode(new byte[]{}, new byte[]{}), uniqueId);
        PayPerformance.reportDuration(PayPerformance.callPaySdkApi, params);
    }

    public static void finishSendProperty(boolean success, String uniqueId){
        if (uniqueId == null || !TextUtils.equals(uniqueId, sendPropertyId)){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (success){
            params.put("result", "success");
        }else {
            params.put("result", "failed");
        }
        params.put(KeyBuilder.decode(new byte[]{}, new byte[]{}), uniqueId);
        PayPerformance.reportDuration(PayPerformance.sendProperty, params);
        sendPropertyId = "";
    }

    public static void finishOrderVerify(boolean success, String uniqueId){
        if (uniqueId == null || !TextUtils.equals(uniqueId, orderVerifyId)){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (success){
            params.put("result", "success");
        }else {
            params.put("result", "failed");
        }
        params.put(KeyBuilder.decode(new byte[]{}, new byte[]{}), uniqueId);
        PayPerformance.reportDuration(PayPerformance.orderVerify, params);
        orderVerifyId = "";
    }

    public static void finishBeforePay(boolean success, String createOrderId, String failScene){
        Map<String, Object> params = new HashMap<>();
        if (success){
            params.put("result", "success");
        }else {
            params.put("result", "failed");
            // failScene is attached only on failure.
            params.put("fail_scene", failScene);
        }
        // The id entry is added only when it is non-empty, unlike the stages that always include
        // it.
        if (!TextUtils.isEmpty(createOrderId)){
            params.put(KeyBuilder.decode(new byte[]{}, new byte[]{}), createOrderId);
        }
        PayPerformance.reportDuration(PayPerformance.beforePay, params);
    }

    public static void finishAfterPay(boolean success, String createOrderId){
        // The id must equal the one passed to startAfterPay; otherwise the call returns before
        // building params.
        if (createOrderId == null || !TextUtils.equals(createOrderId, afterPayId)){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (success){
            params.put("result", "success");
        }else {
            params.put("result", "failed");
        }
        params.put(KeyBuilder.decode(new byte[]{}, new byte[]{}), createOrderId);
        PayPerformance.reportDuration(PayPerformance.afterPay, params);
        afterPayId = "";
    }

    public static void finishAllScene(boolean success, String createOrderId, String failScene){
        // TextUtils.equals treats two nulls as equal. Example: after finishCreateOrder(true, "A"),
        // finishAllScene(false, "A", "x") reports, while a call with "B" is ignored.
        if (TextUtils.equals(createOrderId, PayPerformance.createOrderId)) {
            Map<String, Object> params = new HashMap<>();
            if (success) {
                params.put("result", "success");
            } else {
                params.put("result", "failed");
                params.put("fail_scene", failScene);
            }
            if (!TextUtils.isEmpty(createOrderId)) {
                params.put(KeyBuilder.decode(new byte[]{}, new byte[]{}), createOrderId);
            }
            PayPerformance.reportDuration(PayPerformance.allScene, params);
            // Resetting the stored order id means a repeated finish with the same id no longer
            // matches.
            PayPerformance.createOrderId = "";
        }
    }

    public static void finishCreateOrderPre() {
        // Closes the stage opened by beginPayFlow; only the action and duration are sent, with no
        // result or id.
        PayPerformance.reportDuration(createOrderPre, new HashMap<>());
    }
}
