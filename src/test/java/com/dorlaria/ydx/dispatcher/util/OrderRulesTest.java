/*
 * Checks two BusinessLogicUtil rules: which PayStatus a selected payment maps to, from its method
 * number and collection status, and which hint text an order status number gives.
 */
package com.dorlaria.ydx.dispatcher.util;

import com.dorlaria.ydx.dispatcher.model.Payment;
import com.dorlaria.ydx.dispatcher.model.SelectedPayment;
import com.dorlaria.ydx.dispatcher.other.PayStatus;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** What an order's payment button does, and the status hint the detail page shows. */
public class OrderRulesTest {

    private static PayStatus payStatus(int methodNo, String status) {
        // The same number fills both int arguments of Payment, and the name is a placeholder.
        SelectedPayment selected = new SelectedPayment(new Payment(methodNo, methodNo, "x"));
        selected.setPayStatus(status);
        return BusinessLogicUtil.getPayStatus(selected);
    }

    @Test
    public void unpaidAlipayAndWechatAreCollectedByQrOtherUnpaidMethodsSubmittedAnythingPaidConfirmed() {
        assertEquals(PayStatus.ALIPAY, payStatus(4, "未收款"));
        assertEquals(PayStatus.WECHAT, payStatus(3, "未收款"));
        assertEquals(PayStatus.SUBMIT, payStatus(2, "未收款"));
        // A paid status gives VERIFY even for method 4, which gives ALIPAY while unpaid.
        assertEquals(PayStatus.VERIFY, payStatus(4, "已收款"));
    }

    @Test
    public void theHintNamesAWaitingOrARefusedOrderAndOtherwiseTheMissingDriver() {
        assertEquals("等待司机响应", BusinessLogicUtil.orderStatusNo(1));
        assertEquals("订单被拒绝", BusinessLogicUtil.orderStatusNo(3));
        // Status 2 has no text of its own, so it gets the fallback hint.
        assertEquals("暂无司机信息", BusinessLogicUtil.orderStatusNo(2));
    }
}
