/*
 * Empty package-private class with no fields or methods.
 */
package com.miretra.seaview.browser.windowlets;

class WindowletMarker {
}
