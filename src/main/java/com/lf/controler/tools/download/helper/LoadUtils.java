/*
 * Adds the app's package name and version name to a task's parameters.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lf.controler.tools.download.DownloadCheckTask;

public class LoadUtils
{
    public static void addUniversalParam(Context context, DownloadCheckTask task)
    {
	task.addParams("package", context.getPackageName());
	try
	{
	    task.addParams("version", context.getPackageManager()
		    .getPackageInfo(context.getPackageName(), 0).versionName);
	} catch (PackageManager.NameNotFoundException e)
	{
	    // If the package lookup fails, only the trace is printed and no version parameter is
	    // added.
	    e.printStackTrace();
	}
    }
}
