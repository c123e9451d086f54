/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.miretra.util.pattern;

class RuleUtil {}
