package com.game.lxsdk.domain;

/**
 * Payment failure data; money is 0 when the user cancels by pressing back.
 */
public class PaymentErrorMsg {
	/**支付错误值*/
	public int code;
	/**支付的金额*/
	public double money;
	/**支付状态信息*/
	public String msg;
}
