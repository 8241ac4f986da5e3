package org.renvaren.app.android.dictionary;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * The Class LoadingDialog.
 */
public class LoadingDialog extends Dialog
{

	/**
	 * Instantiates a new loading dialog.
	 *
	 * @param context the context
	 */
	public LoadingDialog(Context context)
	{
		// The progress style resource is applied to every dialog this class creates.
		super(context, R.style.LpProgressDialog);
	}
	
	
	/**
	 * Creates and shows a loading dialog.
	 *
	 * @param context the context
	 * @return the loading dialog
	 */
	public static LoadingDialog create(Context context)
	{
		// Shows a dialog with no title that the user cannot cancel.
		return create(context, "", "", false);
	}
	
	
	/**
	 * Creates and shows a loading dialog.
	 *
	 * @param context the context
	 * @param title the title
	 * @param message the message
	 * @param indeterminate the indeterminate
	 * @return the loading dialog
	 */
	public static LoadingDialog create(Context context, CharSequence title, CharSequence message,
									boolean indeterminate)
	{
		return create(context, title, message, indeterminate, false, null);
	}


	/**
	 * Creates and shows a loading dialog.
	 *
	 * @param context the context
	 * @param title the title
	 * @param message the message
	 * @param indeterminate the indeterminate
	 * @param cancelable the cancelable
	 * @param cancelListener the cancel listener
	 * @return the loading dialog
	 */
	public static LoadingDialog create(Context context, CharSequence title, CharSequence message, 
										boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setTitle(title);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		
		ProgressBar progressBar = new ProgressBar(context);
		// The spinner is the only content added; the message argument is never displayed, and
		// indeterminate is not applied to the bar.
		dialog.addContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The dialog is already visible when it is returned; the caller is responsible for
		// dismissing it.
		dialog.show();
		return dialog;
	}
	
	
}
