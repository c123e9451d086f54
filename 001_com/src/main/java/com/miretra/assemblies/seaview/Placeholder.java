/*
 * Empty class declaring no fields, methods or constructors.
 */
package com.miretra.assemblies.seaview;

class Placeholder {
}
