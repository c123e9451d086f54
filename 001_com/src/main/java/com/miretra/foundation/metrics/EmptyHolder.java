/*
 * Package-private class with no members or behavior.
 */
package com.miretra.foundation.metrics;

class EmptyHolder {

}
