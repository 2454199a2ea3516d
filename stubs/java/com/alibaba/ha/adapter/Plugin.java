// Stand-in for Alibaba HA (crash reporter) adapter's Plugin (Aliyun's own repository, not served).
package com.alibaba.ha.adapter;

public enum Plugin {
    crashreporter
}
