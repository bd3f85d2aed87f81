/* Stand-in for Alipay's PayTask: it answers unpaid; only tests set mStatus. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask
{
    public static String mStatus = "6001";

    public PayTask(Activity activity)
    {
    }

    public String pay(String order, boolean showLoading)
    {
	String result = mStatus.equals("6001") ? "" : order + "&success=\"true\"";
	return "resultStatus={" + mStatus + "};memo={};result={" + result + "}";
    }
}
