/*
 * Turns a="1"&b=2 into the map {a=1, b=2}, stripping double quotes from values and dropping pairs
 * that lack = or a key.
 */
package com.lf.alipay.tools;

import java.util.HashMap;
import java.util.Map;

public class Util
{
    public static Map<String, String> getStringParams(String content)
    {
	Map<String, String> params = new HashMap<String, String>();
	for (String pair : content.split("&"))
	{
	    int index = pair.indexOf('=');
	    if (index > 0)
	    {
		params.put(pair.substring(0, index),
			pair.substring(index + 1).replace("\"", ""));
	    }
	}
	return params;
    }
}
