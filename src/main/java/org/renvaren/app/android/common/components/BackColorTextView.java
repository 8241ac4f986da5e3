/*
 * TextView that remembers the first background color it is given.
 */
package org.renvaren.app.android.common.components;

import android.content.Context;
import android.widget.TextView;

public class BackColorTextView extends TextView {
    private int backColor;
    private boolean backColorSet = false;

    public BackColorTextView(Context context) {
        super(context);
    }

    public int getBackColor() {
        return backColor;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Only the first call is recorded. Later calls still repaint, but getBackColor keeps
        // returning the first color, or 0 if none was ever set.
        if (!backColorSet) {
            backColor = color;
            backColorSet = true;
        }
    }
}
