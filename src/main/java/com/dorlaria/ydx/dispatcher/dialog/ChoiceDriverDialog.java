/*
 * A dialog fragment that only inflates its layout; it sets up no views, data or clicks of its own.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.view.View;

import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.BaseDialogFragment;

public class ChoiceDriverDialog extends BaseDialogFragment{

    @Override
    public int getLayoutID() {
        return R.layout.dialog_choice_driver;
    }

    @Override
    public void initData(View view) {

    }
}
