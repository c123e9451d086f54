/*
 * Declares a package-private class with no fields or methods.
 */
package com.miretra.seaview;

class EmptyMarker {
}
