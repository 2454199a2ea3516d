/*
 * Integer IDs of the two activity margin dimension resources.
 */
package com.selratro;

public final class R$dimen {
    public static final int activity_horizontal_margin = 2131099726;
    public static final int activity_vertical_margin = 2131099727;
}
