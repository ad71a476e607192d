/*
 * Shows the user's profile from the cached UserInfo and lets them replace their avatar or call a
 * number. Tapping the avatar asks for storage access, then offers taking a photo, which also needs
 * CAMERA, or picking one. A chosen image is cropped, and the crop's output path is kept in
 * outputFilePath across recreation. When the crop returns RESULT_OK the presenter uploads that
 * file, and uploadHeadSuccess shows it, stores its path in the cached user info and posts
 * UploadHeadEvent. The contact tap asks for CALL_PHONE, and perGranted then opens a call dialog.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.PhoneUtils;
import com.bumptech.glide.Glide;
import com.dorlaria.ydx.dispatcher.App;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.PermissionActivity;
import com.dorlaria.ydx.dispatcher.constant.UrlConstant;
import com.dorlaria.ydx.dispatcher.dialog.CallDialog;
import com.dorlaria.ydx.dispatcher.dialog.ChoicePhotoDialog;
import com.dorlaria.ydx.dispatcher.event.UploadHeadEvent;
import com.dorlaria.ydx.dispatcher.model.UserInfo;
import com.dorlaria.ydx.dispatcher.presenter.UserPresent;
import com.dorlaria.ydx.dispatcher.util.ImageUtils;

import org.greenrobot.eventbus.EventBus;

public class UserActivity extends PermissionActivity<UserPresent> {
    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_card_num)
    TextView tvCardNum;
    @BindView(R.id.tv_contact)
    TextView tvContact;
    @BindView(R.id.tv_contact_cell)
    TextView tvContactCell;
    @BindView(R.id.tv_work_property)
    TextView tvWorkProperty;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.tv_card_type)
    TextView tvCardType;
    @BindView(R.id.tv_service)
    TextView tvService;
    private CallDialog callDialog;
    /**
     * Set by choiceImagePath, read by the crop result and by uploadHeadSuccess; it stays null
     * until a crop has started.
     */
    private String outputFilePath; // 头像的输出地址

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        intiTitle(getString(R.string.user_info));
        setUserInfo(App.getContext().getUserInfo());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    public UserPresent newP() {
        return new UserPresent();
    }

    @Override
    public void perGranted(String permission) {
        // Each granted permission starts the next step of its flow.
        switch (permission){
            case Manifest.permission.WRITE_EXTERNAL_STORAGE: // 本地存储
                new ChoicePhotoDialog(UserActivity.this) {
                    @Override
                    public void takePhoto() {
                        // Taking a photo first asks for CAMERA; once granted, the CAMERA case
                        // below starts the camera.
                        UserActivity.this.checkPermissions(Manifest.permission.CAMERA);
                    }

                    @Override
                    public void choicePhoto() {
                        UserActivity.this.pickPhoto();
                    }
                };
                break;
            case Manifest.permission.CAMERA: // 相机
                takePhoto();
                break;
            case Manifest.permission.CALL_PHONE: // 打电话
                // The dialog offers the number shown in tvService; it is kept so onDestroy can
                // dismiss it.
                callDialog = new CallDialog(UserActivity.this, tvService.getText().toString()) {
                    @Override
                    public void call(String cell) {
                        if (!TextUtils.isEmpty(cell))
                            PhoneUtils.call(cell);
                    }
                };
                break;
        }
    }

    /**
     * A null userInfo leaves every label unchanged. The name joins last and first name, and the
     * work field joins the service place short name and the user type name.
     */
    public void setUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            tvName.setText(com.dorlaria.ydx.dispatcher.util.TextUtils.setText(userInfo.getLastName() + userInfo.getFirstName()));
            if (userInfo.getGender() != null)
                tvGender.setText(com.dorlaria.ydx.dispatcher.util.TextUtils.setText(userInfo.getGender().getGenderName()));
            tvWorkProperty.setText(com.dorlaria.ydx.dispatcher.util.TextUtils.setText(
                    userInfo.getDispatcher().getServicePlace().getShortName() + userInfo.getUserType().getUserTypeName()));
            tvCardNum.setText(com.dorlaria.ydx.dispatcher.util.TextUtils.setText(userInfo.getIdentityNo()));
            tvContact.setText(com.dorlaria.ydx.dispatcher.util.TextUtils.setText(userInfo.getEmergencyContactFullname()));
            tvContactCell.setText(com.dorlaria.ydx.dispatcher.util.TextUtils.setText(userInfo.getEmergencyContactPhoneNo()));
            if (!TextUtils.isEmpty(userInfo.getPhotoPath())){
                // A path starting with "/upload" is treated as a server path and loaded with Glide
                // after MERGE_URL, e.g. "/upload/a.png" becomes MERGE_URL + "/upload/a.png"; any
                // other path is decoded as a local file, as uploadHeadSuccess stores.
                if (userInfo.getPhotoPath().startsWith("/upload")) {
                    Glide.with(this).load(UrlConstant.MERGE_URL + userInfo.getPhotoPath()).into(imgHead);
                } else {
                    imgHead.setImageBitmap(BitmapFactory.decodeFile(userInfo.getPhotoPath()));
                }
            }
        }
    }

    @OnClick({R.id.img_head, R.id.fl_contact})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_head:
                // Both storage permissions are requested, but only the WRITE_EXTERNAL_STORAGE case
                // in perGranted opens the photo dialog.
                checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.fl_contact:
                checkPermissions(Manifest.permission.CALL_PHONE);
                break;
        }
    }

    /**
     * 选择完图片后，将图片裁切
     *
     * @param imgPath 图片路径
     */
    @Override
    public void choiceImagePath(String imgPath) {
        super.choiceImagePath(imgPath);
        // cropPicture returns the path the cropped image is written to; onActivityResult uploads
        // that path when the crop request comes back.
        outputFilePath = ImageUtils.cropPicture(this, imgPath, "bg_circle.png");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The host may recreate the screen while the crop tool is in front.
        outState.putString("outputFilePath", outputFilePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring the path lets the crop result still upload after the activity was recreated.
        outputFilePath = savedInstanceState.getString("outputFilePath");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results are ignored, and a null output path skips the
        // upload.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ImageUtils.REQUEST_CODE_CROP: // 裁切图片
                    if (outputFilePath != null) {
                        getP().uploadHead(outputFilePath);
                    }
                    break;
            }
        }
    }

    /**
     * 上传头像成功
     */
    public void uploadHeadSuccess() {
        // Shows the local cropped file directly and stores its local path, so a later setUserInfo
        // decodes it from disk because it lacks the "/upload" prefix.
        imgHead.setImageBitmap(BitmapFactory.decodeFile(outputFilePath));
        App.getContext().getUserInfo().setPhotoPath(outputFilePath);
        // Other screens can refresh their avatar from this event.
        EventBus.getDefault().post(new UploadHeadEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the call dialog keeps it from outliving the destroyed activity.
        if (callDialog != null)
            callDialog.dismiss();
    }
}
