/*
 * Robolectric tests of PayManager.pay for Alipay and WeChat Pay against the local PayServer,
 * checking the listener's "orderId result reason" text and what each payment starts. Plug-in cases
 * start from PlugInActivity, whose payplugin strings read "0".
 */
package com.lf.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lf.alipay.tools.AliPay;
import com.mobi.tool.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest
{
    /**
     * String lookups for any resource entry name ending in payplugin return "0"; all other strings
     * come from the normal resources.
     */
    public static class PlugInActivity extends Activity
    {
	@Override
	public Resources getResources()
	{
	    return new Resources(super.getResources().getAssets(), null, null)
	    {
		@Override
		public String getString(int id)
		{
		    return getResourceEntryName(id).endsWith("payplugin") ? "0"
			    : super.getString(id);
		}
	    };
	}
    }

    private String mAnswer;

    @Before
    public void setUp() throws Exception
    {
	PayServer.start();
	PayManager.getInstance().setPayListener((orderId, result, reason) ->
	        mAnswer = orderId + " " + result + " " + reason);
    }

    /**
     * Each round runs queued main-looper tasks, then sleeps 20 ms so background threads can post;
     * it stops once done is true or after 500 rounds, without failing.
     */
    static void loopUntil(Callable<Boolean> done) throws Exception
    {
	for (int i = 0; (i < 500) && !done.call(); i++)
	{
	    shadowOf(Looper.getMainLooper()).idle();
	    Thread.sleep(20);
	}
    }

    private Activity start(Class<? extends Activity> type, int payType,
	    String orderId)
    {
	Activity activity = Robolectric.setupActivity(type);
	PayManager.getInstance().pay(activity, payType,
		new PayBean("会员", "一个月会员", 9.9, orderId, "g1"));
	return activity;
    }

    private String pay(int payType, String orderId) throws Exception
    {
	// Cleared so loopUntil waits for this payment rather than returning on an earlier answer.
	mAnswer = null;
	start(Activity.class, payType, orderId);
	loopUntil(() -> mAnswer != null);
	return mAnswer;
    }

    @Test
    public void alipay() throws Exception
    {
	// With the stub's default status 6001 the expected answer has an empty order id, -1 and the
	// cancel reason.
	assertEquals(" -1 取消支付", pay(PayManager.PAY_ALIPAY, "A1"));
	// mStatus is static, so the value set here holds for every later call: 9000 and 8000 both
	// expect result 1.
	PayTask.mStatus = "9000";
	assertEquals("A2 1 支付成功", pay(PayManager.PAY_ALIPAY, "A2"));
	PayTask.mStatus = "8000";
	assertEquals("A3 1 支付成功，但需要去服务器验证",
		pay(PayManager.PAY_ALIPAY, "A3"));
	Activity activity = Robolectric.setupActivity(Activity.class);
	// Calling parse directly with "{}" must report result 0 and the server-data error.
	AliPay.getInstance(activity).new AliPayOrderUtil(activity).parse("{}");
	assertEquals(" 0 服务器数据获取异常", mAnswer);
	// Reads the private mContext through reflection to check that getInstance kept the latest
	// activity.
	assertEquals(activity, getField(AliPay.mAliPay, "mContext"));
	assertEquals(" 0 服务器数据获取异常", pay(PayManager.PAY_ALIPAY, ""));
    }

    @Test
    public void wxpayInApp() throws Exception
    {
	start(Activity.class, PayManager.PAY_WXPAY, "W1");
	// The stub logs sendReq plus the prepay id, which PayServer builds as wx plus the order id, so
	// W1 gives wxW1.
	loopUntil(() -> !ShadowLog.getLogsForTag("IWXAPI").isEmpty());
	assertEquals("sendReq wxW1",
		ShadowLog.getLogsForTag("IWXAPI").get(0).msg);
	assertEquals(" 0 服务器数据获取异常", pay(PayManager.PAY_WXPAY, ""));
    }

    @Test
    public void wxpayByInstalledPlugIn() throws Exception
    {
	ComponentName plugIn = new ComponentName("com.zw.zuji", "com.zw.zuji.A");
	IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
	launcher.addCategory(Intent.CATEGORY_LAUNCHER);
	var packages = shadowOf(RuntimeEnvironment
		.getApplication().getPackageManager());
	// Gives the plug-in package a launcher activity so the package manager returns a launch intent
	// for it.
	packages.addActivityIfNotPresent(plugIn);
	packages.addIntentFilterForActivity(plugIn, launcher);
	Activity activity = start(PlugInActivity.class, PayManager.PAY_WXPAY, "P1");
	Intent started = shadowOf(activity).getNextStartedActivity();
	assertEquals(plugIn, started.getComponent());
	assertEquals("P1", started.getStringExtra("orderId"));
	Intent result = new Intent("com.lf.pay.plugin.result")
		.putExtra("orderId", "P1").putExtra("result", 1)
		.putExtra("reason", "ok");
	// The first broadcast must reach the listener and the second must not, so the result receiver
	// is expected to handle only one result.
	for (String answer : new String[] { "P1 1 ok", null })
	{
	    mAnswer = null;
	    activity.sendBroadcast(result);
	    shadowOf(Looper.getMainLooper()).idle();
	    assertEquals(answer, mAnswer);
	}
    }

    @Test
    public void wxpayWithoutPlugIn() throws Exception
    {
	// Once per button: both must close the dialog, and only sure starts an intent carrying the
	// market URI.
	for (String button : new String[] { "layout_cancle", "layout_sure" })
	{
	    Activity activity = start(PlugInActivity.class, PayManager.PAY_WXPAY, "P2");
	    Dialog dialog = ShadowDialog.getLatestDialog();
	    assertEquals(activity.getString(R.string(activity,
		    "pay_install_dialog_message")), ((TextView) dialog
		    .findViewById(R.id(activity, "dialog_messege"))).getText());
	    dialog.findViewById(R.id(activity, button)).performClick();
	    assertFalse(dialog.isShowing());
	    Intent started = shadowOf(activity).getNextStartedActivity();
	    assertEquals(button.endsWith("sure") ? "market://details?id=com.zw.zuji"
		    : null, started == null ? null : started.getDataString());
	}
    }
}
