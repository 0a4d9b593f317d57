/*
 * Stand-in for the IM service SDK (the chat service cannot be reached from here): content of a
 * type this client does not know.
 */
package io.rong.imlib.model;

public class UnknownMessage extends MessageContent {
    private final byte[] data;

    public UnknownMessage(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] encode() {
        return data;
    }
}
