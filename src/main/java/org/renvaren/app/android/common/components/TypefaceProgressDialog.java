/*
 * Progress dialog that applies a given typeface to its message text once the dialog builds its
 * views.
 */
package org.renvaren.app.android.common.components;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

public class TypefaceProgressDialog extends ProgressDialog {
    private Typeface typeface;

    public TypefaceProgressDialog(Context context, Typeface typeface) {
        super(context);
        this.typeface = typeface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The message view exists only after super.onCreate has set up the layout. If either it or
        // the typeface is null, the default font stays.
        TextView message = (TextView)findViewById(android.R.id.message);
        if (message != null && typeface != null) {
            message.setTypeface(typeface);
        }
    }
}
