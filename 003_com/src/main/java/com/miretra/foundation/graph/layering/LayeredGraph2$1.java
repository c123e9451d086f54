/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.miretra.foundation.graph.layering;

class LayeredGraph2$1 {

}
