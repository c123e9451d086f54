/*
 * An empty package-private class that declares no fields or methods.
 */
package com.miretra.assemblies.plugin.viewer;

class EmptyOffendersStub {

}
