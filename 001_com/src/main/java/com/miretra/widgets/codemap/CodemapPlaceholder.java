/*
 * Declares an empty package-private class in the codemap package, with no members.
 */
package com.miretra.widgets.codemap;

class CodemapPlaceholder
{
}
