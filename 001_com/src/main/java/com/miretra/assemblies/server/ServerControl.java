/*
 * Declares operations to query stopped state, stop, and report a port.
 */
package com.miretra.assemblies.server;

public interface ServerControl {

    boolean isStopped();

    void stop();

    int getPort();

}
