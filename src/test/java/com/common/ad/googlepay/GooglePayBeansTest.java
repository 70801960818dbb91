/*
 * Checks that the pay response and order beans read and write JSON through Gson with the defaults
 * and conversions their accessors apply. It also checks that GoogleMachineEnum maps codes in both
 * directions and marks which states count as paid. The V3 order turns a millisecond end time into
 * text in the default time zone, so that part pins UTC and restores the previous zone afterwards.
 */
package com.common.ad.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.common.ad.googlepay.api.response.QuerySubsResponse;
import com.common.ad.googlepay.api.response.QuerySubsResponseV3;
import com.common.ad.googlepay.bean.PayOrderBean;
import com.common.ad.googlepay.config.ErrorCode;
import com.common.ad.googlepay.core.state.GoogleMachineEnum;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class GooglePayBeansTest {
    /**
     * A plain Gson, so JSON keys match the field names.
     */
    private final Gson gson = new Gson();

    @Test
    public void beansReadAndWriteTheirJson() {
        QuerySubsResponse subs = gson.fromJson("{\"code\":\"0\",\"msg\":\"ok\",\"spList\":[{\"subscriptionId\":\"vip_month\","
                + "\"startTimeStr\":\"1700000000\",\"expiryTimeStr\":\"1702592000\",\"isExpired\":1}]}", QuerySubsResponse.class);
        assertEquals("0", subs.getCode());
        assertEquals("ok", subs.getMsg());
        QuerySubsResponse.Status status = subs.getSpList().get(0);
        assertEquals("1702592000", status.getExpiryTimeStr());
        assertEquals(1, status.getIsExpired());
        // orderId is absent from the JSON yet reads back as an empty string rather than null.
        assertEquals("", status.getOrderId());
        // Writing, reading and writing again must give the same JSON, so no field is lost or
        // renamed on the way.
        assertEquals(gson.toJson(subs), gson.toJson(gson.fromJson(gson.toJson(subs), QuerySubsResponse.class)));

        TimeZone zone = TimeZone.getDefault();
        // The formatted end time depends on the default zone. UTC fixes the expected text, and
        // finally restores the zone even when an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            QuerySubsResponseV3 v3 = gson.fromJson("{\"code\":\"0\",\"data\":{\"payOrderDtoList\":[{\"orderNo\":\"o-1\","
                    + "\"endTimeOfPeriod\":1702592000000,\"isExpired\":0}]}}", QuerySubsResponseV3.class);
            QuerySubsResponseV3.DataDTO.PayOrderDtoListDTO order = v3.getData().getPayOrderDtoList().get(0);
            assertEquals("o-1", order.getOrderNo());
            assertEquals("2023-12-14 22:13:20", order.getEndTimeOfPeriod());
            // An absent prodId stays null, unlike orderId in the older response.
            assertNull(order.getProdId());
        } finally {
            TimeZone.setDefault(zone);
        }

        PayOrderBean bean = new PayOrderBean();
        bean.setPayOrderNo("p-1");
        // The empty order number leaves p-1 in place, as the read-back value shows.
        bean.setPayOrderNo("");
        bean.setPrice(4.99f);
        // The bean holds only the int code, and fromCode turns it back into the constant.
        bean.setStateMachine(GoogleMachineEnum.SERVER_SUCCESS.code);
        PayOrderBean read = gson.fromJson(gson.toJson(bean), PayOrderBean.class);
        assertEquals("p-1", read.getPayOrderNo());
        assertEquals(4.99f, read.getPrice(), 0);
        // quantity was never set, so it reads back at its default of 1.
        assertEquals(1, read.getQuantity());
        assertSame(GoogleMachineEnum.SERVER_SUCCESS, GoogleMachineEnum.fromCode(read.getStateMachine()));
    }

    @Test
    public void machineStatesAndErrorCodes() {
        assertSame(GoogleMachineEnum.CONSUME, GoogleMachineEnum.fromCode(5));
        // A code no state has, such as 42, gives UNKNOWN.
        assertSame(GoogleMachineEnum.UNKNOWN, GoogleMachineEnum.fromCode(42));
        StringBuilder paid = new StringBuilder();
        // values() runs in declaration order, so the expected string also fixes that order: every
        // state from PAY_SUCCESS through CONSUME counts as paid.
        for (GoogleMachineEnum state : GoogleMachineEnum.values()) {
            paid.append(state).append('=').append(GoogleMachineEnum.isPaySuccess(state.code)).append(' ');
        }
        assertEquals("INIT=false PAY_FAIL=false PAY_SUCCESS=true SERVER_SUCCESS=true EVENT_SUCCESS=true CONSUME=true UNKNOWN=false ",
                paid.toString());

        assertEquals("-203", ErrorCode.SIGN_ERR.code);
        assertEquals("-204", ErrorCode.PAY_SDK_NOT_SUPPORT_ERR.code);
        assertEquals("-102", ErrorCode.NET_ERR.code);
    }
}
