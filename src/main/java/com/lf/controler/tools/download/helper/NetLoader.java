/*
 * Base for loaders that POST a task's form-encoded parameters to its URL on a new thread, then
 * pass the response text to parse on the main thread. Subclasses build the task in
 * initDownloadTask, which is called afresh on each loadWithParams, and the caller's parameters
 * overwrite task defaults of the same name.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lf.controler.tools.download.DownloadCheckTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

public abstract class NetLoader
{
    private Context mContext;

    public NetLoader(Context context)
    {
	mContext = context;
    }

    public Context getContext()
    {
	return mContext;
    }

    public abstract DownloadCheckTask initDownloadTask();

    public abstract String parse(String s, Object... obj);

    public void loadWithParams(HashMap<String, String> params)
    {
	final DownloadCheckTask task = initDownloadTask();
	task.mParams.putAll(params);
	new Thread()
	{
	    @Override
	    public void run()
	    {
		try
		{
		    Uri.Builder form = new Uri.Builder();
		    for (String key : task.mParams.keySet())
		    {
			form.appendQueryParameter(key, task.mParams.get(key));
		    }
		    HttpURLConnection connection = (HttpURLConnection) new URL(
			    task.mUrl).openConnection();
		    connection.setDoOutput(true);
		    connection.getOutputStream().write(
			    form.build().getEncodedQuery().getBytes("UTF-8"));
		    // The \A delimiter matches only at the start of input, so next() reads the whole body
		    // as one token.
		    final String text = new Scanner(connection.getInputStream(),
			    "UTF-8").useDelimiter("\\A").next();
		    new Handler(Looper.getMainLooper()).post(new Runnable()
		    {
			@Override
			public void run()
			{
			    parse(text);
			}
		    });
		} catch (IOException e)
		{
		    // A failed request is only logged; parse is not called, so the subclass gets no
		    // answer.
		    Log.e("NetLoader", "请求失败 " + task.mUrl, e);
		}
	    }
	}.start();
    }
}
