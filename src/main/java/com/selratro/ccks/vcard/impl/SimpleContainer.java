/*
 * Wraps a native container handle (ctx) and forwards file operations to the shared ISoftCard JNA
 * binding. The closed flag is the only guard. close and erase each set it at most once and release
 * the handle. After that, addFile, getFile and getFiles throw through ensureOpen, while
 * containsFile and removeFile return false. getFiles decodes a MessagePack array of names from the
 * native side, and getFile wraps a native file pointer in a VCFile.
 */
package com.selratro.ccks.vcard.impl;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.selratro.ccks.exceptions.SecurityLibExecption;
import org.apache.commons.lang3.ArrayUtils;
import com.selratro.ccks.vcard.Container;
import com.selratro.ccks.vcard.ContainerFile;
import com.selratro.ccks.vcard.jna.ISoftCard;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

public class SimpleContainer implements Container {

    public static ISoftCard softCard = ISoftCard.INSTANCE;

    /**
     * Set by whichever of close or erase wins the compareAndSet, so the native free or remove runs
     * at most once per instance, and never both.
     */
    public AtomicBoolean closed = new AtomicBoolean(false);

    public String userId;

    public Pointer ctx;

    /**
     * Delegates with userId "default".
     */
    public static Container create(Pointer ctx, int id) {
        return create(ctx, "default", id);
    }

    /**
     * Any non-zero native return code becomes a SecurityLibExecption carrying desc and that code.
     */
    public final void checkResult(int result, String desc) throws SecurityLibExecption {
        if (result != 0) {
            throw new SecurityLibExecption(desc, result);
        }
    }


    @Override
    public int getId() {
        return 0;
    }

    @Override
    public void addFile(String name, byte[] bytes, int off, int len) throws SecurityLibExecption {
        ensureOpen();
        // ArrayUtils.subarray takes an end index, so off + len turns the length into one: off 2
        // and len 3 copy bytes 2 to 4.
        addFile(name, ArrayUtils.subarray(bytes, off, off + len));
    }

    @Override
    public void close() {
        if (closed.compareAndSet(false, true) && ctx != null) {
            softCard.container_free(ctx);
            // The handle is nulled after release so that close and erase do not pass a freed
            // pointer again.
            ctx = null;
        }
    }

    @Override
    public boolean containsFile(String name) {
        if (closed.get()) {
            return false;
        }

        return softCard.container_contains_file(ctx, name) != 0;
    }

    @Override
    public void erase() {
        // Uses the same once-only guard as close, but asks the native side to remove the container
        // instead of freeing it.
        if (closed.compareAndSet(false, true) && ctx != null) {
            softCard.container_remove_ctn(ctx);
            ctx = null;
        }
    }

    @Override
    public Pointer getCtx() {
        return ctx;
    }

    @Override
    public ContainerFile getFile(String name) throws SecurityLibExecption {
        ensureOpen();
        Pointer file = softCard.container_get_file(ctx, name);
        // A null pointer from the native lookup is reported with code -1.
        if (file == null) {
            throw new SecurityLibExecption(String.format("get file: [%s] failed.", name), -1);
        }

        return VCFile.create(name, file);
    }

    @Override
    public String[] getFiles() throws SecurityLibExecption {
        ensureOpen();
        // The native call writes the byte length of the packed list through this pointer; a length
        // of zero is treated as failure.
        IntByReference refLen = new IntByReference(0);
        Pointer fileList = softCard.container_list_files(this.ctx, refLen.getPointer());
        if (fileList == null || refLen.getValue() == 0) {
            throw new SecurityLibExecption("get file list failed.", -1);
        }

        byte[] b = fileList.getByteArray(0, refLen.getValue());
        MessageUnpacker messageUnpacker = MessagePack.newDefaultUnpacker(b);

        try {
            // The bytes hold a MessagePack array header followed by that many strings.
            int len = messageUnpacker.unpackArrayHeader();
            String[] ret = new String[len];

            for (int i = 0; i < len; i++) {
                ret[i] = messageUnpacker.unpackString();
            }

            return ret;
        } catch (IOException e) {
            throw new SecurityLibExecption("unpack failed:" + e.getMessage(), -1);
        }
    }

    @Override
    public int getStatus() {
        return softCard.container_status(ctx);
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public boolean removeFile(String name) {
        if (closed.get()) {
            return false;
        }

        return softCard.container_delete_file(ctx, name) == 0;
    }

    public static Container create(Pointer ctx, String userId, int id) {
        SimpleContainer c = new SimpleContainer();
        c.ctx = ctx;
        c.userId = userId;
        return c;
    }


    public final void ensureOpen() throws SecurityLibExecption {
        if (closed.get()) {
            // Code -3 separates use after close from the -1 failures of native lookups.
            throw new SecurityLibExecption("container closed.", -3);
        }
    }

    @Override
    public void addFile(String name, byte[] bytes) throws SecurityLibExecption {
        ensureOpen();
        checkResult(softCard.container_add_file(ctx, name, bytes, bytes.length), "add file");
    }

}
