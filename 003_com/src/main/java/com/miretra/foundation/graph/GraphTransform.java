/*
 * Turns a given graph into a resulting graph through one transform call.
 */
package com.miretra.foundation.graph;

public interface GraphTransform {

  public Graph transform(Graph graphToTransform);


}
