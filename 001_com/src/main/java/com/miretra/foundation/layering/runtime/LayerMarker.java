/*
 * Declares an empty interface with no members, so implementing it adds no methods.
 */
package com.miretra.foundation.layering.runtime;

public interface LayerMarker {
}
