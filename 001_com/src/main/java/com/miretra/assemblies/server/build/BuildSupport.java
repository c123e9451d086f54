/*
 * Package-private class with no fields or methods.
 */
package com.miretra.assemblies.server.build;

class BuildSupport
{

}
