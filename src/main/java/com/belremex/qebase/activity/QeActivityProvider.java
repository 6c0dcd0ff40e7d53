/*
 * Holds an optional replacement login activity class and returns LoginActivity when none has been
 * set.
 */
package com.belremex.qebase.activity;

public class QeActivityProvider {

    private static Class loginActivity;

    public static Class getLoginActivity() {
        return loginActivity != null ?  loginActivity: LoginActivity.class;
    }

    public static void setLoginActivity(Class<? extends LoginActivity> loginActivityClass) {
        loginActivity = loginActivityClass;
    }

}
