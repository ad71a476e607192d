/*
 * Checks for a newer app build and installs it. checkUpdate runs check on a new thread. check
 * downloads dispatcherVersion.xml into a "yuedao" folder on external storage, parses it with
 * xmlPaser and compares its vcode with the installed versionCode. If the online build is newer, it
 * shows UpdateDialog. Confirming that dialog opens ProgressBarDialog through creatorDialog and
 * downloads the APK through downApk, which then launches the system installer. The `dialog` and
 * `isOK` fields are written on the UI thread by creatorDialog and read by the download callbacks.
 */
package com.dorlaria.ydx.dispatcher.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.subscribers.ResourceSubscriber;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CheckUtils {
    private Activity activity;
    /**
     * Created only in creatorDialog; the download listener's callbacks update and dismiss it.
     */
    ProgressBarDialog dialog;
    /**
     * Starts true and is cleared once check returns, so later checkUpdate calls on the same
     * instance skip the check.
     */
    private boolean downloading = true;
    private String baseUrl;
    /**
     * Becomes true only after the progress dialog was shown without an exception. Until then
     * onProgress drops updates, including any reported while the version file downloads, when no
     * progress dialog has been created.
     */
    private boolean isOK = false;

    /**
     * @param baseUrl  the base url
     * @param activity the activity
     */
    public CheckUtils(String baseUrl, Activity activity) {
        this.activity = activity;
        this.baseUrl = baseUrl;
    }

    public void checkUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // check runs on the background thread; everything inside it that touches views is
                // posted with runOnUiThread.
                if (downloading) {
                    check(baseUrl, CheckUtils.this.activity);
                    downloading = false;
                }
            }
        }).start();
    }

    private void check(String baseUrl, final Context context) {
        final DownloadUtils downloadUtils = new DownloadUtils(baseUrl, new JsDownloadListener() {
            @Override
            public void onStartDownload() {
            }

            @Override
            public void onProgress(final int progress) {
                if (isOK) {
                    try {
                        // Progress callbacks may come off the UI thread, so the view update is
                        // posted to it.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setDown_pro(progress);
                                // A progress value of 100 or more closes the dialog here, in
                                // addition to onFinishDownload.
                                if (progress >= 100) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    } catch (Exception ex) {
                    }
                }
            }

            @Override
            public void onFinishDownload() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception from dismissing is swallowed, so finishing never fails at
                        // this point.
                        try {
                            dialog.dismiss();
                        } catch (Exception ex) {
                        }
                    }
                });
            }

            @Override
            public void onFail(String errorInfo) {
            }
        });
        //保存路径

        final File fileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yuedao");
        // Both version.xml and yuedao.apk are written into this directory, so it is created first
        // if missing.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // The version file path is relative; DownloadUtils was constructed with baseUrl. The local
        // target is version.xml in fileDir.
        downloadUtils.download("update/dispatcherVersion.xml", fileDir.getAbsolutePath() + "/version.xml", new
                ResourceSubscriber<InputStream>() {
                    @Override
                    public void onNext(InputStream inputStream) {
                        File file = new File(fileDir, "version.xml");
                        // Reads the saved file back from disk rather than the stream passed to
                        // onNext; try-with-resources closes it.
                        try (InputStream in = new FileInputStream(file)) {
                            Version version = xmlPaser(in);
                            // Example: online vcode "42" against installed versionCode 41 shows
                            // the dialog, while 41 or lower does nothing. A missing vcode or an
                            // empty installed code makes parseInt throw NumberFormatException,
                            // which is caught below, so no dialog appears.
                            int onlineVcode = Integer.parseInt(version.getVcode());
                            int localVcode = Integer.parseInt(getVersionCode(context));
                            if (onlineVcode > localVcode) {
                                final UpdateDialog updateDialog = new UpdateDialog();
                                updateDialog.show(activity.getFragmentManager(), "");
                                // The listener is attached after show; UpdateDialog reads it only
                                // when the confirm button is tapped.
                                updateDialog.setDownloadListener(new UpdateDialog.DownloadListener() {
                                    @Override
                                    public void download() {
                                        // creatorDialog only posts its work, so the progress
                                        // dialog may not exist yet when downApk starts; the isOK
                                        // gate covers progress that arrives first.
                                        creatorDialog();
                                        downApk(downloadUtils, version.getUrl(), fileDir.getAbsolutePath() +
                                                "/yuedao.apk");
                                    }
                                });
                            }
                        } catch (IOException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {
                        // Releases the subscription once the version download completes.
                        dispose();
                    }
                });

    }


    private void creatorDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new ProgressBarDialog();
                try {
                    dialog.show(activity.getFragmentManager(), "");
                    // Set only if show did not throw; otherwise progress updates stay ignored for
                    // this instance.
                    isOK = true;
                } catch (Exception ex) {
                }
            }
        });

    }

    /**
     * 版本号
     *
     * @param context the context
     * @return string
     */
    private String getVersionCode(Context context) {
        // Returns the installed versionCode as a decimal string, or "" if the package lookup
        // fails.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionCode = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            //获取版本号
            versionCode = packageInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 版本名
     *
     * @param context the context
     * @return string
     */
    private String getVersionName(Context context) {
        // Same lookup as getVersionCode but for versionName; returns "" on failure.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Parses the version xml.
     *
     * @param is the input stream
     * @return the version
     */
    private Version xmlPaser(InputStream is) {
        // Walks the pull-parser events and, for each start tag named major, minor, build, vcode or
        // url, stores that tag's text. Nesting is ignored and a repeated tag overwrites the
        // earlier value. Returns null if the parser cannot be created or given input, and a partly
        // filled Version if parsing fails midway.
        Version version = null;
        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser pullParser = pullParserFactory.newPullParser();
            pullParser.setInput(is, "UTF-8");
            int event = pullParser.getEventType();
            version = new Version();
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is null for non-tag events; comparing from the literal side avoids
                // calling equals on null.
                String nodename = pullParser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("major".equals(nodename)) {
                            version.setMajor(pullParser.nextText());
                        }
                        if ("minor".equals(nodename)) {
                            version.setMinor(pullParser.nextText());
                        }
                        if ("build".equals(nodename)) {
                            version.setBuild(pullParser.nextText());
                        }
                        if ("vcode".equals(nodename)) {
                            version.setVcode(pullParser.nextText());
                        }
                        if ("url".equals(nodename)) {
                            version.setUrl(pullParser.nextText());
                        }
                        break;
                }
                // After nextText the parser sits on the END_TAG, so next() moves past it.
                event = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException io) {
            io.printStackTrace();
        }
        return version;
    }

    /**
     * @param downloadUtils the download utils
     * @param url           the url
     * @param file          the file
     */
    private void downApk(DownloadUtils downloadUtils, String url, final String file) {
        downloadUtils.download(url, file, new ResourceSubscriber<InputStream>() {
            @Override
            public void onNext(InputStream inputStream) {
                // Installs from the saved file path and disposes right away, so only the first
                // onNext triggers the installer.
                install(file);
                dispose();
            }

            @Override
            public void onError(Throwable t) {
                // The progress dialog closes and the user is told the update failed.
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                }
                ToastUtils.showShort("更新下载失败！");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 安装
     */
    private void install(String filePath) {
        // Opens the APK with the system package installer in a new task.
        File apkFile = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        activity.startActivity(intent);
    }

}
