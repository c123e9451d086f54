package com.miretra.lang.java.c.classfile;

import com.miretra.lang.java.TypeDescriptor;
import com.miretra.lang.java.model.FieldSymbolRef;
import com.miretra.lang.java.model.SymbolRef;

/**
 * Representation of an instruction operand that refers to a field.
 */
public class FieldOperand extends MemberOperand {

    private TypeDescriptor descriptor;

    /**
     * @param referent The FieldRefEntry constant pool entry for the field
     * @see MemberOperand
     */
    public FieldOperand(FieldRefEntry referent) {

        super(referent);
        // The descriptor is parsed once here and reused for every symbol built later.
        descriptor = TypeDescriptor.parse(referent.getNameAndType().getDescriptor());
    }

    @Override
    public SymbolRef toClassRef() {
        // Gives a field symbol carrying the owner type, field name and descriptor, rather than a
        // bare class symbol.
        return new FieldSymbolRef(super.getType(), super.getMemberName(), descriptor);
    }}
