/*
 * Holds a resource answer's kind and bytes, fixed at construction; every getter returns one of
 * these two fields unchanged.
 */
package com.evtanix.optimize;

/**
 * A resource answer: bytes of a kind, such as an XML document (kind {@link #TYPE_XML}).
 */
public class BinaryFrame extends DataMessage {
    public static final int TYPE_XML = 4;

    private final int dataType;
    private final byte[] data;

    public BinaryFrame(int dataType, byte[] data) {
        this.dataType = dataType;
        this.data = data;
    }

    public int getDataType() {
        return dataType;
    }

    public byte[] getData() {
        return data;
    }

    public int getType() {
        return getDataType();
    }

    public int getFrameType() {
        return getDataType();
    }

    /**
     * Returns the kind, not a separate status code.
     */
    public int getStatus() {
        return getDataType();
    }

    /**
     * Returns the array given to the constructor itself, so a change to it shows in every byte
     * getter.
     */
    public byte[] getBytes() {
        return getData();
    }

    public byte[] getBuffer() {
        return getData();
    }

    public byte[] getPayload() {
        return getData();
    }
}
