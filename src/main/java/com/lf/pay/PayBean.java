/*
 * Order details for one payment, namely subject, body, price, order id and goods id, set once in
 * the constructor and only read afterwards, for example as launch-intent extras.
 */
package com.lf.pay;

public class PayBean
{
    private String mSubject;
    private String mBody;
    private double mPrice;
    private String mOrderId;
    private String mGoodsId;

    public PayBean(String subject, String body, double price, String orderId,
	    String goodsId)
    {
	mSubject = subject;
	mBody = body;
	mPrice = price;
	mOrderId = orderId;
	mGoodsId = goodsId;
    }

    public String getSubject()
    {
	return mSubject;
    }

    public String getBody()
    {
	return mBody;
    }

    public double getPrice()
    {
	return mPrice;
    }

    public String getOrderId()
    {
	return mOrderId;
    }

    public String getGoodsId()
    {
	return mGoodsId;
    }
}
