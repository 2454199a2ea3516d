/*
 * Same launcher icon resource ID as com.selratro.R$mipmap, for this package.
 */
package com.selratro.ccks;

public final class R$mipmap {
    public static final int ic_launcher = 2131492867;
}
