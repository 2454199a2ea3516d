/*
 * Carries a tag and message pair. The constructor and both setters reject null through the Kotlin
 * runtime's parameter checks, so neither field can be set to null through them.
 */
package com.ml.jz.bean;

import kotlin.jvm.internal.Intrinsics;

public final class InfoEvent {

    public String tag;

    public String msg;

    public InfoEvent(String tag, String msg) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        this.tag = tag;
        this.msg = msg;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final String getTag() {
        return this.tag;
    }

    public final void setMsg(String msg) {
        Intrinsics.checkParameterIsNotNull(msg, "<set-?>");
        this.msg = msg;
    }

    public final void setTag(String tag) {
        Intrinsics.checkParameterIsNotNull(tag, "<set-?>");
        this.tag = tag;
    }
}
