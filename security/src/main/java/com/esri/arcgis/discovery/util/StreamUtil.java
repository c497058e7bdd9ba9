/*
 * Copies one stream into another in 8 KB chunks, flushing after each so the receiver sees data as
 * it arrives.
 */
package com.esri.arcgis.discovery.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {
    private StreamUtil() {
    }

    /**
     * Copies the whole input to the output as it arrives, flushing after each
     * write, with no buffered wrapper around either stream.
     */
    public static void writeToStreamNoBuffer(InputStream in, OutputStream out) throws IOException {
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            out.write(chunk, 0, n);
            // Flushing each chunk pushes it to the reader at once, at the cost of more writes.
            // Neither stream is closed here.
            out.flush();
        }
    }
}
