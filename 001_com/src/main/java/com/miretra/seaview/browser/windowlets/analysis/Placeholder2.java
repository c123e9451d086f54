/*
 * Empty package-private class with no fields or methods.
 */
package com.miretra.seaview.browser.windowlets.analysis;

class Placeholder2 {
}
