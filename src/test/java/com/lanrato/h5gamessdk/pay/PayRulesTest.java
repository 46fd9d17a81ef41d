/*
 * Tests PayManager's order queue directly, without the pay screens. queueOrder sets the distribute
 * data and calls goPay with a pay-page URL, which adds an SQPayInfo to the queue. getPayResult,
 * called either with a page's payData or with no arguments, polls the status server. The setup
 * gives PayManager a context and a pay callback whose answers collect in results. Where a test
 * must control when polls happen, timer ticks are paused and request times are rewritten to make
 * an order due.
 */
package com.lanrato.h5gamessdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.model.SQPayInfo;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.LocalConstant;
import stubserver.SdkServer;

/** PayManager's rules: which order an answer belongs to, the back-off, the end of polling. */
public class PayRulesTest extends PayTestBase {

    /** Stand-in server URLs, the pay status answered from a file the test writes. */
    public static class FileAnswerUrls {
        /**
         * Read through UrlManager once mClazz points at this class, so pay status queries fetch
         * whatever pay_status.json the test wrote.
         */
        public static final String SDK_PAY_RESULT_URL = SdkServer.fileUrl("pay_status.json");
    }

    private final PayManager pay = PayManager.getInstance();

    @Before
    public void gameWithPayCallback() {
        SDKAppManager.getInstance().setContext(Robolectric.setupActivity(Activity.class));
        CallbackManager.getInstance().setCallback(SQGamesSDKImpl.CALLBACK_PAY, payCallback);
    }

    @Test
    public void pageIsMatchedBySqNumberAndAnswerByCpNumber() throws Exception {
        queueOrder("CP-A", "SQ-A");
        queueOrder("CP-B", "SQ-B");
        // Stops timer-driven polls, so only the explicit getPayResult calls below query the
        // server.
        pay.pauseTimerTask();
        pay.getPayResult(payData("SQ-B"));
        await("pending answer", () -> results.size() == 1);
        // Although the page named SQ-B, the query sends the matching merchant number CP-B.
        assertEquals("CP-B", payQueries().get(0).params.get("order_no"));
        // Only the matched order counts the query: CP-A stays at 1 while CP-B rises to 2.
        assertEquals(1, queue().get(0).getRequestCount());
        assertEquals(2, queue().get(1).getRequestCount());

        SdkServer.markPaid("CP-B");
        pay.getPayResult(payData("SQ-B"));
        pay.getPayResult(payData("SQ-B")); // a duplicate, answered after the first took CP-B off the queue
        // Three log lines cover the pending answer and both paid answers, yet only one success
        // reaches the callback.
        await("both paid answers", () -> logs("PayManager", " getPayResult type: ,callbackSuccess").size() == 3);
        assertEquals("[failure -10006 订单未支付, success 10000]", results.toString());
        // Only CP-A remains queued.
        assertEquals(1, queue().size());
        assertEquals("CP-A", queue().get(0).getCpOrderId());
    }

    @Test
    public void pendingOrderIsPolledAtDoublingIntervalsUntilTheSixthAnswer() throws Exception {
        // Threads alive before the test, so that query threads started later can be told apart.
        Set<Thread> earlier = Thread.getAllStackTraces().keySet();
        queueOrder("CP-C", "SQ-C");
        pay.pauseTimerTask();
        pay.getPayResult(payData("SQ-C"));
        await("first answer", () -> queue().get(0).getRequestCount() == 2);
        SQPayInfo info = queue().get(0);
        for (int count = 2; count <= 6; count++) {
            // The interval doubles with the count: 4, 8, 16, 32 and 64 seconds for counts 2 to 6.
            int interval = 1 << count;
            // Two seconds short of the interval the order is not due, so this call sends nothing.
            info.setRequestTime(now() - interval + 2);
            pay.getPayResult(); // not yet due
            // Exactly one interval ago makes the order due, so one query is sent and the count
            // rises by one.
            info.setRequestTime(now() - interval);
            pay.getPayResult();
            int next = count + 1;
            await("answer " + next, () -> info.getRequestCount() == next);
        }
        // After the sixth query the order leaves the queue although still unpaid; six queries in
        // all produce just one failure callback.
        assertTrue(queue().isEmpty());
        assertEquals(6, payQueries().size());
        assertEquals("[failure -10006 订单未支付]", results.toString());
        // each query's own looper thread ends once the query is sent
        await("query threads ended", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !earlier.contains(t) && Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().startsWith(PayManager.class.getName() + "$"))));
    }

    @Test
    public void closedOrderOrUnreadableAnswerEndsPollingWithFailure() throws Exception {
        // Points UrlManager at FileAnswerUrls, so SDK_PAY_RESULT_URL serves the file.
        setStatic(UrlManager.class, "mClazz", FileAnswerUrls.class);
        // An answer with code 2 ends polling at once with a failure carrying the server's msg.
        SdkServer.putFile("pay_status.json", "{\"code\":2,\"msg\":\"订单已关闭\"}".getBytes("UTF-8"));
        queueOrder("CP-D", "SQ-D");
        pay.getPayResult(payData("SQ-D"));
        await("closed answer", () -> results.size() == 1);
        assertEquals("failure -10006 订单已关闭", results.get(0));
        assertTrue(queue().isEmpty());

        // A body that is not JSON also ends polling, with the JSONException text as the failure
        // message.
        SdkServer.putFile("pay_status.json", "<html>busy</html>".getBytes("UTF-8"));
        queueOrder("CP-E", "SQ-E");
        pay.getPayResult(payData("SQ-E"));
        await("unreadable answer", () -> results.size() == 2);
        assertTrue(results.get(1), results.get(1).startsWith("failure -10006 org.json.JSONException"));
        assertTrue(queue().isEmpty());
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** payData as the pay page's URL carries it: URL-encoded Base64 of the platform order. */
    private static String payData(String sqOrderNo) throws Exception {
        // E.g. SQ-A becomes Base64 of {"order_no":"SQ-A"} without line breaks, then URL-encoded.
        return URLEncoder.encode(Base64.encodeToString(("{\"order_no\":\"" + sqOrderNo + "\"}").getBytes("UTF-8"),
                Base64.NO_WRAP), "UTF-8");
    }

    private void queueOrder(String cpOrderNo, String sqOrderNo) throws Exception {
        pay.setDistributePayData(order(cpOrderNo));
        // payData is encoded once more as a query parameter, as the pay page URL carries it.
        pay.goPay(LocalConstant.SDK_PAY_URL + "?payData=" + URLEncoder.encode(payData(sqOrderNo), "UTF-8"));
    }
}
