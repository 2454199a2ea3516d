package com.ml.jz.bean.jzsy;

import java.io.Serializable;

/**
 * A chip rand from the server, with the token it belongs to.
 */
public class ChipRandBean implements Serializable {
    private String rand;
    private String token;

    public String getRand() {
        return rand;
    }

    public String getToken() {
        return token;
    }
}
