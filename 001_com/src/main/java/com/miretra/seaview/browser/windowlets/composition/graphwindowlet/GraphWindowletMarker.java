/*
 * Empty package-private class with no members or behaviour.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

class GraphWindowletMarker {
}
