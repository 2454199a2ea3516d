/*
 * Pairs a file name with the native pointer that SimpleContainer.getFile obtained for it, and
 * exposes both through ContainerFile.
 */
package com.selratro.ccks.vcard.impl;

import com.sun.jna.Pointer;
import com.selratro.ccks.vcard.ContainerFile;

public class VCFile implements ContainerFile {
    public Pointer ctx;
    public String name;

    /**
     * No native call is made here; the name and pointer are stored as given.
     */
    public static ContainerFile create(String name, Pointer ctx) {
        VCFile f = new VCFile();
        f.name = name;
        f.ctx = ctx;
        return f;
    }


    @Override
    public Pointer getCtx() {
        return ctx;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void expand(int len) {

    }

    @Override
    public Pointer getSlice(int off, int len) {
        return null;
    }

    @Override
    public void updateSlice(Pointer ptr, byte[] data, int off, int len) {

    }

    @Override
    public void updateSlice(Pointer ptr, byte[] data) {

    }


}
