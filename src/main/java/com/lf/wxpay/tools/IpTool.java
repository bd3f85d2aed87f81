package com.lf.wxpay.tools;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class IpTool
{
    public String getIp(Context context)
    {
	try
	{
	    for (NetworkInterface ni : Collections.list(NetworkInterface
		    .getNetworkInterfaces()))
	    {
		for (InetAddress address : Collections.list(ni
			.getInetAddresses()))
		{
		    // IPv6 addresses are passed over even when they are the only ones.
		    if (!address.isLoopbackAddress()
			    && (address instanceof Inet4Address))
		    {
			return address.getHostAddress();
		    }
		}
	    }
	} catch (SocketException e)
	{
	    e.printStackTrace();
	}
	return "127.0.0.1";
    }
}
