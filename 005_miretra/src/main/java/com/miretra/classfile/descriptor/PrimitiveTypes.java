package com.miretra.classfile.descriptor;

/**
 * The Java names of the primitive type codes of class file descriptors.
 */
public class PrimitiveTypes {

    /**
     * Returns the Java name of the primitive type code, e.g. "int" for 'I'; null for a code that
     * stands for no primitive type.
     */
    public static String getName(char typeCode) {
        switch (typeCode) {
            case 'B': return "byte";
            case 'C': return "char";
            case 'D': return "double";
            case 'F': return "float";
            case 'I': return "int";
            case 'J': return "long";
            case 'S': return "short";
            case 'Z': return "boolean";
            // 'V' is included, so return types resolve as well.
            case 'V': return "void";
            // Object codes 'L' and array codes '[' also give null.
            default: return null;
        }
    }
}
