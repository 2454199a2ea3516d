/*
 * Java side of a JNI library that holds a native secure-element handle and offers challenge codes,
 * encryption, decryption and signing. The constructor initialises the native element, chained to a
 * parent's handle when one is given, and release frees it. Domain and id lookups read only the
 * Java-side domainIds map.
 */
package com.selratro.ccks;

import android.content.Context;

import com.selratro.ccks.exceptions.SecurityLibExecption;

import java.util.HashMap;
import java.util.List;

public class Softkey {
    static {
        // Runs once when the class is initialised; every native method below needs this library.
        System.loadLibrary("softkeya");
    }

    /**
     * Passed as the parent handle by child instances; release treats 0 as nothing to free.
     */
    public long handle;
    /**
     * A HashMap, so the "first" domain is whichever key iteration yields first, not the first one
     * inserted.
     */
    public HashMap<String, List<String>> domainIds = new HashMap<>();

    public Softkey(Context context, byte[] seBuf, String filePath, Softkey parent) throws SecurityLibExecption {
        int errCode;
        if (parent != null) {
            // A parent is passed by its handle; without one, the native init receives 0.
            errCode = seInit(context, seBuf, filePath, parent.handle);
        } else {
            errCode = seInit(context, seBuf, filePath, 0);
        }

        // Any non-zero code aborts construction and is carried in the exception.
        if (errCode != 0) {
            throw new SecurityLibExecption("Softkey", errCode);
        }
    }

    public String getChallengeCode() throws SecurityLibExecption {
        return genChallengeCode();
    }

    public String[] getDomains() {
        return domainIds.keySet().toArray(new String[0]);
    }

    public String getFirstDomain() {
        String domain;
        String[] domains = getDomains();
        if (domains != null && domains.length > 0) {
            domain = domains[0];
        } else {
            domain = null;
        }
        return domain;
    }

    public String getFirstId() {
        return getFirstId(getFirstDomain());
    }

    /**
     * Returns null when the domain is null, unknown or has an empty id list.
     */
    public String getFirstId(String domain) {
        String idStr;
        if (domain != null) {
            String[] ids = getIds(domain);
            if (ids != null && ids.length > 0) {
                idStr = ids[0];
            } else {
                idStr = null;
            }
        } else {
            idStr = null;
        }
        return idStr;
    }

    public String[] getIds(String domain) {
        // An unknown domain yields null rather than an empty array.
        List<String> domainStrs = domainIds.get(domain);
        String[] ids = null;
        if (domainStrs != null) {
            ids = domainStrs.toArray(new String[0]);
        }
        return ids;
    }
    public byte[] initDecryption(byte[] decrypt) throws SecurityLibExecption {
        return initDecrypt(decrypt);
    }

    public byte[] initEncryption(String id, byte[] encrypt) throws SecurityLibExecption {
        return initEncrypt(id, encrypt);
    }

    public void release() {
        // Zeroing the handle after seFree makes a second release do nothing.
        if (handle != 0) {
            seFree(handle);
            handle = 0;
        }
    }

    public native byte[] ccksDecrypt(String domain, String id, int scene, int startIndex, int keyIndex, byte[] data);

    public native byte[] ccksEncrypt(String domain, String id, int scene, int startIndex, int keyIndex, byte[] data);

    public native byte[] ccksSign(String domain, String id, int scene, byte[] data);

    public native boolean ccksSignCheck(String domain, String id, int scene, int index, byte[] data, byte[] signature);

    public final native String genChallengeCode() throws SecurityLibExecption;

    public final native byte[] initDecrypt(byte[] seBuf) throws SecurityLibExecption;

    public final native byte[] initEncrypt(String id, byte[] seBuf) throws SecurityLibExecption;

    public final native void seFree(long handle);

    public final native int seInit(Object context, byte[] seBuf, String filePath, long parentHandle);

    public native String version();
}
