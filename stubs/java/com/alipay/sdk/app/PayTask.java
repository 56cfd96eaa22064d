/*
 * Billing stand-in for the Alipay SDK's PayTask (the Alipay SDK is not served): there is no Alipay app
 * or account here, so pay() always answers unpaid (resultStatus 6001, the user left the payment). A
 * test may set PAID to true to have it answer paid (9000); nothing in the app's code sets it. When it
 * answers paid it also does what the platform does for a paid order: it posts the order string
 * ("order") to the notify_url the order carries, so the server books the payment.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PayTask {

    /** Set by tests only: true makes pay() answer "paid". */
    public static volatile boolean PAID = false;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pays the order and answers in Alipay's result form: resultStatus={..};result={..};memo={..}.
     * Called off the main thread.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (!PAID) {
            return "resultStatus={6001};result={};memo={用户中途取消}";
        }
        notifyPaid(orderInfo);
        return "resultStatus={9000};result={" + orderInfo + "};memo={支付成功}";
    }

    /** Posts order=<orderInfo> to the order's notify_url; a failed notice does not undo the payment. */
    private static void notifyPaid(String orderInfo) {
        String notifyUrl = null;
        for (String pair : orderInfo.split("&")) {
            if (pair.startsWith("notify_url=")) {
                notifyUrl = pair.substring("notify_url=".length());
            }
        }
        if (notifyUrl == null) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("order=" + URLEncoder.encode(orderInfo, "UTF-8")).getBytes("UTF-8"));
            }
            connection.getResponseCode();
        } catch (Exception e) {
            // the platform retries its notices; here the test sees the order still unpaid
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
