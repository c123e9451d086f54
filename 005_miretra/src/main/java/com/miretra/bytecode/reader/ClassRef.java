/*
 * Holds the class name behind a constant-pool class entry or a given ClassName, exposing it as
 * text and turning it into the model's ClassRef through resolve.
 */
package com.miretra.bytecode.reader;

import com.miretra.bytecode.model.Reference;
import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classfile.descriptor.TypeDescriptor;

public class ClassRef {

    /**
     * Tries the entry text as an internal name first; if the descriptor fallback also yields no
     * class name, construction fails with IllegalStateException naming the entry.
     */
    ClassRef(ConstantEntry.ClassEntry entry) {
        try {
            type = ClassName.fromInternalName(entry.toString());
        } catch (Exception e) {
            // not a plain internal name, so parse it as a type descriptor (e.g. an array type)
            type = TypeDescriptor.parse(entry.toString()).getClassName();
            if (type == null)
                throw new IllegalStateException("Bad classname: " + entry);
        }
    }

    ClassRef(ClassName type) {
        this.type = type;
    }

    public ClassName getType() {
        return type;
    }

    public String getName() {
        return type.toString();
    }

    public String toString() {
        return getName();
    }

    /**
     * Builds a new model ClassRef from the stored name on every call.
     */
    public Reference resolve() {
        return new com.miretra.bytecode.model.ClassRef(type);
    }

    private ClassName type;

}
