/*
 * Exposes a matched element's label, one of four constants, and each side's endpoint.
 */
package com.miretra.foundation.graph;

public interface MatchStatus extends Endpoint {
  final String
    BOTH = "both",
    LEFT_ONLY = "left-only",
    RIGHT_ONLY = "right-only",
    NEITHER = "neither";

  Endpoint getSide(int side);

  String label();

}
