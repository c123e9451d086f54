/*
 * Empty package-private class; it declares no fields or methods.
 */
package com.miretra.foundation.partition;

class PartitionPlaceholder {

}
