/*
 * Declares an empty package-private class with no members.
 */
package com.miretra.assemblies.seaview.cli;

class UnusedPlaceholder
{
}
