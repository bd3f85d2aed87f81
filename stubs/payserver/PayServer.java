/* Stand-in for the pay server: builds and signs orders, on 127.0.0.1:443. */
package payserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class PayServer
{
    private static HttpsServer mServer;

    public static synchronized void start() throws Exception
    {
	if (mServer != null)
	{
	    return;
	}
	mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
	mServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
	mServer.createContext("/pay/", exchange ->
	{
	    Map<String, String> params = new HashMap<String, String>();
	    for (String pair : new String(exchange.getRequestBody().readAllBytes(),
		    "UTF-8").split("&"))
	    {
		String[] keyValue = pair.split("=", 2);
		params.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
	    }
	    byte[] answer = answer(exchange.getRequestURI().getPath()
		    .endsWith("/alipayReturn.json"), params).getBytes("UTF-8");
	    exchange.sendResponseHeaders(200, answer.length);
	    exchange.getResponseBody().write(answer);
	    exchange.close();
	});
	mServer.start();
    }

    private static String answer(boolean alipay, Map<String, String> params)
	    throws IOException
    {
	String orderId = params.get("out_trade_no");
	boolean refused = orderId.isEmpty() || !(Double.parseDouble(params
		.get(alipay ? "price" : "total_fee")) > 0);
	String appKey = params.get("appKey");
	if (alipay)
	{
	    String order = "";
	    for (String key : new String[] { "out_trade_no", "subject", "body",
		    "total_fee", "goods_id", "user_id" })
	    {
		order += "&" + key + "=\"" + params.get(key.equals("total_fee")
			? "price" : key) + "\"";
	    }
	    order = order.substring(1);
	    return "{\"message\":" + JSONObject.quote(refused ? "" : order
		    + "&sign=\"" + md5(order + appKey) + "\"") + "}";
	}
	TreeMap<String, String> data = new TreeMap<String, String>();
	if (!refused)
	{
	    data.put("appid", "YOUR_WECHAT_APP_ID");
	    data.put("partnerid", "YOUR_PARTNER_ID");
	    data.put("prepayid", "wx" + orderId);
	    data.put("package", "Sign=WXPay");
	    data.put("noncestr", UUID.randomUUID().toString());
	    data.put("timestamp", System.currentTimeMillis() / 1000 + "");
	    data.put("sign", md5(data + appKey));
	}
	return "{\"data\":" + new JSONObject(data) + "}";
    }

    private static String md5(String text) throws IOException
    {
	try
	{
	    return String.format("%032x", new BigInteger(1, MessageDigest
		    .getInstance("MD5").digest(text.getBytes("UTF-8"))));
	} catch (GeneralSecurityException e)
	{
	    throw new IOException(e);
	}
    }
}
