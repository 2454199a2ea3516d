/*
 * A plain request object holding a card id, three numeric type fields and a list of subdmIds.
 * Three create overloads build it, the shorter ones filling in defaults and handing off to the
 * five-argument one. toString serializes the object to JSON with fastjson.
 */
package com.selratro.ccks;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;

public class MakerRequest {
    public String id;
    public int makeType;
    public int checkType;
    public int protectType;
    public ArrayList<String> subdmIds = new ArrayList<String>();

    public static MakerRequest create(String cardId, String... subdmIds) {
        // The shorter overloads chain down to the five-argument one: given only the ids, makeType
        // is 0x03 and both checkType and protectType are 0x01.
        return create(cardId, 0x03, subdmIds);
    }

    public static MakerRequest create(String cardId, int makeType,
                                      String... subdmIds) {
        return create(cardId, makeType, 0x01, 0x01, subdmIds);
    }

    public static MakerRequest create(String cardId, int makeType, int cardStandard,
                                      int macMode, String... subdmIds) {
        MakerRequest instance = new MakerRequest();

        instance.id = cardId;
        instance.makeType = makeType;
        // The cardStandard parameter is stored as checkType, and macMode is stored as protectType.
        instance.checkType = cardStandard;
        instance.protectType = macMode;
        // Replaces the list from the field initializer with a fresh one; addAll keeps the given
        // order and duplicates, and no ids gives an empty list.
        instance.subdmIds = new ArrayList<String>();

        Collections.addAll(instance.subdmIds, subdmIds);

        return instance;
    }

    public int getCheckType() {
        return checkType;
    }

    public String getId() {
        return id;
    }

    public int getMakeType() {
        return makeType;
    }

    public int getProtectType() {
        return protectType;
    }

    public ArrayList<String> getSubdmIds() {
        // Returns the stored list itself, so changes a caller makes through it show up in
        // toString.
        return subdmIds;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
