/*
 * Pairs a chosen payment label with a collection status and an optional Payment object. Two
 * instances are equal when label and status match. The attached Payment and the isPay flag play no
 * part in equals or hashCode.
 */
package com.dorlaria.ydx.dispatcher.model;

@SuppressWarnings("unused")
public class SelectedPayment {

    private String payment = "现金";
    private String payStatus = "未收款";
    /**
     * The two-string constructor and setPayStatus keep this in step with payStatus: it is true
     * exactly when the status equals the literal used as payStatus's default. The other
     * constructors leave it false.
     */
    private boolean isPay;
    private Payment paymentBean;

    public SelectedPayment() {
    }

    public SelectedPayment(Payment paymentBean) {
        this.paymentBean = paymentBean;
    }

    public SelectedPayment(String payment, String payStatus) {
        this.payment = payment;
        this.payStatus = payStatus;
        this.isPay = "未收款".equals(payStatus);
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
        this.isPay = "未收款".equals(payStatus);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SelectedPayment that = (SelectedPayment) o;

        if (!payment.equals(that.payment)) return false;
        return payStatus.equals(that.payStatus);

    }

    @Override
    public int hashCode() {
        int result = payment.hashCode();
        result = 31 * result + payStatus.hashCode();
        return result;
    }

    public Payment getPaymentBean() {
        return paymentBean;
    }

    public void setPaymentBean(Payment paymentBean) {
        this.paymentBean = paymentBean;
    }
}
