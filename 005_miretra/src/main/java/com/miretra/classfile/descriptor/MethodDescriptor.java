/*
 * Parses a method descriptor string such as "(ILjava/lang/String;)V" into parameter and return
 * TypeDescriptors, each produced by TypeDescriptor.parse, and interns the result in the pool
 * shared with ClassName. It renders back either in descriptor form through toString or in readable
 * form through describe.
 */
package com.miretra.classfile.descriptor;

import com.miretra.logging.HeadwayLogger;

import java.util.ArrayList;

public class MethodDescriptor implements Descriptor {

    private final TypeDescriptor returnType;
    private final TypeDescriptor parameterTypes[];

    /** Parses a method descriptor - these are always interned */
    public static MethodDescriptor parse(String descriptor) {
        // The pool receives a freshly parsed instance, and the equals and hashCode below define
        // which descriptors count as the same.
        return (MethodDescriptor) ClassName.INTERNER.intern(new MethodDescriptor(descriptor));
    }

    private MethodDescriptor(String descriptor) {
        // Starts at index 1 to step over the opening '('; the leading character itself is never
        // checked.
        int i = 1;
        int last;
        ArrayList parameters = null;

        try {

            while (descriptor.charAt(i) != ')') {

                int start = i;

                /* skip array dimension markers */
                while (descriptor.charAt(i) == '[') {
                    i++;
                }

                // An object type ends at the next ';', and any other element is one character. For
                // example, in "([Ljava/lang/String;I)V" the first element spans
                // "[Ljava/lang/String;" and the next one is "I".
                last = descriptor.charAt(i) == 'L' ? descriptor.indexOf(';', i) : i;

                TypeDescriptor parameter = TypeDescriptor.parse(descriptor.substring(start, last + 1));

                if (parameters == null) parameters = new ArrayList();

                parameters.add(parameter);

                i = last + 1;
            }

            // extract the return type
            returnType = TypeDescriptor.parse(descriptor.substring(i + 1));

            if (parameters != null) {
                parameterTypes = new TypeDescriptor[parameters.size()];
                parameters.toArray(parameterTypes);
            } else {
                // A descriptor with no parameters gets an empty array rather than null, so callers
                // can iterate without a null check.
                parameterTypes = new TypeDescriptor[0];
            }

        } catch (Exception e) {
            // Any parse failure, including running past the end of a string with no ')', is logged
            // and then rethrown as IllegalArgumentException carrying the input.
            HeadwayLogger.logStackTrace(e);
            throw new IllegalArgumentException(descriptor);
        }
    }

    public boolean equals(Object o) {
        if (o == null || !(o instanceof MethodDescriptor)) return false;

        MethodDescriptor that = (MethodDescriptor) o;

        if (!this.returnType.equals(that.returnType)) return false;
        // Parameters are compared position by position, so their order matters.
        if (this.parameterTypes.length == that.parameterTypes.length) {

            for (int i = 0; i < this.parameterTypes.length; i++) {

                if (!this.parameterTypes[i].equals(that.parameterTypes[i])) return false;

            }

            return true;

        }

        return false;

    }

    public int hashCode() {
        int code = returnType.hashCode();
        for (int i = 0; i < parameterTypes.length; i++) {
            // Each parameter's hash is multiplied in, so parameter order does not affect the
            // result.
            code *= parameterTypes[i].hashCode();
        }
        return code;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("(");
        TypeDescriptor types[] = getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            buffer.append(types[i].toString());
        }
        buffer.append(")");
        buffer.append(getReturnType().toString());
        return buffer.toString();
    }

    /**
     * Produces text such as "(java.lang.String, java.lang.String):java.lang.String": parameters
     * joined by ", ", then ':' and the return type.
     */
    public String describe() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("(");
        TypeDescriptor types[] = getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            if (i > 0) {
                buffer.append(", ");

            }
            buffer.append(types[i].describe());
        }
        buffer.append(")");
        buffer.append(":");
        buffer.append(getReturnType().describe());

        return buffer.toString();

    }

    /**
     * @return Returns the returnType.
     */
    public TypeDescriptor getReturnType() {
        return returnType;
    }

    /**
     * @return Returns the parameterTypes.
     */
    public TypeDescriptor[] getParameterTypes() {
        return parameterTypes;
    }

}
