/*
 * Stand-in for the outside licensing library (com.mibefen.nalplibrary: its native library and its
 * licence server), which cannot be had here. Only the members that the project calls. It always
 * refuses: no licence is ever granted through it, and no key is made.
 */
package com.mibefen.nalplibrary;

import java.io.IOException;

/**
 * Web service of the licensing server for the activation data of a licence code. The server cannot
 * be reached here.
 */
public class j {

    public static void a(String productCode, String licenseCode, String computerId) throws IOException {
        throw new IOException("The licensing web service is not available");
    }
}
