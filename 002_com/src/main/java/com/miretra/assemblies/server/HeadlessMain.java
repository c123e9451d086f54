/*
 * Starts a server on the fixed port 3000, using the library path taken from the system property
 * s101-lib-path. The property may be absent, in which case null is passed on.
 */
package com.miretra.assemblies.server;

import com.miretra.assemblies.server.jetty.S101Server;
import com.miretra.logging.HeadwayLogger;

public class HeadlessMain {

    /**
     * port we're listening to for incoming client connections
     */
    final public static int port = 3000;

    /**
     * the core server component
     */
    public final S101Server server;

    public HeadlessMain(String libPath) {

        HeadwayLogger.info("Creating HeadlessMain");

        server = new S101Server(port, libPath);

    }

    public static void main(String[] args) {

        try {
            // main waits on the innermost object's join; any exception, including one from
            // construction, is logged as severe and main then returns.
            new HeadlessMain(
                    System.getProperty("s101-lib-path")).server.server.server.join();

        } catch (Exception e) {
            HeadwayLogger.severe("Exception in HeadlessMain " + e);
        }
    }

}
