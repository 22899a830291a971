/*
 * Mutable order description that the game fills in and passes through CKPay to UPMPSDK.
 * RequestParamUtil sends the product fields, price and extension to the server. orderId is written
 * later by CKSDKAdapter once the server accepts the order. PayResult copies five of these fields
 * when a payment succeeds.
 */
package com.ck.sdk;

public class PayParams {

	private String productId;
	private String productName;
	private String productDesc;
	/** 单位: 分 */
	private int price;
	private String extension;
	private String paySdk;
	private String orderId;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getPaySdk() {
		return paySdk;
	}

	public void setPaySdk(String paySdk) {
		this.paySdk = paySdk;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
