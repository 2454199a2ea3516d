/*
 * Lets app code add data to a crash report. When a callback is set in TACCrashOptions,
 * TACCrashService calls both methods with the crash type, error type, error message and error
 * stack. Bugly uploads the returned key/values and bytes.
 */
package com.tencent.tac.crash;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public interface TACCrashHandleCallback {
    public static final int CRASHTYPE_ANR = 4;
    public static final int CRASHTYPE_BLOCK = 7;
    public static final int CRASHTYPE_COCOS2DX_JS = 5;
    public static final int CRASHTYPE_COCOS2DX_LUA = 6;
    public static final int CRASHTYPE_JAVA_CATCH = 1;
    public static final int CRASHTYPE_JAVA_CRASH = 0;
    public static final int CRASHTYPE_NATIVE = 2;
    public static final int CRASHTYPE_U3D = 3;

    @NonNull
    byte[] onCrashUploadBinary(int i, @Nullable String str, @Nullable String str2, @Nullable String str3);

    @NonNull
    Map<String, String> onCrashUploadKeyValues(int i, @Nullable String str, @Nullable String str2, @Nullable String str3);
}
