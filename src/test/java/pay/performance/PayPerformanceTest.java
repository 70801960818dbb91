/*
 * Checks that PayPerformance reports a create-order phase as one pay_performance event, carrying
 * action, result and a positive _duration_ms, while its switch is on. It also checks that nothing
 * is reported while the switch is off. The switch is a private static field written by reflection
 * between the two halves.
 */
package pay.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import analytics.AnalyticsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayPerformanceTest {
    private static void setEnabled(boolean enabled) throws Exception {
        // the online switch is read once, when the class loads
        Field field = PayPerformance.class.getDeclaredField("performanceEnabled");
        // setAccessible allows writing the private field; the receiver is null because the field
        // is static.
        field.setAccessible(true);
        field.set(null, enabled);
    }

    @Test
    public void phaseDurationsAreReportedWhileTheSwitchIsOn() throws Exception {
        AnalyticsService.clear();
        setEnabled(true);
        PayPerformance.startCreateOrder();
        // Sleeping 5 ms makes the measured duration greater than zero.
        Thread.sleep(5);
        PayPerformance.finishCreateOrder(true, "order-1");
        assertEquals(1, AnalyticsService.getEvents().size());
        Map<String, Object> props = AnalyticsService.getEvents().get(0).properties;
        assertEquals("pay_performance", AnalyticsService.getEvents().get(0).eventId);
        assertEquals("create_order", props.get("action"));
        assertEquals("success", props.get("result"));
        assertTrue((Long) props.get("_duration_ms") > 0);

        setEnabled(false);
        PayPerformance.startCreateOrder();
        Thread.sleep(5);
        PayPerformance.finishCreateOrder(false, "order-2");
        // Still one event: finishing with the switch off adds nothing, so order-2's result is
        // never reported.
        assertEquals(1, AnalyticsService.getEvents().size());
    }
}
