/*
 * Chooses the GamePayService implementation: newPayApi returns a new PayApiV3 when the v3 flag is
 * on, and otherwise a new LegacyPayApi.
 */
package app.pay;

import com.common.common.AppVersionUtil;
import com.common.common.ConfigUtil;
import com.common.common.utils.AdStringUtils;
import com.common.pay.LegacyPayApi;
import game.pay.GamePayService;
import pay.performance.PayApiV3;

public class PayApiFactory {

    /**
     * Computed once at class load by AdStringUtils.resolveConfig from the online parameter and the
     * local config value (default 0). Only a result of 1 enables v3.
     */
    public static boolean payApiV3Enabled = AdStringUtils.resolveConfig(AppVersionUtil.getOnlineConfigParams("enable_pay_api_v3"), ConfigUtil.getInt("enablePayApiV3", 0)) == 1;

    public static GamePayService newPayApi() {
        if (payApiV3Enabled) {
            return new PayApiV3();
        } else {
            return new LegacyPayApi();
        }
    }
}
