/*
 * Joins the relation flags and graph-endpoint behaviour into one type, and adds no members of its
 * own.
 */
package com.miretra.foundation.partition;

import com.miretra.foundation.graph.Endpoint;

public interface ElementalItem extends HasFlags,Endpoint{


}
