/*
 * Requests a WeChat prepay order from the payment server and sends the returned signed fields to
 * the WeChat app through the SDK. pay converts the price to cents and adds the device IP, and the
 * inner NetLoader posts the parameters. parse builds a PayReq from the reply's data object, then
 * checks and sends it. Failures are reported through PayManager, but success is not reported here.
 */
package com.lf.wxpay.tools;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.pay.Constant;
import com.lf.pay.PayManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPay
{

    IWXAPI msgApi;

    public static WxPay mWxPay;
    private Context mContext;
    private WxPayOrderUtil mOrderUtil;

    public static WxPay getInstance(Context context)
    {
	if (mWxPay == null)
	{
	    mWxPay = new WxPay(context);
	}
	return mWxPay;
    }

    private WxPay(Context context)
    {
	this.mContext = context;
	mOrderUtil = new WxPayOrderUtil(context);
	msgApi = WXAPIFactory.createWXAPI(context, null);
	// Registration with the app id happens once, in the singleton constructor, before any sendReq.
	msgApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void pay(String subject, String body, double price, String orderId,
            String goodsId)
    {
	// 金额换算为分，四舍五入避免浮点误差
	int wxprice = (int) Math.round(price * 100);
	IpTool tool = new IpTool();
	mOrderUtil.loadOrder(subject, body, wxprice, tool.getIp(mContext),
	        orderId, goodsId);
    }

    public class WxPayOrderUtil extends NetLoader
    {
	public WxPayOrderUtil(Context context)
	{
	    super(context);
	}

	public void loadOrder(String subject, String body, int price, String ip,
	        String orderId, String goodsId)
	{
	    HashMap<String, String> map = new HashMap<String, String>();
	    map.put("appKey", Constant.APP_KEY);
	    map.put("user_id", Constant.user_id);
	    // The field names differ from AliPay's request: subject goes as body, body as detail, and
	    // the price is whole fen in total_fee.
	    map.put("body", subject);
	    map.put("detail", body);
	    map.put("total_fee", price + "");
	    map.put("spbill_create_ip", ip);
	    map.put("goods_id", goodsId);
	    map.put("out_trade_no", orderId);
	    loadWithParams(map);
	}

	@Override
	public DownloadCheckTask initDownloadTask()
	{
	    DownloadCheckTask task = new DownloadCheckTask();
	    task.mIsSimple = true;
	    task.mUrl = "https://www.payserver.example/pay/wxAlipayReturn.json";
	    task.addParams("sys_time", System.currentTimeMillis() + "");
	    LoadUtils.addUniversalParam(getContext(), task);
	    return task;
	}

	private PayReq request;

	@Override
	public String parse(String s, Object... obj)
	{
	    // A fresh PayReq is built for each reply; if JSON parsing throws midway, the fields
	    // already set remain, and checkArgs below decides whether it is sent.
	    this.request = new PayReq();
	    try
	    {
		// 微信支付
		JSONObject object = new JSONObject(s);
		JSONObject data = new JSONObject(object.getString("data"));
		request.appId = data.getString("appid");
		request.partnerId = data.getString("partnerid");
		request.prepayId = data.getString("prepayid");
		request.packageValue = data.getString("package");
		request.nonceStr = data.getString("noncestr");
		request.timeStamp = data.getString("timestamp");
		request.sign = data.getString("sign");
	    } catch (JSONException e)
	    {
		e.printStackTrace();
	    }

	    // 判断参数合法性
	    PayReq req = mOrderUtil.getPayReq();
	    if ((req == null) || !req.checkArgs())
	    {
		PayManager.getInstance().paySuccess("", PayManager.PAY_RESULT_FAIL, "服务器数据获取异常");
	    } else
	    {
		msgApi.sendReq(req);
	    }
	    return null;
	}

	public PayReq getPayReq()
	{
	    return request;
	}
    }
}
