/*
 * Event holding an error code and a message, with value equality over both fields. equals and
 * canEqual work together so that a subclass that overrides canEqual can refuse equality with this
 * type. hashCode mixes the same two fields, so equal events always hash alike.
 */
package com.ml.jz.event;

public class NetErrorCodeEvent {
    public int code;
    public String msg;

    public NetErrorCodeEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public boolean canEqual(Object other) {
        return other instanceof NetErrorCodeEvent;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof NetErrorCodeEvent)) {
            return false;
        } else {
            NetErrorCodeEvent other = (NetErrorCodeEvent) o;
            // The other side is asked too, so equality holds only when each object accepts the
            // other's type.
            if (!other.canEqual(this)) {
                return false;
            } else if (this.getCode() != other.getCode()) {
                return false;
            } else {
                String thisMsg = this.getMsg();
                String otherMsg = other.getMsg();
                // Two null messages count as equal; a null and a non-null message do not.
                if (thisMsg == null) {
                    if (otherMsg != null) {
                        return false;
                    }
                } else if (!thisMsg.equals(otherMsg)) {
                    return false;
                }

                return true;
            }
        }
    }

    public int getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = result * 59 + this.getCode();
        Object msg = this.getMsg();
        // A null message adds the constant 43, which keeps it in step with equals. For example,
        // code 5 with a null message gives (1*59+5)*59+43 = 3819.
        result = result * 59 + (msg == null ? 43 : msg.hashCode());
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "NetErrorCodeEvent(code=" + this.getCode() + ", msg=" + this.getMsg() + ")";
    }
}
