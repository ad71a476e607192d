/*
 * Base for the app's MVP activities. bindUI fixes portrait orientation, prepares the error-view
 * helper, wires the optional title bar and back button, and registers with EventBus when
 * useEventBus asks for it; onDestroy dismisses the reminder dialog and unregisters again.
 * takePhoto and pickPhoto start capture or picking through ChoicePhotoUtils, and onActivityResult
 * turns either result into a file path for choiceImagePath, which subclasses override. Static
 * helpers decide whether a touch lands outside an EditText and hide the soft keyboard.
 * showRemindOrderDialog reuses one TipAlertView to announce an order's latest status.
 */
package com.dorlaria.ydx.dispatcher.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.droidlover.xdroidmvp.mvp.IPresent;
import cn.droidlover.xdroidmvp.mvp.XActivity;

import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.extract.IStateView;
import com.dorlaria.ydx.dispatcher.dialog.TipAlertView;
import com.dorlaria.ydx.dispatcher.ui.CharteredDetailActivity;
import com.dorlaria.ydx.dispatcher.ui.NormalOrderDetailActivity;
import com.dorlaria.ydx.dispatcher.util.ActivityJumpUtils;
import com.dorlaria.ydx.dispatcher.util.ChoicePhotoUtils;
import com.dorlaria.ydx.dispatcher.util.DateUtils;
import com.dorlaria.ydx.dispatcher.util.ViewStateHelper;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity<P extends IPresent> extends XActivity<P> implements IStateView,View.OnClickListener {

    /**
     * Created by the first showRemindOrderDialog call and reused after that; it stays null until
     * then, which is why onDestroy checks it before dismissing.
     */
    private TipAlertView tipAlertView;
    private Toolbar toolbar;
    private TextView tvTitle;
    private ImageView imgBack;
    /**
     * Assigned in bindUI, so showErrorView and showOriginalView need bindUI to have run first.
     */
    private ViewStateHelper viewStateHelper;
    protected static final int REQUEST_CODE = 1000;
    /**
     * Set by takePhoto before the camera starts; read back when the camera result arrives, since
     * that result carries no path of its own. Kept in the saved state, as the host may recreate
     * the activity while the camera is in front.
     */
    private String imgPath;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tipAlertView!=null) {
            tipAlertView.dismiss();
        }
        // Must give the same answer it gave in bindUI, since registering there and unregistering
        // here both depend on it.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imgPath", imgPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imgPath = savedInstanceState.getString("imgPath");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes, so choiceImagePath is
        // called only for successful ones.
        if (resultCode == RESULT_OK) {
            if (requestCode == ChoicePhotoUtils.REQUEST_CODE_TAKE_PHOTO) {
                // Null when takePhoto was not called before the result arrived.
                if (imgPath == null) {
                    return;
                }
                choiceImagePath(imgPath);
            } else if (requestCode == ChoicePhotoUtils.REQUEST_CODE_PICK_PHOTO) {
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                // Resolves the picked content Uri to a file path through the media store's DATA
                // column; a provider with no cursor, no such column, no row or no path gives none.
                Cursor cursor = managedQuery(uri, proj, null, null, null);
                int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column_index < 0 || !cursor.moveToFirst() || cursor.isNull(column_index)) {
                    return;
                }
                choiceImagePath(cursor.getString(column_index));
            }
        }

    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Portrait is forced for every subclass before the title views are looked up.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        viewStateHelper = new ViewStateHelper();
        // The title views are looked up only when hasTitle returns true; otherwise they stay null,
        // and the back button is never wired.
        if (hasTitle()) {
            toolbar = (Toolbar) findViewById(R.id.tb_title);
            tvTitle = (TextView) findViewById(R.id.tv_title);
            imgBack = (ImageView) findViewById(R.id.img_back);
            imgBack.setOnClickListener(this);
        }
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 是否有标题栏
     *
     * @return
     */
    public abstract boolean hasTitle();

    /**
     * Needs hasTitle to be true and bindUI to have run, since tvTitle is assigned only then.
     */
    public void intiTitle(String name){
        tvTitle.setText(name);
    }

    @Override
    public void onClick(View v) {
        // The back image is the one view this class registers itself on; tapping it closes the
        // activity.
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;
        }
    }

    @Override
    public void showErrorView() {
        viewStateHelper.showErrorView(this, R.layout.error);
    }

    @Override
    public void showOriginalView() {
        viewStateHelper.showOriginalView();
    }

    /**
     * Empty hook that receives the file path from onActivityResult for both camera and gallery
     * results; subclasses override it to use the image.
     */
    public void choiceImagePath(String imgPath) {
    }

    public void takePhoto() {
        // The returned path is stored before the camera result can arrive, because
        // onActivityResult reads it back from this field.
        imgPath = ChoicePhotoUtils.takePhoto(this);
    }

    public void pickPhoto() {
        // The gallery result comes back as a content Uri rather than a path; onActivityResult
        // resolves it through the media store.
        ChoicePhotoUtils.pickImage(this);
    }

    @Override
    public boolean useEventBus() {
        return false;
    }
    /**
     *
     * 判定是否需要隐藏
     *
     * @param v
     * @param event
     * @return
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Gives true only for an EditText touched outside its box in window coordinates; the
        // bounds are strict, so a touch exactly on an edge counts as outside. Example: an EditText
        // at (100, 200) sized 300 by 50 spans x 100 to 400 and y 200 to 250; a touch at (50, 220)
        // gives true, one at (150, 220) gives false. A null or non-EditText view gives false.
        if (v != null && v instanceof EditText) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 多种隐藏软件盘方法的其中一种
     *
     * @param context
     * @param v
     * @return
     */
    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Returns the manager's report of whether the keyboard was hidden; false when the
            // input method service is unavailable.
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }


    /**
     * 显示订单提醒弹窗
     */
    public void showRemindOrderDialog(String orderNo, long departTime, String destination, int orderTypeNo, boolean isAccept) {
        String destinationResult;

        // A destination longer than 15 characters is cut to its first 15 plus "...", so a
        // 20-character destination shows as 18 characters; null or shorter values pass unchanged.
        if(destination != null && destination.length() > 15){
            destinationResult = destination.substring(0,15)+"...";
        }else{
            destinationResult = destination;
        }

        String acceptOrRefuse;
        if (isAccept) {
            acceptOrRefuse = "司机已接单";
        } else {
            acceptOrRefuse = "抱歉，没有找到司机";
        }
        // One dialog is reused, and each call replaces its content and click listener.
        if (tipAlertView == null) {
            tipAlertView = new TipAlertView(this);
        }

        // orderNo needs at least five characters, since only its last five are shown: "1000012345"
        // gives "12345". departTime is epoch milliseconds turned into a Date for formatting.
        String content = "订单尾号 : " + orderNo.substring(orderNo.length()-5,orderNo.length())
                +"\n<"+ DateUtils.formatDate(new Date(departTime), "MM月dd日 HH:mm") +">\n去<"
                +destinationResult+">\n最新状态 : "+acceptOrRefuse;

        tipAlertView.setContent(content);

        tipAlertView.setClicklistener(new TipAlertView.ClickListenerInterface() {
            @Override
            public void orderDetail() {
                // Type 3 opens CharteredDetailActivity and any other type opens
                // NormalOrderDetailActivity; both receive the order number under "ORDER_NO".
                if(orderTypeNo != 3){
                    Bundle bundle = new Bundle();
                    bundle.putString("ORDER_NO",orderNo);
                    ActivityJumpUtils.jump(bundle, NormalOrderDetailActivity.class);
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("ORDER_NO", orderNo);
                    ActivityJumpUtils.jump(bundle,CharteredDetailActivity.class);
                }
            }
        });

        //当前Activity未在结束时才显示弹窗
        if(!isFinishing()){
            tipAlertView.show();
        }

    }

}
