/*
 * show() builds a new dialog on every call from the project's current settings. The activity
 * passed in must implement both IStyleSettings and DismissCallback, because the listeners cast it
 * to each of them.
 */
package org.renvaren.app.android.dictionary.font;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.SeekBar;

import org.renvaren.app.android.common.components.DismissCallback;
import org.renvaren.app.android.common.settings.style.IStyleSettings;
import org.renvaren.app.lib.common.util.Localizer;
import org.renvaren.app.lib.index.IndexManager;
import org.renvaren.app.lib.index.format.Project;

/**
 * Text-size dialog: a slider from the project's minimum to maximum text size. Each change goes to
 * the activity's onTextSizeChanged, and closing the dialog to its onDismiss.
 */
public class TextSizeHelper {
    private Activity activity;
    private IndexManager lexicon;
    private View contentView;
    private String baseStyles = "";
    private String customStyles = "";

    public TextSizeHelper(Activity activity, IndexManager lexicon, View contentView) {
        this.activity = activity;
        this.lexicon = lexicon;
        this.contentView = contentView;
    }

    public void setBaseStyles(String css) {
        this.baseStyles = css;
    }

    public void setCustomStyles(String css) {
        this.customStyles = css;
    }

    public void show() {
        Project project = this.lexicon.getConfig();
        final int minSize = project.getMinTextSize();
        SeekBar seekBar = new SeekBar(this.activity);
        // The SeekBar counts from 0, so sizes are shifted by the minimum; for example, with min
        // 12, max 30 and current 18, the bar's max is 18 and its progress is 6.
        seekBar.setMax(project.getMaxTextSize() - minSize);
        // The progress is set before the listener is attached, so the starting position is not
        // reported as a change.
        seekBar.setProgress(project.getFontSize() - minSize);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Adds minSize back to map the progress to a text size, so progress 6 gives 18; the
            // handler does not check fromUser.
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                ((IStyleSettings) activity).onTextSizeChanged(minSize + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // The OK button has no listener of its own; it only closes the dialog, which in turn fires
        // the dismiss listener.
        AlertDialog dialog = new AlertDialog.Builder(this.activity)
                .setTitle(Localizer.INSTANCE.getString("Menu_Text_Size"))
                .setView(seekBar)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // Runs for every way the dialog closes, whether by OK, Back or a tap outside it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                ((DismissCallback) activity).onDismiss();
            }
        });
        dialog.show();
    }
}
