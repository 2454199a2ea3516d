/*
 * Pairs a result code with a message; errorCode can be set only within its module.
 */
package com.ml.jz.utils.evenbus

class WXEvent(errorCode: Int, msg: String) {
    var msg: String = msg
    var errorCode = errorCode
        internal set
}
