/*
 * Copies the order values at construction, so later changes to the PayParams are not reflected;
 * productName and productDesc are not copied.
 */
package com.ck.sdk;

/**
 * 支付成功的结果
 */
public class PayResult {

	public String productId;
	public int price;
	public String extension;
	public String orderId;
	public String paySdk;

	public PayResult(PayParams params) {
		this.productId = params.getProductId();
		this.price = params.getPrice();
		this.extension = params.getExtension();
		this.orderId = params.getOrderId();
		this.paySdk = params.getPaySdk();
	}
}
