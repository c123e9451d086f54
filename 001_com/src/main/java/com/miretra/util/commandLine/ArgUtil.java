/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.miretra.util.commandLine;

class ArgUtil {}
