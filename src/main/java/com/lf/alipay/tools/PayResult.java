/*
 * Pulls the resultStatus and result values out of a raw pay result such as
 * resultStatus={9000};memo={};result={...}.
 */
package com.lf.alipay.tools;

public class PayResult
{
    private String mResultStatus;
    private String mResult;

    public PayResult(String rawResult)
    {
	mResultStatus = getValue(rawResult, "resultStatus");
	mResult = getValue(rawResult, "result");
    }

    private static String getValue(String content, String key)
    {
	int start = content.indexOf(key + "={");
	if (start < 0)
	{
	    return null;
	}
	// Skips past key={ so that result={ok} gives ok; the value ends at the first } after it.
	start += key.length() + 2;
	return content.substring(start, content.indexOf("}", start));
    }

    public String getResultStatus()
    {
	return mResultStatus;
    }

    public String getResult()
    {
	return mResult;
    }
}
