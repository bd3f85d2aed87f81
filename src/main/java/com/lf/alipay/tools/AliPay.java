/*
 * Sends an Alipay order to the payment server, then passes the server's signed order string to the
 * Alipay SDK and reports the outcome through PayManager. pay fills a parameter map and loads it
 * through the inner NetLoader, whose initDownloadTask supplies the endpoint. parse receives the
 * reply and starts the blocking SDK call on a new thread. The SDK result comes back as a message
 * to mHandler on the thread that built the singleton. The singleton's mContext is shared state: it
 * is replaced on every getInstance call and must be an Activity when the SDK call runs.
 */
package com.lf.alipay.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.pay.Constant;
import com.lf.pay.PayManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPay
{
    public static AliPay mAliPay;
    private static final int SDK_PAY_FLAG = 1;
    private Context mContext;
    private AliPayOrderUtil mOrderUtil;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that first calls
     * getInstance; that thread needs a Looper, normally the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
	public void handleMessage(Message msg)
	{
	    switch (msg.what)
	    {
	        case SDK_PAY_FLAG:
	        {
		    PayResult payResult = new PayResult((String) msg.obj);
		    String resultInfo = payResult.getResult();
		    String resultStatus = payResult.getResultStatus();
		    String orderId = "";
		    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
		    if (TextUtils.equals(resultStatus, "9000")
		            || TextUtils.equals(resultStatus, "8000"))
		    {
			orderId = Util
			        .getStringParams(resultInfo).get("out_trade_no");

		    }
		    if (TextUtils.equals(resultStatus, "9000"))
		    {
			PayManager.getInstance().paySuccess(orderId, PayManager.PAY_RESULT_SUCCESS, "支付成功");
		    } else if (TextUtils.equals(resultStatus, "8000"))
		    {
			PayManager.getInstance().paySuccess(orderId, PayManager.PAY_RESULT_SUCCESS, "支付成功，但需要去服务器验证");
		    } else
		    {
			// Any status other than 9000 or 8000, including errors, is reported as a cancel with
			// an empty order id.
			PayManager.getInstance().paySuccess("", PayManager.PAY_RESULT_CANCLE, "取消支付");
		    }

		    break;
	        }
	        default:
		    break;
	    }
	}
    };

    public static AliPay getInstance(Context context)
    {
	if (mAliPay == null)
	{
	    mAliPay = new AliPay(context);
	}
	// Each call swaps in the caller's context, so the context passed last is the one the SDK
	// thread later casts to Activity.
	mAliPay.mContext = context;
	return mAliPay;
    }

    private AliPay(Context context)
    {
	this.mContext = context;
	mOrderUtil = new AliPayOrderUtil(context.getApplicationContext());
    }

    public void pay(String subject, String body, double price, String orderId,
            String goodsId)
    {
	Log.i("ccc", "需要支付   pay");
	mOrderUtil.loadOrder(subject, body, price, orderId, goodsId);
    }

    public class AliPayOrderUtil extends NetLoader
    {
	public AliPayOrderUtil(Context context)
	{
	    super(context);
	}

	public void loadOrder(String subject, String body, double price,
	        String orderId, String goodsId)
	{
	    HashMap<String, String> map = new HashMap<String, String>();
	    map.put("appKey", Constant.APP_KEY);
	    map.put("user_id", Constant.user_id);
	    map.put("subject", subject);
	    map.put("body", body);
	    map.put("price", price + "");
	    map.put("goods_id", goodsId);
	    map.put("out_trade_no", orderId);
	    loadWithParams(map);
	}

	@Override
	public DownloadCheckTask initDownloadTask()
	{
	    DownloadCheckTask task = new DownloadCheckTask();
	    task.mIsSimple = true;
	    task.mUrl = "https://www.payserver.example/pay/alipayReturn.json";

	    task.addParams("sys_time", System.currentTimeMillis() + "");
	    LoadUtils.addUniversalParam(getContext(), task);
	    return task;
	}

	@Override
	public String parse(String s, Object... obj)
	{
	    Log.i("ccc", "需要支付  " + s);
	    try
	    {
		JSONObject object = new JSONObject(s);
		// getString throws when message is absent, which lands in the catch below; an empty
		// message is reported as a failure without starting the SDK.
		final String order = object.getString("message");
		if ((order == null) || order.equals(""))
		{
		    PayManager.getInstance().paySuccess("", PayManager.PAY_RESULT_FAIL, "服务器数据获取异常");
		    return "";
		}
		// PayTask.pay blocks until the user finishes, so it runs on its own thread and posts the
		// raw result string back to mHandler for decoding.
		Runnable payRunnable = new Runnable()
		{
		    @Override
		    public void run()
		    {
			// 构造PayTask 对象
			PayTask alipay = new PayTask((Activity) mContext);
			// 调用支付接口，获取支付结果
			String result = alipay.pay(order, true);

			Message msg = new Message();
			msg.what = SDK_PAY_FLAG;
			msg.obj = result;
			mHandler.sendMessage(msg);
		    }
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	    } catch (JSONException e)
	    {
		e.printStackTrace();
		PayManager.getInstance().paySuccess("", PayManager.PAY_RESULT_FAIL, "服务器数据获取异常");
	    }
	    return null;
	}
    }
}
