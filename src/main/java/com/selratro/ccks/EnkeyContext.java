/*
 * Exposes a single JNA pointer to a native context through getCtx.
 */
package com.selratro.ccks;

import com.sun.jna.Pointer;

public interface EnkeyContext {
    Pointer getCtx();
}
