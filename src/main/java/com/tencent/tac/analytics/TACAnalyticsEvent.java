/*
 * Holds what TACAnalyticsService's track methods need: an event name plus optional properties,
 * fixed at construction.
 */
package com.tencent.tac.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Properties;

public class TACAnalyticsEvent {

    public final String name;
    /**
     * Both constructors leave this null, so getTags always returns null and events without
     * properties are sent with null tags.
     */
    public final String[] tags;
    public final Properties properties;

    public TACAnalyticsEvent(@NonNull String eventName){
        this.name = eventName;
        this.tags = null;
        this.properties = null;
    }

    public TACAnalyticsEvent(@NonNull String eventName, @Nullable Properties properties){
        this.name = eventName;
        this.properties = properties;
        this.tags = null;
    }

    public String getName() {
        return name;
    }

    public Properties getProperties() {
        return properties;
    }

    public String[] getTags() {
        return tags;
    }
}
