package com.mobi.tool;

import android.content.Context;

public class R
{
    public static int string(Context context, String name)
    {
	return context.getResources().getIdentifier(name, "string",
	        context.getPackageName());
    }

    public static int layout(Context context, String name)
    {
	return context.getResources().getIdentifier(name, "layout",
	        context.getPackageName());
    }

    public static int id(Context context, String name)
    {
	return context.getResources().getIdentifier(name, "id",
	        context.getPackageName());
    }
}
