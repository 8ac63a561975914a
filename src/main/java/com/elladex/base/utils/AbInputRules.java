package com.elladex.base.utils;

/**
 * Input checks of the account and favourites dialogs.
 */
public class AbInputRules {

    /** A password is 6 to 16 letters or digits. */
    public static boolean isCorectPassWord(String password) {
        // matches tests the whole string, so "abc123" passes while "abc12" (5 chars) and "abc-123"
        // fail.
        return password.matches("[A-Za-z0-9]{6,16}");
    }

    /** True when the input is INVALID: its length is outside [min, max]. */
    public static boolean judgeInputLength(String input, int min, int max) {
        // With min 1 and max 20, an empty string gives true.
        return input.length() < min || input.length() > max;
    }
}
