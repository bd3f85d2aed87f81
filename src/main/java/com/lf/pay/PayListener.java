/*
 * Receives the outcome of a payment: order id, numeric result code and reason text.
 */
package com.lf.pay;

public interface PayListener
{
    void payResult(String orderId, int result, String reason);
}
