package com.selratro.ccks.entities;

import com.selratro.ccks.enums.CodeType;

/**
 * A code of the coding rules, parsed from decoded QR bytes.
 */
public interface Code {

    CodeType getCodeType();
}
