/*
 * Distinguishes online from offline purchases, each carrying a one-byte flag: 1 for online, 0 for
 * offline.
 */
package com.selratro.pos.entities.enums;

public enum PayTypeEnum {
    ONLINE("联机消费", (byte) 0x01),
    OFFLINE("脱机消费", (byte) 0x00);

    public String name;
    public byte value;

    PayTypeEnum(String name, byte index) {
        this.name = name;
        this.value = index;
    }

    public byte Index() {
        return value;
    }

    public String Name() {
        return name;
    }
}
