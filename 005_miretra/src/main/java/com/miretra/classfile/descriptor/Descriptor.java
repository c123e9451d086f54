/*
 * Common contract for field and method descriptors: rendering each as readable text.
 */
package com.miretra.classfile.descriptor;

public interface Descriptor {
    String describe();
}
