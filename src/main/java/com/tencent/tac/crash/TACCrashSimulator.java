/*
 * Static hooks that have Bugly raise a test ANR, Java crash or native crash to exercise crash
 * reporting.
 */
package com.tencent.tac.crash;

import com.tencent.bugly.crashreport.CrashReport;

public class TACCrashSimulator {
    public static void testANRCrash() {
        CrashReport.testANRCrash();
    }

    public static void testJavaCrash() {
        CrashReport.testJavaCrash();
    }

    public static void testNativeCrash() {
        CrashReport.testNativeCrash();
    }
}
