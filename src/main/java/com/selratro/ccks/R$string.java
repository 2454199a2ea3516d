/*
 * Same string resource IDs as com.selratro.R$string, used for the app name and activity titles
 * within this package.
 */
package com.selratro.ccks;

public final class R$string {
    public static final int action_settings = 2131623965;
    public static final int app_name = 2131623974;
    public static final int hello_world = 2131624044;
    public static final int title_activity_01 = 2131624122;
    public static final int title_activity_02 = 2131624123;
    public static final int title_activity_manage_async_task = 2131624124;
    public static final int xwf = 2131624143;
}
