/*
 * Single shared helper that passes a payment to a separate plug-in app, or opens that app's store
 * page when it is not installed. getInstance swaps in the caller's context on every call, and
 * setBean must come before installPayPlugIn whenever the plug-in is installed, because the bean's
 * fields become launch extras.
 */
package com.lf.wxpay.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lf.pay.Constant;
import com.lf.pay.PayBean;

public class InstallPayPlugInTool
{
    public static InstallPayPlugInTool mInstallPayPlugInTool;
    private Context mContext;
    private PayBean mBean;

    public static InstallPayPlugInTool getInstance(Context context)
    {
	if (mInstallPayPlugInTool == null)
	{
	    mInstallPayPlugInTool = new InstallPayPlugInTool(context);
	}
	mInstallPayPlugInTool.mContext = context;
	return mInstallPayPlugInTool;
    }

    private InstallPayPlugInTool(Context context)
    {
	mContext = context;
    }

    public boolean isAppInstalled(Context context, String packageName)
    {
	try
	{
	    context.getPackageManager().getPackageInfo(packageName, 0);
	    return true;
	} catch (PackageManager.NameNotFoundException e)
	{
	    return false;
	}
    }

    public void setBean(PayBean bean)
    {
	mBean = bean;
    }

    public void installPayPlugIn()
    {
	Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(
		"com.zw.zuji");
	if (intent == null)
	{
	    intent = new Intent(Intent.ACTION_VIEW,
		    Uri.parse("market://details?id=com.zw.zuji"));
	} else
	{
	    intent.putExtra("subject", mBean.getSubject());
	    intent.putExtra("body", mBean.getBody());
	    intent.putExtra("price", mBean.getPrice());
	    intent.putExtra("orderId", mBean.getOrderId());
	    intent.putExtra("goodsId", mBean.getGoodsId());
	    intent.putExtra("appKey", Constant.APP_KEY);
	    intent.putExtra("user_id", Constant.user_id);
	}
	mContext.startActivity(intent);
    }
}
