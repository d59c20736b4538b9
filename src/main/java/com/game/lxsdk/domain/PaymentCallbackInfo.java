/*
 * Holds the amount and status message of a completed payment in public mutable fields.
 */
package com.game.lxsdk.domain;

public class PaymentCallbackInfo {
	/**支付完成的金额*/
	public double money;
	/**支付状态信息*/
	public String msg;
}
