/*
 * Callback for payment outcomes, receiving a PaymentErrorMsg on failure or a PaymentCallbackInfo
 * on success.
 */
package com.game.lxsdk.domain;

public interface OnPaymentListener {
	public void paymentError(PaymentErrorMsg paymentErrorMsg);
	public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo);
}
