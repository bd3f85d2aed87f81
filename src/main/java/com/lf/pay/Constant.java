/*
 * Global app key and user id sent with each order request; PayManager's setters overwrite them.
 */
package com.lf.pay;

public class Constant
{
    public static String APP_KEY = "YOUR_APP_KEY";
    public static String user_id = "qw";
}
