/*
 * A dialog offering two photo sources, each routed to a subclass method: the local photo view
 * calls choicePhoto and the take photo view calls takePhoto.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorlaria.ydx.dispatcher.R;

public abstract class ChoicePhotoDialog extends MDCustomDialog implements View.OnClickListener{
    private TextView tvTake, tvChoice;

    public ChoicePhotoDialog(Context context) {
        super(context, R.layout.dialog_choice_photo, R.anim.anim_remind);
        tvChoice = (TextView) getView(R.id.tv_local_photo);
        tvTake = (TextView) getView(R.id.tv_take_photo);
        tvChoice.setOnClickListener(this);
        tvTake.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog closes before either subclass method runs, whatever view was clicked.
        dismiss();
        switch (id){
            case R.id.tv_local_photo:
                choicePhoto();
                break;
            case R.id.tv_take_photo:
                takePhoto();
                break;
        }
    }

    public abstract void choicePhoto();
    public abstract void takePhoto();
}
