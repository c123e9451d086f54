/*
 * Holds one ClassKey for a class referenced from bytecode, built from a constant pool class entry
 * or supplied directly, and hands it out as a name or as a ClassSymbolRef.
 */
package com.miretra.lang.java.c.classfile;

import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.TypeDescriptor;
import com.miretra.lang.java.model.ClassSymbolRef;
import com.miretra.lang.java.model.SymbolRef;

/**
 * Represents a reference to a Java class from an instruction operand or
 * from a method's exception table.
 */

public class ClassRef {

    /**
     * The referenced class.
     */
    private ClassKey type;

    ClassRef(ClassEntry referent) {

        // If reading the entry text as a plain class name throws, it is parsed as a type
        // descriptor instead; a null key from that fails the constructor.
        try {
            type = ClassKey.forName(referent.toString());
        } catch (Exception ex) {
            type = TypeDescriptor.parse(referent.toString()).getClassKey();
            if (type == null)
                throw new IllegalStateException("Bad classname: " + referent);
        }
    }


    ClassRef(ClassKey type) {
        this.type = type;
    }


    public ClassKey getType() {
        return type;
    }


    public String getName() {
        return type.toString();
    }


    public String toString() {
        return getName();
    }

    public SymbolRef toClassRef() {
        return new ClassSymbolRef(type);
    }}
