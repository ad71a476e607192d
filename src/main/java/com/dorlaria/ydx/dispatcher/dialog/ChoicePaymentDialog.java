/*
 * Lets the user pick a payment method and a collected or not-collected status on two wheels, and
 * hands the resulting SelectedPayment to the selection callback on confirm. The methods are
 * fetched through AloneApiUtils when the view is set up. Only available methods are kept, with
 * their names in payments and the matching Payment objects in paymentTypes at the same index. A
 * default passed to setDefaultPos preselects both wheels. Choosing certain methods forces the
 * status wheel to a fixed value.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.BaseDialogFragment;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.model.Payment;
import com.dorlaria.ydx.dispatcher.model.SelectedPayment;
import com.dorlaria.ydx.dispatcher.net.AloneApiUtils;
import com.dorlaria.ydx.dispatcher.util.BaseReferenceUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class ChoicePaymentDialog extends BaseDialogFragment<SelectedPayment> {
    @BindView(R.id.wp_payment)
    WheelPicker wpPayment;
    @BindView(R.id.wp_payment_status)
    WheelPicker wpPaymentStatus;

    //包车收款模式
    private boolean isCharteredCreate;
    //是否收款状态
    private boolean isPay;
    private List<String> payments;
    /**
     * Payment objects kept index-aligned with payments, so one wheel position gives both the name
     * and its bean.
     */
    private List<Payment> paymentTypes = new ArrayList<>();

    /**
     * The choice as it is built up. setDefaultPos may replace it with the caller's object, which
     * is then changed in place through its setters and returned on confirm.
     */
    private SelectedPayment selectedPayment = new SelectedPayment();
    private AloneApiUtils aloneApiUtils;

    @Override
    public int getLayoutID() {
        return R.layout.dialog_choice_payment;
    }

    @Override
    public void initData(View view) {
        wpPayment.setDebug(false);
        wpPaymentStatus.setDebug(false);
        //初始化可选择支付方式
        initPayment();
        //初始化支付状态
        initPaymentStatus();
    }

    private void initPayment() {
        payments = new ArrayList<>();
        aloneApiUtils = new AloneApiUtils();
        aloneApiUtils.getPaymentType(BaseReferenceUtil.baseActivity(getActivity()));
        aloneApiUtils.setResultListener((resultModel, tag) -> {
            //过滤不可用的支付方式
            Observable.fromIterable((List<Payment>) resultModel.getData())
                    .filter(payment -> payment.getAvailable() == 1)
                    .subscribe(payment ->{
                payments.add(payment.getMethodName());
                paymentTypes.add(payment);
            });
            wpPayment.setData(payments);
            // With a default, its name is looked up among the available names, and the wheel and
            // bean take that index; a name not found falls back to index 0. Example: a default
            // that is third in payments selects position 2 and paymentTypes.get(2). Without a
            // default the first method is taken, which needs at least one available method.
            if(selectedPayment != null && selectedPayment.getPayment() != null){
                //有默认支付方式
                wpPayment.setSelectedItemPosition(findCurrentPos(selectedPayment.getPayment(), payments));
                selectedPayment.setPaymentBean(paymentTypes.get(findCurrentPos(selectedPayment.getPayment(), payments)));
            } else {
                //无默认支付方式，选择第一个
                selectedPayment.setPayment(payments.get(0));
                selectedPayment.setPaymentBean(paymentTypes.get(0));
            }
        });
        //支付方式选择监听
        wpPayment.setOnItemSelectedListener((picker, data, position) -> {
            // Selections are ignored while no methods have been loaded. A picked method may also
            // move the status wheel through specialPaymentStatus.
            if(paymentTypes.size() > 0) {
                selectedPayment.setPayment((String) data);
                selectedPayment.setPaymentBean(paymentTypes.get(position));
                int paymetNo = paymentTypes.get(position).getMethodNo();
                specialPaymentStatus(paymetNo);
            }
        });
    }

    private void initPaymentStatus() {
        List<String> payStatus = new ArrayList<>();
        payStatus.add("未收款");
        payStatus.add("已收款");
        wpPaymentStatus.setData(payStatus);
        // Statuses are matched by text, so a default status that is neither of the two entries
        // falls back to position 0.
        if(selectedPayment != null && selectedPayment.getPayStatus() != null){
            wpPaymentStatus.setSelectedItemPosition(findCurrentPos(selectedPayment.getPayStatus(), payStatus));
        } else {
            selectedPayment.setPayStatus(payStatus.get(0));
        }
        // Changing the status reapplies the current method's rule, so for a method covered by
        // specialPaymentStatus the status is set straight back to the value that method requires.
        wpPaymentStatus.setOnItemSelectedListener((picker, data, position) -> {
            selectedPayment.setPayStatus((String) data);
            if(selectedPayment.getPaymentBean() != null){
                int paymentNo = selectedPayment.getPaymentBean().getMethodNo();
                specialPaymentStatus(paymentNo);
            }
        });
    }

    /**
     * Forces position 1 for the PAYMENT_FZ and PAYMENT_FREE constants, and for PAYMENT_CASH when
     * isPay is set. Forces position 0 for PAYMENT_WETCHAT and PAYMENT_ALIPAY. Any other method
     * leaves the status as it is. The positions and texts match the order built in
     * initPaymentStatus.
     */
    private void specialPaymentStatus(int paymetNo) {
        try {
            if (paymetNo == ParmConstant.PAYMENT_FZ || paymetNo == ParmConstant.PAYMENT_FREE || (paymetNo == ParmConstant.PAYMENT_CASH && isPay)) {
                wpPaymentStatus.setSelectedItemPosition(1);
                selectedPayment.setPayStatus("已收款");
            } else if (paymetNo == ParmConstant.PAYMENT_WETCHAT || paymetNo == ParmConstant.PAYMENT_ALIPAY) {
                wpPaymentStatus.setSelectedItemPosition(0);
                selectedPayment.setPayStatus("未收款");
            }
        } catch (Exception ignored){

        }
    }

    @OnClick({R.id.tv_cancel, R.id.tv_verify})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_verify:
                // Hands on the same object the wheels edited, including one passed to
                // setDefaultPos.
                if(selectedCallBack != null && selectedPayment != null){
                    selectedCallBack.selected(selectedPayment);
                }
                dismiss();
                break;
        }
    }

    /**
     * Preselection reads this object in initPaymentStatus and again when the method list arrives;
     * a null argument keeps the current object.
     */
    public void setDefaultPos(SelectedPayment selectedPayment){
        if(selectedPayment != null){
            this.selectedPayment = selectedPayment;
        }
    }

    //查询当前选择的支付方式下标值
    private int findCurrentPos(String selectedPayment, List<String> payments){
        // Linear search by equals. A null list or a name not found gives 0, so a missing default
        // selects the first entry.
        if(payments != null){
            for (int i = 0; i < payments.size(); i++) {
                if(payments.get(i).equals(selectedPayment)){
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Read only when the method is cash: true forces the status to collected.
     */
    public void setPay(boolean isPay) {
        this.isPay = isPay;
    }

    public void isCharteredCreateOrder(boolean isChartered) {
        isCharteredCreate = isChartered;
    }
}
