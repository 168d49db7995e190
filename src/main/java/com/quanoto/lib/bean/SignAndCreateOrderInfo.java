/*
 * Serializable, mutable form for signing a transaction and creating its order: transaction id,
 * price, paid commission, remark, an invoice flag and the invoice heading. The flag is a string
 * rather than a boolean, so its values depend on whoever fills it.
 */
package com.quanoto.lib.bean;

public class SignAndCreateOrderInfo implements java.io.Serializable {
	private String transcationId;
	private String price;
	private String paidCommission;
	private String remark;
	private String isInvoice;
	private String invoiceHead;

	public String getTranscationId() { return transcationId; }
	public void setTranscationId(String transcationId) { this.transcationId = transcationId; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getPaidCommission() { return paidCommission; }
	public void setPaidCommission(String paidCommission) { this.paidCommission = paidCommission; }
	public String getRemark() { return remark; }
	public void setRemark(String remark) { this.remark = remark; }
	public String getIsInvoice() { return isInvoice; }
	public void setIsInvoice(String isInvoice) { this.isInvoice = isInvoice; }
	public String getInvoiceHead() { return invoiceHead; }
	public void setInvoiceHead(String invoiceHead) { this.invoiceHead = invoiceHead; }
}
