package com.selratro.ccks;

/**
 * Log callback handed to the SDK; the native side does not call back yet (JNIUtil.setLogger is empty).
 */
public interface ICCKSLog {
}
