/*
 * Declares an empty package-private class with no members.
 */
package com.miretra.widgets.codemap;

class EmptyPlaceholder {
}
