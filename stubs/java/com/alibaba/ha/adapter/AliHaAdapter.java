// Stand-in for Alibaba HA adapter's AliHaAdapter (crash reporting): starts nothing and reports nothing.
package com.alibaba.ha.adapter;

public class AliHaAdapter {
    private static final AliHaAdapter INSTANCE = new AliHaAdapter();

    public static AliHaAdapter getInstance() {
        return INSTANCE;
    }

    public void addPlugin(Plugin plugin) {
    }

    public void start(AliHaConfig config) {
    }
}
