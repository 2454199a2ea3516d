/*
 * Base for SDK services: marking one active registers it with TACApplication so it receives user
 * and device id changes, whose default handlers do nothing.
 */
package com.tencent.tac;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class TACBaseService {

    public volatile boolean active;

    public final synchronized boolean isActive() {
        return active;
    }

    /**
     * Synchronized with isActive so the flag and the registry change together; a second
     * setActive(true) adds the service to the list again.
     */
    public final synchronized void setActive(boolean active) {
        this.active = active;
        if (active) {
            TACApplication.registerService(this);
        } else {
            TACApplication.unregisterService(this);
        }
    }

    public void onUserIdChanged(@NonNull Context appContext, @Nullable String userId) {
    }

    public void onDeviceIdChanged(@NonNull Context appContext, @Nullable String deviceId) {
    }
}
