/*
 * Event carrying one withoutNet flag. Two events are equal only when both are exactly
 * EnterMainEvent, since getClass rules out subclasses, and their flags match. The hash is built
 * from that same flag, so equal events hash alike.
 */
package com.ml.jz.event;

import java.util.Objects;

public class EnterMainEvent {
    public boolean withoutNet;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || EnterMainEvent.class != o.getClass()) return false;
        EnterMainEvent that = (EnterMainEvent) o;
        return withoutNet == that.withoutNet;
    }

    @Override
    public int hashCode() {
        return Objects.hash(withoutNet);
    }

    public boolean isWithoutNet() {
        return withoutNet;
    }

    public void setWithoutNet(boolean withoutNet) {
        this.withoutNet = withoutNet;
    }


    @Override
    public String toString() {
        return "EnterMainEvent{" +
                "withoutNet=" + withoutNet +
                '}';
    }
}
