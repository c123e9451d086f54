/*
 * Declares an empty package-private class with no members.
 */
package com.miretra.foundation.layering.runtime;

class RuntimePlaceholder {
}
