/*
 * Integer ID of the launcher icon mipmap resource.
 */
package com.selratro;

public final class R$mipmap {
    public static final int ic_launcher = 2131492867;
}
