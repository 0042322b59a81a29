package com.fenvanix.shpargalkiru.free;

import java.nio.charset.StandardCharsets;

/**
 * Turns the descrblob column of the dictionary into the article's HTML. The blob holds the text as
 * UTF-8.
 */
public class StringDecoder {

    /**
     * Bytes that are not valid UTF-8 become replacement characters; no exception is thrown.
     */
    public String decode(byte[] blob) {
        return new String(blob, StandardCharsets.UTF_8);
    }
}
