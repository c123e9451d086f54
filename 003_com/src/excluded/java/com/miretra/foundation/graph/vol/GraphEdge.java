package com.miretra.foundation.graph.vol;

import com.miretra.common.xml.XmlWriter;
import com.miretra.common.settings.Settings;

/**
 * Represents an edge within a StateGraph. A plain edge carries only its state.
 */

public class GraphEdge extends StatefulItem {

  public GraphEdge() {
    super();
  }

  /**
   * Restores the state written under the st attribute.
   */
  public GraphEdge(Settings node) {
    super(node);
  }

  // ------------------------------------------------------------------------
  // Serialization

  public void writeDetails(XmlWriter writer) {
    // no details for a simple edge
  }

  /**
   * Saved as the edge element that loading recognizes.
   */
  public String getTypeName() {
    return "edge";
  }
}
