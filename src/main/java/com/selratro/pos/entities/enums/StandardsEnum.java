/*
 * Identifies the card standard a transaction follows, each with a one-byte code (1, 2 or 3) and a
 * display name.
 */
package com.selratro.pos.entities.enums;

public enum StandardsEnum {
    DOH((byte) 0x01, "住建部"),
    JTB((byte) 0x02, "交通部"),
    CCKS((byte) 0x03, "CCKS");

    public String name;
    public byte value;

    StandardsEnum(byte index, String name) {
        this.name = name;
        this.value = index;
    }

    public String Name() {
        return name;
    }

    public byte Value() {
        return value;
    }
}
