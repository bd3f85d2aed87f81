/*
 * Routes a payment request to Alipay, to the in-app WeChat flow, or to an external plugin app, and
 * relays every outcome to one registered PayListener. pay picks the route from the pay type and,
 * for WeChat, from a string resource switch and from whether the plugin package is installed,
 * offering an install dialog otherwise. The payment classes call paySuccess with success, failure
 * or cancel codes. The plugin route answers through a broadcast that this class listens for once
 * per payment. setPayListener must be called before any payment, since both result paths call the
 * listener without a null check.
 */
package com.lf.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;

import com.lf.alipay.tools.AliPay;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.wxpay.tools.InstallPayPlugInTool;
import com.lf.wxpay.tools.WxPay;
import com.mobi.tool.R;

import java.util.HashMap;

public class PayManager
{
    private static PayManager mPayManager;
    private PayListener mPayListener;
    /**
     * Registered in payByPlugIn and removed after its first matching broadcast, so each plugin
     * payment yields one callback; a missing result extra defaults to PAY_RESULT_FAIL.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
	@Override
	public void onReceive(Context context, Intent intent)
	{
	    if (intent.getAction().equals("com.lf.pay.plugin.result"))
	    {
		String orderId = intent.getStringExtra("orderId");
		int result = intent.getIntExtra("result", PAY_RESULT_FAIL);
		String reason = intent.getStringExtra("reason");
		mPayListener.payResult(orderId, result, reason);
		if (mBroadcastReceiver != null)
		{
		    context.unregisterReceiver(mBroadcastReceiver);
		}
	    }
	}
    };

    public static final String PAY_PLUGIN_INSTALL_SUCCESS = "com.lf.pay.pay_plugin_install_success";
    public static final int PAY_ALIPAY = 1;
    public static final int PAY_WXPAY = 2;
    public static final int PAY_LFPAY = 3;
    public static final int PAY_RESULT_SUCCESS = 1;
    public static final int PAY_RESULT_FAIL = 0;
    public static final int PAY_RESULT_CANCLE = -1;

    public static PayManager getInstance()
    {
	if (mPayManager == null)
	{
	    mPayManager = new PayManager();
	}
	return mPayManager;
    }

    private PayManager()
    {

    }

    public void init(Context context)
    {
	// Builds the WxPay singleton early with the application context; later WxPay.getInstance calls
	// return this instance and ignore their own context.
	WxPay.getInstance(context.getApplicationContext());
    }

    public void setUserId(String uid)
    {
	Constant.user_id = uid;
    }

    public void setAppKey(String appkey)
    {
	Constant.APP_KEY = appkey;
    }

    public final void pay(final Context context, int payType, final PayBean bean)
    {
	// PAY_LFPAY and any unknown type fall to default and do nothing, with no result sent to the
	// listener.
	switch (payType)
	{
	    case PAY_ALIPAY:
	    {
		AliPay.getInstance(context).pay(bean.getSubject(),
		        bean.getBody(), bean.getPrice(), bean.getOrderId(),
		        bean.getGoodsId());
		break;
	    }
	    case PAY_WXPAY:
	    { // 启用微信内置支付
		// A resource value of exactly "1" selects the SDK flow inside this app; any other value
		// routes to the plugin app, asking to install it first when the package is missing.
		if (context
		        .getResources()
		        .getString(
		                R.string(context, "pay_function_switch_payplugin"))
		        .equals("1"))
		{
		    WxPay.getInstance(context.getApplicationContext()).pay(
		            bean.getSubject(), bean.getBody(), bean.getPrice(),
		            bean.getOrderId(), bean.getGoodsId());
		} else
		{
		    if (InstallPayPlugInTool.getInstance(context).isAppInstalled(
		            context, "com.zw.zuji"))
		    {
			payByPlugIn(context, bean);
		    } else
		    {
			showPayDialog(context, bean);
		    }
		}
		break;
	    }
	    default:
		break;
	}
    }

    /**
     * context must be an Activity because it is cast for the dialog manager; sure starts the
     * plugin flow and closes the dialog, cancel only closes it.
     */
    private void showPayDialog(final Context context, final PayBean bean)
    {
	View dialogView = LayoutInflater.from(context).inflate(
	        R.layout(context, "pay_layout_dialog_install_plug"), null);
	HashMap<Integer, String> valueMap = new HashMap<Integer, String>();
	valueMap.put(R.id(context, "dialog_messege"), context
	        .getResources().getString(
	                R.string(context, "pay_install_dialog_message")));
	valueMap.put(R.id(context, "layout_sure"), context
	        .getResources().getString(
	                R.string(context, "pay_install_dialog_sure")));
	valueMap.put(R.id(context, "layout_cancle"), context.getString(R
	        .string(context, "pay_install_dialog_cancle")));
	DialogManager.getDialogManager().onShow((Activity) context,
	        dialogView, valueMap,
	        "pay_layout_dialog_install_plug", new DialogClickListener()
	        {
		    @Override
		    public void onDialogItemClick(View view, String dialogId)
		    {
			if (view.getId() == R.id(context, "layout_sure"))
			{
			    payByPlugIn(context, bean);
			    DialogManager.getDialogManager().onCancel(
			            (Activity) context,
			            "pay_layout_dialog_install_plug");
			} else if (view.getId() == R.id(context, "layout_cancle"))
			{
			    DialogManager.getDialogManager().onCancel(
			            (Activity) context,
			            "pay_layout_dialog_install_plug");
			}
		    }
	        });
    }

    public void setPayListener(PayListener listener)
    {
	this.mPayListener = listener;
    }

    /**
     * Called for failures and cancels as well as successes; result is one of the PAY_RESULT codes.
     */
    public void paySuccess(String orderId, int result, String reason)
    {
	mPayListener.payResult(orderId, result, reason);
    }

    private void payByPlugIn(Context context, PayBean bean)
    {
	// Listening starts before the bean is handed over and installation begins, so the receiver
	// exists before the plugin can send its result broadcast.
	IntentFilter filter = new IntentFilter();
	filter.addAction("com.lf.pay.plugin.result");
	context.getApplicationContext().registerReceiver(mBroadcastReceiver,
	        filter);

	InstallPayPlugInTool.getInstance(context).setBean(bean);
	InstallPayPlugInTool.getInstance(context).installPayPlugIn();
    }
}
