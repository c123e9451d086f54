/*
 * Declares an empty package-private helper class with no members.
 */
package com.miretra.seaview.browser;

class SourceViewerHelper {
}
