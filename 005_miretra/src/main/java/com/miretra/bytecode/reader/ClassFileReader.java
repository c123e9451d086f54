/*
 * Parses a compiled Java class file from a stream entirely inside the constructor, reading each
 * section in the order the class-file format lays them out: magic number, minor and major version,
 * constant pool, access flags, this and super class, interfaces, fields, methods and class
 * attributes. The constant pool is read first and handed to every later reader, because the
 * sections after it store pool indices rather than names. After construction the object serves the
 * parsed values: accessors return the stored arrays, findMethod and findField scan them linearly,
 * and dump prints a Java-like outline of the class.
 */
package com.miretra.bytecode.reader;

import com.miretra.bytecode.model.ClassFormatException;
import com.miretra.bytecode.model.ClassInfo;
import com.miretra.bytecode.model.ReferenceSet;
import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classfile.descriptor.MethodDescriptor;
import com.miretra.classfile.descriptor.Modifiers;
import com.miretra.classfile.descriptor.TypeDescriptor;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class ClassFileReader implements ClassInfo {

    /**
     * Consumes the stream strictly in sequence with no seeking, so the steps below must keep this
     * order; one early or extra read shifts every later value. Throws ClassFormatException when
     * the first four bytes are not the class-file magic, and an IOException if the stream ends
     * early.
     */
    public ClassFileReader(InputStream stream) throws IOException,
            ClassFormatException {
        DataInputStream data = new DataInputStream(stream);
        // readInt takes the four bytes big-endian, the byte order every later read also relies on.
        int magic = data.readInt();
        if (magic != 0xcafebabe)
            throw new ClassFormatException(
                    "Not a java class file! (missing magic flag)");
        minorVersion = data.readShort();
        majorVersion = data.readShort();
        // The pool parses itself from the stream and must be complete before any index below is
        // resolved against it.
        constantPool = new ConstantPool(data);
        accessFlags = data.readUnsignedShort();
        // The this_class index names a class entry whose text is the internal slash-separated
        // name, for example java/lang/String, which fromInternalName turns into a ClassName.
        thisClass = ClassName.fromInternalName(constantPool.getEntry(
                data.readUnsignedShort()).toString());
        // The class-file format uses index zero for the super_class of a class with no superclass;
        // when the pool returns null here, superClass stays null and dump leaves out the extends
        // clause.
        ConstantEntry entry = constantPool.getEntry(data.readUnsignedShort());
        if (entry != null)
            superClass = ClassName.fromInternalName(entry.toString());
        else
            superClass = null;
        // A count of zero gives an empty array, so interfaces() returns an empty array rather than
        // null.
        int interfaceCount = data.readUnsignedShort();
        interfaces = new ClassName[interfaceCount];
        for (int i = 0; i < interfaceCount; ++i) {
            entry = constantPool.getEntry(data.readUnsignedShort());
            interfaces[i] = ClassName.fromInternalName(entry.toString());
        }
        // FieldInfo and MethodInfo each consume their own entry's bytes from the same stream, so
        // each loop must finish before the next count is read.
        int fieldCount = data.readUnsignedShort();
        fields = new FieldInfo[fieldCount];
        for (int i = 0; i < fieldCount; ++i)
            fields[i] = new FieldInfo(constantPool, data);
        int methodCount = data.readUnsignedShort();
        methods = new MethodInfo[methodCount];
        for (int i = 0; i < methodCount; ++i)
            methods[i] = new MethodInfo(constantPool, data);
        // Class-level attributes come last; sourceFile and getInnerClasses both delegate to this
        // table.
        attributes = new AttributeTable(data, constantPool);
    }

    public short getMinorVersion() {
        return minorVersion;
    }

    public short getMajorVersion() {
        return majorVersion;
    }

    public int accessFlags() {
        return accessFlags;
    }

    public ConstantPool getConstantPool() {
        return constantPool;
    }

    public ClassName className() {
        return thisClass;
    }

    public ClassName superClass() {
        return superClass;
    }

    public ClassName[] interfaces() {
        return interfaces;
    }

    public AttributeTable getAttributes() {
        return attributes;
    }

    public ReferenceSet references() {
        return ReferenceSet.EMPTY;
    }

    public int fieldCount() {
        return fields.length;
    }

    public FieldInfo field(int i) {
        return fields[i];
    }

    public int methodCount() {
        return methods.length;
    }

    public MethodInfo method(int i) {
        return methods[i];
    }

    public int constantCount() {
        return 0;
    }

    /**
     * Example: flags 0x0601 give 0x0601 & 0x0200 = 0x0200, so the class is an interface; flags
     * 0x0021 give 0 and it is not.
     */
    public boolean isInterface() {
        // ACC_INTERFACE flag
        return (accessFlags & 0x0200) != 0;
    }

    public String sourceFile() {
        return attributes.getSourceFile();
    }

    public ClassName[] getInnerClasses() {
        return attributes.getInnerClasses();
    }

    /**
     * Returns the first method whose name and parsed descriptor both equal the arguments, so
     * overloads sharing a name are told apart by descriptor; a null argument or no match gives
     * null.
     */
    public MethodInfo findMethod(String name, MethodDescriptor descriptor) {
        if ((name == null) || (descriptor == null))
            return null;
        for (int i = 0; i < methods.length; ++i) {
            MethodInfo method = methods[i];
            if (name.equals(method.getName())) {
                if (descriptor.equals(method.getDescriptor()))
                    return method;
            }
        }
        return null;
    }

    /**
     * Same linear search as findMethod, matching field name and type descriptor; a null argument
     * or no match gives null.
     */
    public FieldInfo findField(String name, TypeDescriptor type) {
        if ((name == null) || (type == null))
            return null;
        for (int i = 0; i < fields.length; ++i) {
            FieldInfo field = fields[i];
            if (name.equals(field.getName())) {
                if (type.equals(field.getType()))
                    return field;
            }
        }
        return null;
    }

    public void dump(PrintStream stream) throws ClassFormatException {
        stream.print(Modifiers.describeModifiers(accessFlags()));
        if (!isInterface()) {
            stream.print("class ");
            stream.print(className().getDottedName());
            if (superClass != null) {
                stream.print(" extends ");
                stream.print(superClass.getDottedName());
            }
            if ((interfaces != null) && (interfaces.length > 0))
                stream.print(" implements ");
        } else {
            stream.print("interface ");
            stream.print(className().getDottedName());
            if ((interfaces != null) && (interfaces.length > 0))
                stream.print(" extends ");
        }
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                stream.print(interfaces[i].getDottedName());
                // The separator goes out only before the last name, so two interfaces print "I, J"
                // with no trailing comma.
                if (i < interfaces.length - 1)
                    stream.print(", ");
            }
        }
        stream.println(" {");
        if (fields != null)
            for (int i = 0; i < fields.length; ++i) {
                stream.print("\t");
                stream.print(fields[i].describe());
                if (fields[i].getConstantValue() != null) {
                    stream.print(" // const value is ");
                    stream.print(fields[i].getConstantValue());
                }
                stream.println();
            }
        if (methods != null)
            for (int i = 0; i < methods.length; ++i) {
                stream.print("\t");
                stream.print(methods[i].describe());
                stream.println();
            }
        // The array's length is read without a null check, so the attribute table has to return an
        // empty array when there are no inner classes.
        ClassName[] innerClasses = getInnerClasses();
        if (innerClasses.length > 0) {
            stream.println("\tInner classes {");
            for (int i = 0; i < innerClasses.length; ++i) {
                stream.print("\t\t");
                stream.print(innerClasses[i]);
                stream.println(";");
            }
            stream.println("\t}");
        }
        stream.println("}");
    }

    private short minorVersion, majorVersion;
    /**
     * Passed to every FieldInfo, MethodInfo and the AttributeTable in the constructor, and exposed
     * by getConstantPool.
     */
    private ConstantPool constantPool;
    private int accessFlags;
    private ClassName thisClass, superClass;
    private ClassName[] interfaces;
    private FieldInfo[] fields;
    private MethodInfo[] methods;
    private AttributeTable attributes;

    /**
     * Development entry point that parses one class file from a fixed path and prints its outline
     * to standard output.
     */
    public static void main(String[] a) throws Exception {
        ClassFileReader r = new ClassFileReader(
                new FileInputStream(
                        "C:/src/dev/sampleapp/bin/com/example/sampleapp/browser/ProviderManager.class"));
        r.dump(System.out);
    }

}
