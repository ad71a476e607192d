/*
 * Lets the user view and edit one passenger's phone number, given name, family name, room number
 * and optional remark, then hands the result back to the caller. initData fills the form from a
 * Passenger passed in the intent under "PASSENGER". It limits both name fields to Chinese
 * characters and keeps a combined name label in step with them. Confirming checks the phone
 * number, writes the fields into that Passenger (or a new one) and returns it as the activity
 * result under the same key; cancelling just finishes.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.BaseActivity;
import com.dorlaria.ydx.dispatcher.model.order.Passenger;
import com.dorlaria.ydx.dispatcher.util.BusinessLogicUtil;

public class PassengerInfoActivity extends BaseActivity {
    @BindView(R.id.et_cell)
    EditText etCell;
    @BindView(R.id.et_firstname)
    AppCompatEditText etFirstname;
    @BindView(R.id.et_lastname)
    AppCompatEditText etLastname;
    @BindView(R.id.et_roomno)
    EditText etRoomno;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.switch_description)
    SwitchCompat switchDescription;
    /**
     * Null when the caller passed no passenger; onViewClicked then creates one before filling it
     * in.
     */
    private Passenger passenger;

    @Override
    public boolean hasTitle() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initDefault runs before the switch listener is attached, so its setChecked(true) does
        // not fire that listener; that is why initDefault also sets the remark's visibility
        // itself.
        initDefault();
        switchDescription.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                etRemark.setVisibility(isChecked? View.VISIBLE : View.GONE);
            }
        });
    }

    private void initDefault() {
        tvTitle.setText(getString(R.string.passenger_info));
        passenger = (Passenger) getIntent().getSerializableExtra("PASSENGER");
        if (passenger != null) {
            if (!TextUtils.isEmpty(passenger.getCell())) {
                etCell.setText(passenger.getCell());
            }
            if (!TextUtils.isEmpty(passenger.getDescription())) {
                etRemark.setText(passenger.getDescription());
                switchDescription.setChecked(true);
                etRemark.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(passenger.getFirstName())) {
                etFirstname.setText(passenger.getFirstName());
            }
            if (!TextUtils.isEmpty(passenger.getLastName())) {
                etLastname.setText(passenger.getLastName());
            }
            if (!TextUtils.isEmpty(passenger.getRoomNo())) {
                etRoomno.setText(passenger.getRoomNo());
            }

            // Family name comes first in the label: lastName "Li" and firstName "Ming" give
            // "LiMing". When both are empty, the placeholder string is shown instead.
            String lastName = TextUtils.isEmpty(passenger.getLastName()) ? "" : passenger.getLastName();
            String firstName = TextUtils.isEmpty(passenger.getFirstName()) ? "" : passenger.getFirstName();

            String name = TextUtils.isEmpty(lastName + firstName) ? "姓名显示" : lastName + firstName;
            tvName.setText(name);
        }

        //只允许输入中文，并限制长度
        etFirstname.setFilters(new InputFilter[] {filter});
        // The filters are set after the prefill, so text copied from the Passenger is not checked
        // by them; only later edits are.
        etLastname.setFilters(new InputFilter[] {filter});

        //姓和名关联显示姓名
        etFirstname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers rebuild the label from both fields on every change. Unlike the
                // prefill, clearing both fields leaves the label empty rather than showing the
                // placeholder.
                tvName.setText(etLastname.getText().toString() + etFirstname.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etLastname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvName.setText(etLastname.getText().toString() + etFirstname.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_passenger_info;
    }

    @Override
    public Object newP() {
        return null;
    }

    @OnClick({R.id.tv_cancel, R.id.tv_verify})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_verify:
                // Only the phone number is validated; names, room number and remark may be empty
                // and are stored as typed.
                if (!BusinessLogicUtil.isPhone(etCell.getText().toString())) {
                    ToastUtils.showShort("请输入正确的手机号。");
                    return;
                }
                if (passenger == null) {
                    passenger = new Passenger();
                }
                passenger.setCell(etCell.getText().toString());
                passenger.setFirstName(etFirstname.getText().toString());
                passenger.setLastName(etLastname.getText().toString());
                passenger.setRoomNo(etRoomno.getText().toString());
                // A remark the switch has turned off is not sent (hiding does not clear the text).
                passenger.setDescription(switchDescription.isChecked() ? etRemark.getText().toString() : "");

                Intent intent = new Intent();
                // Returned under the same "PASSENGER" key that initDefault reads.
                intent.putExtra("PASSENGER", passenger);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Each pass handles one inserted character. A non-Chinese character, or an edit whose
            // replaced range ends after position 15, rejects the whole insertion by returning an
            // empty string. Otherwise, once dstart + i passes 15 the insertion is cut there:
            // typing three Chinese characters with start 0 at dstart 14 keeps i = 0 and 1 (sums 14
            // and 15) and returns the first two. Returning null keeps the input unchanged.
            for (int i = start; i < end; i++) {
                if (!BusinessLogicUtil.isChinese(source.charAt(i)) || dend > 15) {
                    return "";
                }
                if ((dstart + i) > 15) {
                    return source.subSequence(start, i);
                }
            }
            return null;
        }
    };
}
