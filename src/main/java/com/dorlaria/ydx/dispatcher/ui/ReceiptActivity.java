/*
 * Edits the invoice request attached to an order and returns it to the caller. initInvoiceInfo
 * takes a Receipt passed under "invoiceinfo" (or starts an empty one) and prefills the fields,
 * radio groups and visible rows. initData then attaches listeners that show or hide rows as the
 * user switches between no invoice and invoice, paper and electronic, and company and personal. A
 * further listener resizes the amount field to its text. Confirming runs settingInvoiceInfo, which
 * validates the fields for the chosen options, builds a new Receipt and returns it under the same
 * key.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.BaseActivity;
import com.dorlaria.ydx.dispatcher.constant.ParmConstant;
import com.dorlaria.ydx.dispatcher.model.order.Receipt;
import com.dorlaria.ydx.dispatcher.util.BusinessLogicUtil;

/**
 * 发票界面
 */
public class ReceiptActivity extends BaseActivity {
    @BindView(R.id.rg_need_receipt)
    RadioGroup rgNeedReceipt;
    @BindView(R.id.ll_need_receipt)
    LinearLayout llNeedReceipt;
    @BindView(R.id.ll_no_receipt)
    LinearLayout llNoReceipt;
    @BindView(R.id.rg_receipt_type)
    RadioGroup rgReceiptType;
    @BindView(R.id.tt1)
    TextView tt1;
    @BindView(R.id.fl_invoice_type)
    FrameLayout flInvoiceType;
    @BindView(R.id.rg_tt_type)
    RadioGroup rgTtType;
    @BindView(R.id.tv_invoice_tt)
    TextView tvInvoiceTt;
    @BindView(R.id.et_receipt_tt)
    EditText etReceiptTt;
    @BindView(R.id.fl_invoice_tt)
    FrameLayout flInvoiceTt;
    @BindView(R.id.tt2)
    TextView tt2;
    @BindView(R.id.tv_invoice_type)
    TextView tvInvoiceType;
    @BindView(R.id.et_description)
    EditText etDescription;
    @BindView(R.id.ll_receive_address)
    LinearLayout llReceiveAddress;
    @BindView(R.id.ll_receive_name)
    LinearLayout llReceiveName;
    @BindView(R.id.ll_receive_cell)
    LinearLayout llReceiveCell;
    @BindView(R.id.ll_receive_email)
    LinearLayout llReceiveEmail;
    @BindView(R.id.ll_no)
    LinearLayout llNo;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_no)
    EditText etNo;
    @BindView(R.id.et_cell)
    EditText etCell;
    @BindView(R.id.et_id_no)
    EditText etIdNo;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_receipt_name)
    EditText etReceiptName;
    @BindView(R.id.et_receipt_cell)
    EditText etReceiptCell;
    @BindView(R.id.et_receipt_email)
    EditText etReceiptEmail;
    @BindView(R.id.et_receipt_address)
    EditText etReceiptAddress;
    /**
     * Never null once initInvoiceInfo has run, which is why the radio listeners can write to it
     * directly.
     */
    private Receipt receipt;
    /**
     * Set only by the need-receipt listener, so it stays null until the user changes that choice.
     */
    private String needReceipt;
    /**
     * Amount from the incoming receipt, or 0 when none was passed; it is returned unchanged when
     * the user chooses no invoice.
     */
    private int amount;
    @BindView(R.id.et_receipt_price)
    EditText et_receipt_price;

    @Override
    public boolean hasTitle() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Runs before any listener is attached, so the check() calls inside it do not trigger the
        // listeners below; it therefore sets row visibility and the amount field's width on its
        // own.
        initInvoiceInfo();

        rgNeedReceipt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_need:
                        llNeedReceipt.setVisibility(View.VISIBLE);
                        needReceipt = "发票";
                        break;
                    case R.id.rb_un_need:
                        llNeedReceipt.setVisibility(View.GONE);
                        needReceipt = getString(R.string.no_invoice);
                        break;
                }
                // The type gets either the literal invoice label or the no_invoice string
                // resource, which is the value initInvoiceInfo compares against to restore the
                // choice.
                receipt.setType(needReceipt);
            }
        });

        etReceiptTt.setFilters(new InputFilter[] {filter});
        etReceiptEmail.setFilters(new InputFilter[] {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                for(int i=start;i<end;i++){
                    if(!Character.isLetterOrDigit(source.charAt(i))
                            &&  !Character.toString(source.charAt(i)).equals("_")
                            &&  !Character.toString(source.charAt(i)).equals("-")
                            &&  !Character.toString(source.charAt(i)).equals(".")
                            &&  !Character.toString(source.charAt(i)).equals("@")){
                        return "";
                    }
                }
                return null;
            }
        }});

        rgReceiptType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // Paper invoices (isPrint 1) show the recipient name and address rows, and
                    // electronic ones (isPrint 0) show the email row instead. The recipient phone
                    // row is left as it is in both cases.
                    case R.id.rb_pager_receipt:
                        receipt.setIsPrint(1);
                        llReceiveEmail.setVisibility(View.GONE);
                        llReceiveName.setVisibility(View.VISIBLE);
                        llReceiveAddress.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_dz_receipt:
                        receipt.setIsPrint(0);
                        llReceiveName.setVisibility(View.GONE);
                        llReceiveAddress.setVisibility(View.GONE);
                        llReceiveEmail.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        rgTtType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_company:
                        // Only company invoices show the taxpayer-number row, which
                        // settingInvoiceInfo then requires.
                        receipt.setTitle("公司");
                        llNo.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_person:
                        receipt.setTitle("个人");
                        llNo.setVisibility(View.GONE);
                        break;
                }
            }
        });
        et_receipt_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sizes the amount field to exactly fit its text at 14sp, falling back to the
                // width of the prompt string when empty, so the field grows and shrinks as digits
                // are typed.
                Paint paint = new Paint();
                paint.setTextSize(SizeUtils.sp2px(14));
                int width = 0;
                String moneyStr = et_receipt_price.getText().toString();
                if (TextUtils.isEmpty(moneyStr)) {
                    width = (int) paint.measureText("请输入发票金额");
                    et_receipt_price.setWidth(width);
                } else {
                    width = (int) paint.measureText(moneyStr);
                    et_receipt_price.setWidth(width);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice;
    }

    @Override
    public Object newP() {
        return null;
    }

    @OnClick({R.id.tv_cancel, R.id.tv_verify, R.id.ll_receipt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_verify:
                settingInvoiceInfo();
                break;
            case R.id.ll_receipt:
                // Tapping anywhere on the amount row moves the cursor to the end of any existing
                // amount before focusing the field and opening the keyboard.
                String moneyStr = et_receipt_price.getText().toString();
                if (moneyStr.length() > 0) et_receipt_price.setSelection(moneyStr.length());
                showSoftInputFromWindow(this, et_receipt_price);
                break;
        }
    }

    /**
     * Used for the invoice title field: a single non-Chinese character drops the whole insertion,
     * and unlike the passenger name filter there is no length limit.
     */
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (!BusinessLogicUtil.isChinese(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };

    //初始化开票信息
    private void initInvoiceInfo() {
        // type is read unconditionally when a receipt is present, so an incoming Receipt must
        // carry a non-null type.
        receipt = (Receipt) getIntent().getSerializableExtra("invoiceinfo");
        if (receipt != null) {
            String type = receipt.getType();
            com.dorlaria.ydx.dispatcher.util.TextUtils.setTextNotEmpty(etDescription, receipt.getDescription());
            com.dorlaria.ydx.dispatcher.util.TextUtils.setTextNotEmpty(etReceiptTt, receipt.getTitle());
            com.dorlaria.ydx.dispatcher.util.TextUtils.setTextNotEmpty(etNo, receipt.getIdentityNo());
            com.dorlaria.ydx.dispatcher.util.TextUtils.setTextNotEmpty(etReceiptName, receipt.getName());
            com.dorlaria.ydx.dispatcher.util.TextUtils.setTextNotEmpty(etReceiptCell, receipt.getCell());
            com.dorlaria.ydx.dispatcher.util.TextUtils.setTextNotEmpty(etReceiptEmail, receipt.getEmail());
            com.dorlaria.ydx.dispatcher.util.TextUtils.setTextNotEmpty(etReceiptAddress, receipt.getAddress());
            int receiptType = receipt.getReceiptType();
            // Matching the no_invoice string restores the no-invoice choice; any other type is
            // treated as needing an invoice.
            if (type.equals(getString(R.string.no_invoice))) {
                llNeedReceipt.setVisibility(View.GONE);
                rgNeedReceipt.check(R.id.rb_un_need);
            } else {
                rgNeedReceipt.check(R.id.rb_need);
                if(receipt.getIsPrint() == 1){
                    rgReceiptType.check(R.id.rb_pager_receipt);
                    llReceiveEmail.setVisibility(View.GONE);
                    llReceiveAddress.setVisibility(View.VISIBLE);
                    llReceiveName.setVisibility(View.VISIBLE);
                }else{
                    rgReceiptType.check(R.id.rb_dz_receipt);
                    llReceiveName.setVisibility(View.GONE);
                    llReceiveAddress.setVisibility(View.GONE);
                    llReceiveEmail.setVisibility(View.VISIBLE);
                }

                // Any receiptType other than RECEIPT_COMPANY, including 0, restores the personal
                // title option.
                if(receiptType == ParmConstant.RECEIPT_COMPANY){
                    rgTtType.check(R.id.rb_company);
                    llNo.setVisibility(View.VISIBLE);
                }else{
                    rgTtType.check(R.id.rb_person);
                    llNo.setVisibility(View.GONE);
                }
                etReceiptTt.setText(receipt.getTitle());

            }

            //设置发票金额
            amount = receipt.getAmount();
            // The width is set by hand because the amount watcher is not yet attached. For
            // example, an amount of 150 is measured as the text "150".
            Paint paint = new Paint();
            paint.setTextSize(SizeUtils.sp2px(14));
            int width = (int) paint.measureText(amount + "");
            et_receipt_price.setWidth(width);
            et_receipt_price.setText(amount + "");

        } else {
            // Without an incoming receipt, the screen starts from an empty Receipt and amount
            // stays 0.
            receipt = new Receipt();
        }
    }

    // 提交发票信息
    private void settingInvoiceInfo() {
        String receiveReceiptCell = etReceiptCell.getText().toString();
        String receiveReceiptEmail = etReceiptEmail.getText().toString();
        String receiptTt = etReceiptTt.getText().toString();
        String receiveReceiptname = etReceiptName.getText().toString();
        String receiptNo = etNo.getText().toString();

        // Stays 0 if neither title option is checked, since neither switch case then runs.
        int receiptType = 0;  //发票类型（公司，个人）

        //设置发票金额
        String moneyStr = et_receipt_price.getText().toString();


        // Checks run in the order title, taxpayer number (company only), amount, then recipient
        // details. The first failure shows a toast and returns without finishing.
        if (rgNeedReceipt.getCheckedRadioButtonId() == R.id.rb_need) {
            //是否需要发票
            String type = "发票";
            //获取bill抬头参数
            int typeId = rgTtType.getCheckedRadioButtonId();
            switch (typeId) {
                case R.id.rb_person:
                    if (TextUtils.isEmpty(receiptTt)) {
                        ToastUtils.showShort("请输入发票抬头");
                        return;
                    }
                    receiptType = ParmConstant.RECEIPT_PERSON;
                    break;
                case R.id.rb_company:
                    if (TextUtils.isEmpty(receiptTt)) {
                        ToastUtils.showShort("请输入发票抬头");
                        return;
                    }
                    if (TextUtils.isEmpty(receiptNo)) {
                        ToastUtils.showShort("请输入纳税人识别号");
                        return;
                    }
                    receiptType = ParmConstant.RECEIPT_COMPANY;
                    break;
            }

            //判断金额
            if(TextUtils.isEmpty(moneyStr)){
                ToastUtils.showShort("请输入发票金额");
                return;
            }

            // 获取收票人信息
            int printerType = 0;
            // printerType mirrors isPrint, 1 for paper and 0 for electronic, and stays 0 if
            // neither option is checked.
            int typePagerId = rgReceiptType.getCheckedRadioButtonId();
            switch (typePagerId) {
                case R.id.rb_dz_receipt:
                    if (!BusinessLogicUtil.isPhone(receiveReceiptCell) && !RegexUtils.isEmail(receiveReceiptEmail)) {
                        ToastUtils.showShort("请输入收票人手机号码或者电子邮箱");
                        return;
                    }
                    printerType = 0;    //　发送类型（１.邮寄, 0.其它）
                    break;
                case R.id.rb_pager_receipt:
                    String address = etReceiptAddress.getText().toString();
                    // Paper invoices need name, phone and address, checked in that order.
                    if (TextUtils.isEmpty(receiveReceiptname)) {
                        ToastUtils.showShort("请输入收票人姓名");
                        return;
                    }
                    if (!BusinessLogicUtil.isPhone(receiveReceiptCell)) {
                        ToastUtils.showShort("请输入收票人手机号码");
                        return;
                    }
                    if (TextUtils.isEmpty(address)) {
                        ToastUtils.showShort("请输入收票人详细地址");
                        return;
                    }
                    printerType = 1;    //　发送类型（１.邮寄, 0.其它）
                    break;
            }
            // A fresh Receipt replaces the working one, so the title type, print flag,
            // description, address and amount are all copied from the form here.
            receipt = new Receipt(type, receiptTt, receiveReceiptname, receiptNo, receiveReceiptCell,
                    receiveReceiptEmail);
            receipt.setReceiptType(receiptType);
            receipt.setIsPrint(printerType);
            receipt.setDescription(etDescription.getText().toString());
            receipt.setAddress(etReceiptAddress.getText().toString());
            // The amount text must parse as an int, so "120" becomes 120; nothing here checks it
            // beyond being non-empty.
            receipt.setAmount(Integer.parseInt(moneyStr));
        } else {   //不用发票
            String unNeed = getString(R.string.no_invoice);
            // Only the no-invoice type and the incoming amount are kept; every other field the
            // user typed is dropped.
            receipt = new Receipt();
            receipt.setType(unNeed);
            receipt.setAmount(amount);
        }

        //将数据返回上一个界面
        Intent intent = new Intent();
        // Uses the same "invoiceinfo" key that initInvoiceInfo reads, so the caller can pass the
        // result back in to reopen the form prefilled.
        intent.putExtra("invoiceinfo", receipt);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 自动显示键盘
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        // Makes the field focusable and focused before asking the input method to show, since
        // showSoftInput acts on the view that has focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }
}
