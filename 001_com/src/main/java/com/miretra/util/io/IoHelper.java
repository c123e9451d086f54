/*
 * Declares an empty package-private class with no members.
 */
package com.miretra.util.io;

class IoHelper {
}
