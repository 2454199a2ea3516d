/*
 * Tags each SoftKeySE with its SEFactory cache id so closing it also removes its cache entry.
 */
package com.selratro.ccks;

import com.selratro.ccks.exceptions.SecurityLibExecption;

/**
 * 安全元件包装类
 **/
public class SEWrapper extends SoftKeySE {

    public String key;

    public SEWrapper(byte[] seBuf, SE parent, String filePath) throws SecurityLibExecption {
        super(seBuf, parent, filePath);
        // Same derivation as initMemory, so the key matches the entry stored for identical bytes
        // and path.
        this.key = SEFactory.deriveId(seBuf, filePath);
    }

    @Override
    public void close() {
        super.close();
        SEFactory.removeSE(this.key);
    }
}
