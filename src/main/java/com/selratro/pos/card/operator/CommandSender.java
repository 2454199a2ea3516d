package com.selratro.pos.card.operator;

/**
 * Sends one APDU to a card and returns its reply with the status word.
 */
public interface CommandSender {
    byte[] sendCommand(byte[] command) throws Exception;
}
