/*
 * Contract for sending APDUs to a virtual card as a whole array, as a slice of one, or as string
 * header and data parts, optionally with p1. getCtx exposes the native context, and close releases
 * the card.
 */
package com.selratro.ccks.vcard;

import com.sun.jna.Pointer;
import com.selratro.ccks.exceptions.SecurityLibExecption;

import java.io.Closeable;

/**
 * A virtual card that answers APDUs.
 */
public interface VC extends Closeable {

    byte[] command(byte[] apdu) throws SecurityLibExecption;

    byte[] command(byte[] apdu, int offset, int len) throws SecurityLibExecption;

    byte[] command(int p1, String header, String... data) throws SecurityLibExecption;

    byte[] command(String header, String... data) throws SecurityLibExecption;

    Pointer getCtx();
}
