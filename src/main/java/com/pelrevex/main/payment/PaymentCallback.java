package com.pelrevex.main.payment;

/**
 * 支付回调(统一使用)
 */
public interface PaymentCallback {
    /**
     * 支付成功
     */
    public void paySuccess();

    /**
     * 支付失败
     */
    public void payFailed();

    /**
     * 支付取消
     */
    public void payCancel();
}
