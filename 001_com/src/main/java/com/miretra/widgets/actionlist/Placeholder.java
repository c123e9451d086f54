/*
 * Empty package-private class; it declares no fields, constructors or methods.
 */
package com.miretra.widgets.actionlist;

class Placeholder {
}
