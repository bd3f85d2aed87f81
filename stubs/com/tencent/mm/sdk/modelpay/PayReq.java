/* Stand-in for the WeChat SDK's PayReq. */
package com.tencent.mm.sdk.modelpay;

import android.text.TextUtils;

public class PayReq
{
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    public boolean checkArgs()
    {
	for (String arg : new String[] { appId, partnerId, prepayId,
		packageValue, nonceStr, timeStamp, sign })
	{
	    if (TextUtils.isEmpty(arg))
	    {
		return false;
	    }
	}
	return true;
    }
}
