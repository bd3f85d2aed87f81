/*
 * Single shared registry that shows dialogs and keeps them by string id until onCancel removes and
 * dismisses them. onShow sets each listed TextView's text and gives them all one listener
 * reporting the dialog id.
 */
package com.lf.view.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

public class DialogManager
{
    private static DialogManager mDialogManager;
    private HashMap<String, Dialog> mDialogs = new HashMap<String, Dialog>();

    public static DialogManager getDialogManager()
    {
	if (mDialogManager == null)
	{
	    mDialogManager = new DialogManager();
	}
	return mDialogManager;
    }

    public void onShow(Activity activity, View view,
	    HashMap<Integer, String> values, final String dialogId,
	    final DialogClickListener listener)
    {
	View.OnClickListener clickListener = new View.OnClickListener()
	{
	    @Override
	    public void onClick(View v)
	    {
		listener.onDialogItemClick(v, dialogId);
	    }
	};
	for (Integer id : values.keySet())
	{
	    TextView item = (TextView) view.findViewById(id);
	    item.setText(values.get(id));
	    item.setOnClickListener(clickListener);
	}
	Dialog dialog = new Dialog(activity);
	dialog.setContentView(view);
	dialog.show();
	// Reusing an id replaces the stored dialog, so only the newest one can later be dismissed
	// through onCancel.
	mDialogs.put(dialogId, dialog);
    }

    public void onCancel(Activity activity, String dialogId)
    {
	// An unknown or already cancelled id makes remove return null, and dismiss then throws.
	mDialogs.remove(dialogId).dismiss();
    }
}
