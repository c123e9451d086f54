/*
 * Package-private class that declares no fields or methods.
 */
package com.miretra.foundation.graph;

class GraphSentinel {
}
