package com.miretra.classfile.descriptor;

/**
 * One field or parameter type: array dimensions, a type code and, for 'L' types only, a class
 * name.
 */
public class TypeDescriptor implements Descriptor {

    private final int dimensions;
    private final char typeCode;
    private final ClassName className;

    /** Parses a type descriptor */
    public static TypeDescriptor parse(String descriptor) {
        return (TypeDescriptor) ClassName.INTERNER.intern(new TypeDescriptor(descriptor));
    }

    private TypeDescriptor(String descriptor) {
        try {
            int index = 0;
            int dims = 0;

            // Each leading '[' adds one array dimension, e.g. "[[Ljava/lang/Object;" has 2.
            while (descriptor.charAt(index) == '[') {
                index++;
                dims++;
            }

            dimensions = dims;
            typeCode = descriptor.charAt(index);

            // For an object type the name lies between 'L' and the trailing ';', both dropped.
            className = typeCode == 'L' ? ClassName.fromInternalName(descriptor.substring(index + 1, descriptor.length() - 1)) : null;

        } catch (Exception e) {
            throw new IllegalArgumentException(descriptor);
        }

    }

    public boolean equals(Object o) {
        if (o == null || !(o instanceof TypeDescriptor)) return false;

        TypeDescriptor that = (TypeDescriptor) o;

        if (this.typeCode != that.typeCode) return false;
        if (this.dimensions != that.dimensions) return false;

        // When this side has no class name the type code and dimensions alone decide equality.
        return this.className == null ? true : this.className.equals(that.className);
    }

    public int hashCode() {
        // The +1 keeps scalars (dimensions 0) from hashing to zero.
        int code = 27 * (dimensions + 1) * typeCode;
        if (className != null) code = code * className.hashCode();
        return code;

    }

    public String toString() {

        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < dimensions; i++)
            buffer.append('[');
        buffer.append(typeCode);
        if (className != null) buffer.append(className).append(";");

        return buffer.toString();

    }

    public String describe() {
        // Describes in source form, e.g. "[[I" becomes the primitive name followed by "[][]".
        String basic = className == null ? PrimitiveTypes.getName(typeCode) : getClassName().getDottedName();
        if (dimensions == 0) return basic;

        StringBuffer buffer = new StringBuffer(basic);

        for (int i = 0; i < dimensions; i++)
            buffer.append("[]");

        return buffer.toString();

    }

    /**
     * @return true if this is a scalar type (dimensions == 0)
     */
    public boolean isScalar() {
        return dimensions == 0;
    }

    /**
     * @return Returns the dimensions.
     */
    public int getDimensions() {
        return dimensions;
    }

    /**
     * @return Returns the typeCode.
     */
    public char getTypeCode() {
        return typeCode;
    }

    /**
     * @return true if the element type is a Java primitive (ie. 'int', 'boolean' etc.)
     */
    public boolean isPrimitive() {
        return className == null;
    }

    /** @return The Java primitive name, if this is a primitive, null otherwise */
    public String getPrimitiveName() {
        return isPrimitive() ? PrimitiveTypes.getName(typeCode) : null;
    }

    /**
     * @return Returns the ClassName associated with this TypeDescriptor.
     *         If this is a primitive type or an array of such, this method will
     *         return <code>null</code>.
     */
    public ClassName getClassName() {
        return className;
    }

}
