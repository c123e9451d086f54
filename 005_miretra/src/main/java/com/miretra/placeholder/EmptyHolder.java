/*
 * Declares a class with no members, state or behavior.
 */
package com.miretra.placeholder;

public class EmptyHolder {}
