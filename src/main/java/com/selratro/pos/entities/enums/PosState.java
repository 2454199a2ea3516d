/*
 * Tracks a POS command's state: in progress, finished with success or failure, or interrupted.
 */
package com.selratro.pos.entities.enums;

public enum PosState {
    COMMAND_SUCCESS_FINISH,     // 命令执行成功并已完成
    COMMAND_FAILED_FINISH,      // 命令执行失败并已完成
    COMMAND_SENDING,            // 命令执行处理中
    COMMAND_BREAK               // 命令执行被打断
}
