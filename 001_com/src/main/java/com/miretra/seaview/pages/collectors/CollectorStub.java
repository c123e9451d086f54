/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.miretra.seaview.pages.collectors;

class CollectorStub {
	
}
