/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.miretra.seaview.browser.common.notables;

class NotablesStubB {
}
