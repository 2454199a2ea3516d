/*
 * Card check request carrying a standard, a domain, a one-byte check type and a Base64 command,
 * built from JSON with fastjson and serialized back the same way. The command is stored encoded:
 * encodeCmd fills it from raw bytes and decodeCmd turns it back into text.
 */
package com.selratro.pos.entities;

import com.alibaba.fastjson.JSON;
import org.apache.commons.codec.binary.Base64;
import com.selratro.pos.entities.enums.CommandEnum;
import com.selratro.pos.entities.enums.StandardsEnum;

public class CardCheckInfo {
    public StandardsEnum standards;
    public String domain;
    public byte type;
    public String cmd;

    public static CardCheckInfo parseJson(String checkInfoJson) {
        return JSON.parseObject(checkInfoJson, CardCheckInfo.class);
    }

    /**
     * Decodes cmd and reads the resulting bytes with the platform default charset.
     */
    public String decodeCmd() {
        return new String(Base64.decodeBase64(cmd));
    }
    public void encodeCmd(byte[] c) {
        // Uses the URL-safe alphabet without padding; decodeBase64 reads that alphabet too, so
        // encodeCmd followed by decodeCmd round-trips.
        cmd = Base64.encodeBase64URLSafeString(c);
    }

    public CommandEnum getCheckType() {
        return CommandEnum.convert(type);
    }

    public String getCmd() {
        return cmd;
    }

    public String getDomain() {
        return domain;
    }

    public StandardsEnum getStandards() {
        return standards;
    }

    public byte getType() {
        return type;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setStandards(StandardsEnum standards) {
        this.standards = standards;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String toRequestString(String domain) {
        // Overwrites this object's domain before serializing, so the change persists after the
        // call.
        this.setDomain(domain);
        return JSON.toJSONString(this);
    }

    @Override
    public String toString() {
        return "CardCheckInfo{" +
                "standards=" + standards +
                ", domain='" + domain + '\'' +
                ", type=" + type +
                ", cmd='" + cmd + '\'' +
                '}';
    }
}
