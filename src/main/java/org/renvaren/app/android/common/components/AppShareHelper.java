/*
 * Starts Android share choosers for the app itself. shareApk copies the installed APK to external
 * storage and sends it as a file stream. shareAppLink sends localized recommendation text with a
 * store link built from the package name. Both take names from the AppInfo given at construction,
 * look up chooser titles through Localizer, and launch through the stored Context.
 */
package org.renvaren.app.android.common.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import org.renvaren.app.android.common.io.FileUtils;
import org.renvaren.app.lib.common.AppInfo;
import org.renvaren.app.lib.common.util.Localizer;
import org.renvaren.app.lib.common.util.StringUtils;

public class AppShareHelper {
    private Context context;
    private AppInfo appInfo;

    public AppShareHelper(Context context, AppInfo appInfo) {
        this.context = context;
        this.appInfo = appInfo;
    }

    private String getLocalizedString(String str) {
        return Localizer.INSTANCE.getString(str);
    }

    public void shareApk() {
        // Path of the installed APK; when StringUtils reports it empty, the method does nothing.
        String fromPath = context.getApplicationInfo().publicSourceDir;

        if (StringUtils.isNotEmpty(fromPath)) {
            String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + appInfo.getApkFileName();
            Log.i("AB-Sharing", "From: " + fromPath);
            Log.i("AB-Sharing", "To:   " + fileName);

            File repoAppFile = new File(fromPath);
            File shareFile = new File(fileName);

            // Any earlier copy with the same name is deleted first, so the copy starts from a
            // fresh file.
            if (shareFile.exists() && shareFile.isFile()) {
                shareFile.delete();
                shareFile = new File(fileName);
            }

            FileUtils.copyFile(repoAppFile, shareFile);
            // Success is judged by checking that the target file now exists; otherwise only an
            // error is logged.
            if (FileUtils.fileExists(fileName)) {
                // Confirmed we created the copy. Share it!
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, appInfo.getAppName());

                // From KitKat on, the APK MIME type is used; older versions get a wildcard type.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    shareIntent.setType("application/vnd.android.package-archive");
                } else {
                    shareIntent.setType("*/*");
                }

                // The copy is shared as a file URI, so receivers read it from external storage
                // rather than from the app's install location.
                Uri share = Uri.fromFile(shareFile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, share);
                Intent chooserIntent = Intent.createChooser(shareIntent,
                        getLocalizedString("Share_Apk_File_Via"));
                context.startActivity(chooserIntent);
            } else {
                Log.e("AB-Sharing", "File not found: " + fileName);
            }
        }
    }

    public void shareAppLink() {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");

            share.putExtra(Intent.EXTRA_SUBJECT, appInfo.getAppName());
            share.putExtra(Intent.EXTRA_TEXT,
                    "\n" + getLocalizedString("Share_App_Link_Recommend") + "\n"
                            + "\nhttps://play.google.com/store/apps/details?id="
                            + appInfo.getPackageName() + " \n\n");

            Intent chooserIntent = Intent.createChooser(share,
                    getLocalizedString("Share_App_Link_Via"));
            context.startActivity(chooserIntent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
