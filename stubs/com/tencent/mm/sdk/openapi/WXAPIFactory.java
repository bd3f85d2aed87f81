/* Stand-in for the WeChat SDK: it logs each request and pays nothing. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory
{
    public static IWXAPI createWXAPI(Context context, String appId)
    {
	return new IWXAPI()
	{
	    @Override
	    public boolean registerApp(String id)
	    {
		return false;
	    }

	    @Override
	    public boolean sendReq(PayReq req)
	    {
		Log.i("IWXAPI", "sendReq " + req.prepayId);
		return false;
	    }
	};
    }
}
