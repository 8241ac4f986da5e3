/*
 * Builds a two-item chooser whose labels come from the Localizer, and the tapped index decides
 * which AppShareHelper method runs. The helper is built once per dialog from the app's label and
 * package name and captured by the click listener, so a tap uses the values read when the dialog
 * was created.
 */
package org.renvaren.app.android.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import org.renvaren.app.android.common.components.AppShareHelper;
import org.renvaren.app.lib.common.AppInfo;
import org.renvaren.app.lib.common.util.Localizer;

/**
 * Dialog that offers to share the app's installer file or a link to the app on Google Play.
 */
public class ShareFragment extends DialogFragment {

    public static ShareFragment newInstance() {
        return new ShareFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        // The label is also used to form the installer file name; for example, a label of "Lexi"
        // gives "Lexi.apk".
        String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        final AppShareHelper helper = new AppShareHelper(activity,
                new AppInfo(appName, activity.getPackageName(), appName + ".apk"));
        // The order matters because onClick maps index 0 to shareApk, so swapping these entries
        // would swap the actions.
        String[] items = {
                Localizer.INSTANCE.getString("Share_Apk_File"),
                Localizer.INSTANCE.getString("Share_App_Link") };
        return new AlertDialog.Builder(activity)
                .setTitle(Localizer.INSTANCE.getString("Menu_Share_App"))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any index other than 0 falls through to sharing the link.
                        if (which == 0) {
                            helper.shareApk();
                        } else {
                            helper.shareAppLink();
                        }
                    }
                })
                .create();
    }
}
