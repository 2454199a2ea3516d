/*
 * Declares a closeable container of named files that can be listed, looked up, added from a whole
 * array or an offset and size slice, removed or erased, and that exposes its id, status, user id
 * and native context.
 */
package com.selratro.ccks.vcard;

import com.sun.jna.Pointer;
import com.selratro.ccks.exceptions.SecurityLibExecption;

import java.io.Closeable;

public interface Container extends Closeable {

    boolean containsFile(String fileName);

    String[] getFiles() throws SecurityLibExecption;

    int getId();

    int getStatus();

    String getUserId();

    ContainerFile getFile(String fileName) throws SecurityLibExecption;

    void addFile(String fileName, byte[] initData) throws SecurityLibExecption;

    void addFile(String fileName, byte[] initData, int offset, int size) throws SecurityLibExecption;

    void erase();

    boolean removeFile(String fileName);

    Pointer getCtx();
}
