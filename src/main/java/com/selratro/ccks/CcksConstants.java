package com.selratro.ccks;

import java.util.concurrent.ConcurrentHashMap;

public class CcksConstants {

    /**
     * Open secure elements by SEFactory id.
     */
    public static final ConcurrentHashMap<String, SE> SE_MAP = new ConcurrentHashMap<>();
}
