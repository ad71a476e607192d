/*
 * Shows a driver's name and number, read from the fragment arguments, and passes the number to the
 * selection callback when the call icon is tapped.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.BaseDialogFragment;

public class CallDriverDialog extends BaseDialogFragment<String> {
    @BindView(R.id.tv_info)
    TextView tvInfo;
    private String name, cell;

    @Override
    public int getLayoutID() {
        return R.layout.dialog_call_driver;
    }

    @Override
    public void initData(View view) {
        Bundle bundle = getArguments();
        // Without arguments, name and cell stay null, and string concatenation prints each of them
        // as the text "null".
        if(bundle != null){
            this.name = bundle.getString("call_driver_name");
            this.cell = bundle.getString("call_driver_cell");
        }
        tvInfo.setText("电话联系：" + name + "(" + cell + ")");
    }

    @OnClick({R.id.img_call_driver, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_call_driver:
                // Tapping the call icon does not dismiss the dialog; only the cancel view closes
                // it.
                if(selectedCallBack != null)selectedCallBack.selected(this.cell);
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }
}
