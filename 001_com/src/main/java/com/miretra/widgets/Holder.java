/*
 * Empty package-private class with no members.
 */
package com.miretra.widgets;

class Holder {
}
