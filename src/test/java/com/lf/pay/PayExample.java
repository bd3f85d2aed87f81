/*
 * Runs one Alipay payment under Robolectric against the local PayServer and prints the result and
 * reason handed to the listener.
 */
package com.lf.pay;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class PayExample
{
    private String mAnswer;

    @Test
    public void payByAlipay() throws Exception
    {
	PayServer.start();
	Activity activity = Robolectric.setupActivity(Activity.class);
	PayManager manager = PayManager.getInstance();
	manager.init(activity);
	manager.setAppKey("demo-key");
	manager.setUserId("demo-user");
	manager.setPayListener((orderId, result, reason) -> mAnswer = result
	        + " " + reason);
	manager.pay(activity, PayManager.PAY_ALIPAY,
		new PayBean("会员", "一个月会员", 9.9, "demo-1", "g1"));
	// The answer arrives asynchronously; loopUntil pumps the main looper and gives up after 500
	// rounds without failing, so null can be printed.
	PayManagerTest.loopUntil(() -> mAnswer != null);
	System.out.println("支付结果: " + mAnswer);
    }
}
