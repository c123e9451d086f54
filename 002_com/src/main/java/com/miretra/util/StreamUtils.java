/*
 * Closes streams, readers and writers while swallowing any exception. A null argument is covered
 * too, since its NullPointerException is caught. This lets calls sit in finally blocks without
 * masking an earlier exception.
 */
package com.miretra.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

public class StreamUtils {
    public static void closeQuietly(OutputStream out) {
        try {
            out.close();
        } catch (Exception e) {

        }
    }

    public static void closeQuietly(InputStream in) {
        try {
            in.close();
        } catch (Exception e) {

        }
    }

    public static void closeQuietly(Reader in) {
        try {
            in.close();
        } catch (Exception e) {

        }
    }

    public static void closeQuietly(Writer out) {
        try {
            out.close();
        } catch (Exception e) {

        }
    }
}
