/*
 * Empty package-private class with no fields or methods.
 */
package com.miretra.foundation.graph.d;

class Placeholder 
{

}
