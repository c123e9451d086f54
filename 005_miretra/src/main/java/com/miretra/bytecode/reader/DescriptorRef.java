/*
 * Method reference built from a constant-pool method entry, parsing the method descriptor from its
 * name-and-type entry once at construction.
 */
package com.miretra.bytecode.reader;

import com.miretra.bytecode.model.Member;
import com.miretra.bytecode.model.MethodRef;
import com.miretra.bytecode.model.Reference;
import com.miretra.classfile.descriptor.MethodDescriptor;

public class DescriptorRef extends MemberRef implements Member {

    public DescriptorRef(ConstantEntry.MethodRef entry) {
        super(entry);
        methodDescriptor = MethodDescriptor.parse(entry.getNameAndType()
                .getDescriptor());
    }

    public MethodDescriptor getDescriptor() {
        return methodDescriptor;
    }

    /**
     * Appends the descriptor's text to the inherited member name, so overloads with the same name
     * give different names here.
     */
    public String getName() {
        return super.getName() + methodDescriptor.toString();
    }

    /**
     * Builds a model MethodRef from the inherited type, getName3 and the parsed descriptor, on
     * every call.
     */
    public Reference resolve() {
        return new MethodRef(super.getType(), super.getName3(), methodDescriptor);
    }

    private MethodDescriptor methodDescriptor;

}
