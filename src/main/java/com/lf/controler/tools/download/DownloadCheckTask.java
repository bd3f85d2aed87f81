/*
 * Describes one request: a target URL plus parameters, where adding an existing key replaces its
 * value.
 */
package com.lf.controler.tools.download;

import java.util.HashMap;

public class DownloadCheckTask
{
    public boolean mIsSimple;
    public String mUrl;
    public HashMap<String, String> mParams = new HashMap<String, String>();

    public void addParams(String key, String value)
    {
	mParams.put(key, value);
    }
}
