/*
 * Checks strings for null or empty, and looks up the account name, password hash and id stored
 * through SharedXmlUtil.
 */
package com.elladex.base.utils;

import android.content.Context;

/**
 * String checks and the logged-in account's settings.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String getUserName(Context context) {
        // The cast picks the String overload of read, so an absent name gives null.
        return SharedXmlUtil.getInstance(context).read("name", (String) null);
    }

    public static String getPassWordAfterMD5(Context context) {
        return SharedXmlUtil.getInstance(context).read("passwordMD5", (String) null);
    }

    /** The account id, "0" when nobody is logged in. */
    public static String getUserId(Context context) {
        SharedXmlUtil settings = SharedXmlUtil.getInstance(context);
        // A stored uid is returned only while "islogin" is true; a login flag without a uid still
        // gives "0".
        return settings.read("islogin", false) ? settings.read("uid", "0") : "0";
    }
}
