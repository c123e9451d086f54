/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.miretra.assemblies.plugin.viewer;

class ViewerPlaceholder { }
