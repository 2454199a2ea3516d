/*
 * Integer ID of one drawable resource, used for resource lookups.
 */
package com.selratro;

public final class R$drawable {
    public static final int selratro = 2131165359;
}
