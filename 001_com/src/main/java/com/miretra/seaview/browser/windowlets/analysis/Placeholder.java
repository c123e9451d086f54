/*
 * Empty class with no members or behaviour.
 */
package com.miretra.seaview.browser.windowlets.analysis;

class Placeholder {
}
