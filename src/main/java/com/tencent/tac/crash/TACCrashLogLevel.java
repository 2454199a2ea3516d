/*
 * Levels accepted by TACCrashService.log, each sent to the BuglyLog call of the same name.
 */
package com.tencent.tac.crash;

public enum TACCrashLogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
