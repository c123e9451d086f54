/*
 * Declares no members, so it has only the implicit no-argument constructor.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

class SpecPlaceholder {

}
