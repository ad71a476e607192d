package com.dorlaria.ydx.dispatcher.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 拍照、从相册选图；结果回到 BaseActivity.onActivityResult
 */
public class ChoicePhotoUtils {
    /**
     * Must differ from other codes handled in the same onActivityResult, e.g.
     * ImageUtils.REQUEST_CODE_CROP (500).
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 300;
    public static final int REQUEST_CODE_PICK_PHOTO = 301;

    /**
     * Starts the camera writing to a new file in the app's picture folder.
     *
     * @return the path the photo is written to
     */
    public static String takePhoto(Activity activity) {
        // The millisecond timestamp gives each photo its own file name.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
        // When EXTRA_OUTPUT is set, the camera result may carry no data, so the photo is found
        // only by this path.
        return file.getAbsolutePath();
    }

    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
    }

    /**
     * From Android 7 a file is handed to another app through the manifest's FileProvider.
     */
    static Uri fileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority must equal the provider declared in the manifest: package name plus
            // ".fileprovider".
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
