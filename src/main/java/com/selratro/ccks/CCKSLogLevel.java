/*
 * Numeric log levels from 0 (ASSERT) to 5 (VERBOSE), where a lower number is more severe. getLevel
 * supplies the value that is passed to the native log setters.
 */
package com.selratro.ccks;

public enum CCKSLogLevel {
    ASSERT(0),
    ERROR(1),
    WARN(2),
    INFO(3),
    DEBUG(4),
    VERBOSE(5);

    public int lv;

    CCKSLogLevel(int lv) {
        this.lv = lv;
    }

    /**
     * Clamps input outside the range, so -3 gives ASSERT and 9 gives VERBOSE; 4, the only in-range
     * value not tested by name, gives DEBUG.
     */
    public static CCKSLogLevel toLogLevel(int level) {
        if (level <= ASSERT.getLevel()) {
            return ASSERT;
        } else if (level >= VERBOSE.getLevel()) {
            return VERBOSE;
        } else if (level == ERROR.getLevel()) {
            return ERROR;
        } else if (level == WARN.getLevel()) {
            return WARN;
        } else if (level == INFO.getLevel()) {
            return INFO;
        } else {
            return DEBUG;
        }
    }

    public final boolean isAtLeast(CCKSLogLevel level, CCKSLogLevel min) {
        // True when level is at least as severe as min; for example, isAtLeast(ERROR, WARN) is
        // true because 1 <= 2. The constant it is called on plays no part.
        return level.getLevel() <= min.getLevel();
    }

    public int getLevel() {
        return lv;
    }

    /**
     * Only ASSERT passes, since no level is below 0.
     */
    public boolean isAssertEnabled(CCKSLogLevel level) {
        return isAtLeast(level, ASSERT);
    }

    public boolean isDebugEnabled(CCKSLogLevel level) {
        return isAtLeast(level, DEBUG);
    }

    public boolean isErrorEnabled(CCKSLogLevel level) {
        return isAtLeast(level, ERROR);
    }

    public boolean isInfoEnabled(CCKSLogLevel level) {
        return isAtLeast(level, INFO);
    }

    public boolean isVerboseEnabled(CCKSLogLevel level) {
        return isAtLeast(level, VERBOSE);
    }

    public boolean isWarnEnabled(CCKSLogLevel level) {
        return isAtLeast(level, WARN);
    }
}
