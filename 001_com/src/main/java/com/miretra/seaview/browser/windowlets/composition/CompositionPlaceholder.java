/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.miretra.seaview.browser.windowlets.composition;

class CompositionPlaceholder {

}
