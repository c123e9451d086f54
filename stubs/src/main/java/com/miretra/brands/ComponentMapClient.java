/*
 * Stand-in for the client of the analysis vendor's defect server, the web service through which a
 * brand that offers "Map to Components" stores a component map for a stream on that server. No
 * such client can be had here, so it always refuses: no component map is ever sent.
 */
package com.miretra.brands;

import java.util.Map;

/**
 * Sends a component map (component name to the file patterns it covers) to the defect server.
 */
public class ComponentMapClient {

  private final String server;
  private final String user;
  private final String password;

  /**
   * @param server host and port, e.g. "host:8080"
   */
  public ComponentMapClient(String server, String user, String password) {
    this.server = server;
    this.user = user;
    this.password = password;
  }

  /**
   * Stores the map under the given name for the given stream.
   * 
   * @throws UnsupportedOperationException always: no client of the defect server is held here
   */
  public void storeComponentMap(String mapName, String streamName, Map<String, String> components) {
    throw new UnsupportedOperationException("No client of the defect server at " + server
        + " is available, so the component map '" + mapName + "' was not sent.");
  }
}
