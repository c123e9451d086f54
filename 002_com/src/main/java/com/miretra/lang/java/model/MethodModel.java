/*
 * Base model of one method. The descriptor is parsed once at construction into return and
 * parameter types. Subclasses attach declared exceptions and body information afterwards through
 * the protected setters. describe renders a declaration-style line from these parts.
 */
package com.miretra.lang.java.model;

import com.miretra.lang.java.ClassKey;
import com.miretra.lang.java.FieldDescriptor;
import com.miretra.lang.java.MethodDescriptor;
import com.miretra.lang.java.ModifierFormatter;

public abstract class MethodModel extends MemberModel {

	private final MethodDescriptor descriptor;

	/**
	 * Stays null until setExceptions runs; getExceptions hides this by returning an empty array.
	 */
	private ClassKey[] exceptions;

	/**
	 * Null unless setBody was called. BytecodeMethodModel only calls it for a method that has
	 * code, so callers must check.
	 */
	private MethodBodyInfo body;

	public MethodModel(int access, String name, String desc) {
		super(name, access);
		this.descriptor = MethodDescriptor.parse(desc);
	}

	protected void setExceptions(ClassKey[] exceptions) {
		this.exceptions = exceptions;
	}

	protected void setBody(MethodBodyInfo info) {
		this.body = info;
	}

	public final MethodDescriptor getDescriptor() {
		return descriptor;
	}

	public final FieldDescriptor getReturnType() {
		return descriptor.getReturnType();
	}
	
	public final FieldDescriptor[] getParameterTypes() {
		return descriptor.getParamTypes();
	}

	public final ClassKey[] getExceptions() {
		return exceptions != null ? exceptions : new ClassKey[0];
	}

	public final MethodBodyInfo getBody() {
		return body;
	}

	public final String describe() {
        StringBuffer buf = new StringBuffer();

        buf.append(ModifierFormatter.describeAccess(getAccess()));
        
        buf.append(descriptor.getReturnType().describe());
        
        buf.append(" ");
        buf.append(getName());

        buf.append("(");
        FieldDescriptor[] params = getParameterTypes();
        for (int t=0; t<params.length; t++) {
            if (t > 0)
                buf.append(", ");
            
            buf.append(params[t].describe());
        }
        buf.append(")");

        // The throws clause is emitted only when at least one exception is declared; otherwise the
        // text ends with ")" followed by ";".
        ClassKey[] exceptions = getExceptions();
        if (exceptions.length > 0) {
            buf.append(" throws ");
            for (int t=0; t<exceptions.length; t++) {
                if (t > 0)
                    buf.append(", ");
                
                // Exceptions are printed through ClassKey's toString, while the parameters above
                // use FieldDescriptor.describe.
                buf.append(exceptions[t]);
            }
        }

        buf.append(";");
        return buf.toString();
	}

}
