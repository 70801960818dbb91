package game.pay;

import android.content.Context;

import com.common.pay.NetResultBean;
import com.common.pay.PayResultCallback;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;
import com.common.pay.PayListener;

/**
 * 游戏支付服务接口
 *
 *
 */
public interface GamePayService {

    /**
     * 查询固定价格商品列表
     *
     * @param context 上下文
     * @param listener 查询结果回调
     */
    void queryFixOrder(Context context, PayListener<PayQryFixOrderOut> listener);

    /**
     * 提交订单
     *
     * @param productId 商品id
     * @param notifyURL 服务通知地址
     * @param serverId 服务器id
     * @param roleId 角色id
     * @param productNum 商品数量
     * @param currencyType 币种
     * @param exInfo 扩展信息
     * @param money 金额
     * @param productName 商品名称
     * @param productDesc 商品描述
     * @param listener 结果回调
     */
    void submitOrder(String productId, String notifyURL, String serverId, String roleId, int productNum,
            String currencyType, String exInfo, float money, String productName, String productDesc,
            int payCategory, PayListener<NetResultBean> listener);

    /**
     * 启动支付流程
     *
     * @param context 上下文
     * @param orderId 订单号
     * @param productId 商品ID
     * @param channel 支付渠道
     * @param cost 支付金额
     * @param currency 币种
     * @param serverId 服务器id
     * @param roleId 角色id
     * @param listener 支付结果回调
     */
    void startPay(Context context, String orderId, String productId, String channel, float cost,
            String currency, String serverId, String roleId, PayListener listener);

    /**
     * 校验订单信息
     *
     * @param signature 签名
     * @param orderId 订单号
     * @param oriProductId  商品id
     * @param uid 用户id
     * @param shopCategory   商店
     * @param languageCategory 语言
     * @param payOk 充值结果
     * @param failedReason 原因
     * @param listener 校验结果回调
     */
    void verifyOrder(String signature, String orderId, String oriProductId, String uid, int shopCategory,
            String languageCategory, int payOk, String failedReason,
            PayResultCallback<PayVerifyOrderNoResponse> listener);

    /**
     * 上报支付结果
     *
     * @param poId 订单号
     * @param payStatus 支付状态
     * @param listener 上报结果回调
     */
    void reportPayResult(String poId, int payStatus, PayListener listener);

    /**
     * 查询退款商品
     * @param listener 请求结果回调
     */
    void queryRefundProducts(Context context, PayListener<PayQryRefundProductOut> listener);

    /**
     * 消除订单
     *
     * @param orderId 订单ID
     * @param productId 商品ID
     * @param pssId 支付信息ID
     * @param listener 消除结果回调
     */
    void consumeOrder(String orderId, String productId, String pssId, PayListener<NetResultBean> listener);

    /**
     * 查询订单状态
     *
     * @param orderId 订单ID
     * @param listener 查询结果回调
     */
    void queryOrderStatus(String orderId, PayListener<NetResultBean> listener);

    /**
     * 查询悬挂订单
     *
     * @param context 上下文
     * @param listener 查询结果回调
     */
    void queryPendingOrders(Context context, PayListener<PayQryPendingOrderOutV3> listener);

    /**
     * 按照订单号等信息查询订单
     *
     * @param poId 订单号
     * @param orderTime 订单时间
     * @param consumeId 消费者ID
     * @param platformUserId 平台用户ID
     * @param productItemId 商品项ID
     * @param listener 查询结果回调
     */
    void queryOrder(String poId, String orderTime, String consumeId, String platformUserId,
            String productItemId, PayListener<NetResultBean> listener);

}
