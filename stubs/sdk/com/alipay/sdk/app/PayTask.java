// Stand-in for the Alipay SDK, which no registry serves. No Alipay app is here: every payment
// answers "cancelled by the user" (6001, not paid) in Alipay's result format, unless a test sets resultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * orderInfo is ignored here; Alipay's pay sends it to Alipay.
     */
    public String pay(String orderInfo) {
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }
}
