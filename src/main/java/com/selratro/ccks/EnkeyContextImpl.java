/*
 * Holds the JNA pointer given at construction and returns that same pointer from getCtx, without
 * changing it or checking it for null.
 */
package com.selratro.ccks;

import com.sun.jna.Pointer;

public class EnkeyContextImpl implements EnkeyContext {
    public final Pointer ctx;

    public EnkeyContextImpl(Pointer m_ctx) {
        this.ctx = m_ctx;
    }

    @Override
    public Pointer getCtx() {
        return this.ctx;
    }
}
