package com.dorlaria.ydx.dispatcher.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 图片裁切
 */
public class ImageUtils {
    // UserActivity handles this request code as the crop result
    public static final int REQUEST_CODE_CROP = 500;

    /**
     * Starts a square crop of the image into a PNG named outName in the app's picture folder.
     *
     * @return the path the cropped image is written to
     */
    public static String cropPicture(Activity activity, String imgPath, String outName) {
        File outFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), outName);
        Intent intent = new Intent("com.android.camera.action.CROP");
        // On API 24+ the input is a FileProvider uri, so the crop app needs the read grant.
        intent.setDataAndType(ChoicePhotoUtils.fileUri(activity, new File(imgPath)), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // With return-data false, the result is written to EXTRA_OUTPUT rather than sent back as a
        // Bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
        // Keep this path: it is how the cropped image is found after REQUEST_CODE_CROP returns.
        return outFile.getAbsolutePath();
    }
}
