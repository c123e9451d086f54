package com.miretra.bytecode.reader;

import com.miretra.classfile.descriptor.ClassName;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Attribute in a class that lists its inner classes.
 */
public class InnerClassesAttribute extends Attribute2 {
    
    /** inner classes defined by this attribute */
    private final ClassName[] innerClasses;

    public InnerClassesAttribute (
        DataInputStream in,
        ConstantPool pool,
        String name,
        int length
    ) throws IOException {
        super (in, pool, name, length, false);
        
        // Each entry has four two-byte fields; only the inner class index is kept.
        int count = in.readUnsignedShort();
        innerClasses = new ClassName[count];
        for (int i=0; i<count; i++) {
            int innerClassInfoIndex = in.readUnsignedShort();
            // skip the outer class index, inner name index and access flags
            in.readUnsignedShort();
            in.readUnsignedShort();
            in.readUnsignedShort();
            
            ConstantEntry innerClassInfo = pool.getEntry(innerClassInfoIndex);
            // The class entry's text is read as an internal name.
            innerClasses[i] = ClassName.fromInternalName (innerClassInfo.toString());
        }
    }
    
    public ClassName[] getInnerClasses() {
        // Returns the stored array itself, so callers' changes to it are seen here.
        return innerClasses;
    }
}
