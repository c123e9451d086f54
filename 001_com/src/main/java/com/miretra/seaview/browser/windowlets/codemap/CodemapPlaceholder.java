/*
 * An empty package-private class with no fields or methods.
 */
package com.miretra.seaview.browser.windowlets.codemap;

class CodemapPlaceholder {
}
