/*
 * Declares a named file whose contents are read and written through native pointer slices, and
 * which can be expanded.
 */
package com.selratro.ccks.vcard;

import com.sun.jna.Pointer;

public interface ContainerFile {

    String getName();

    Pointer getSlice(int offset, int size);

    void updateSlice(Pointer slice, byte[] data);

    void updateSlice(Pointer slice, byte[] data, int offset, int len);

    void expand(int size);

    Pointer getCtx();
}
