/*
 * Models one field as a member whose type is parsed from a descriptor at construction, and renders
 * it as a declaration made of the access modifiers, the type, the name and a semicolon.
 */
package com.miretra.lang.java.model;

import com.miretra.lang.java.FieldDescriptor;
import com.miretra.lang.java.ModifierFormatter;

public class FieldModel extends MemberModel {

	private final FieldDescriptor type;

	public FieldModel(int access, String name, String desc) {
		super(name, access);

        this.type = FieldDescriptor.parse(desc);
	}

	public final FieldDescriptor getType() {
		return type;
	}

	public final String describe() {
		return formatDeclaration(true);
	}

	public final String formatDeclaration(boolean fullyQualified) {
		StringBuffer buf = new StringBuffer();

		buf.append(ModifierFormatter.describeAccess(getAccess()));

		buf.append(type.describe());

		buf.append(" ");
		buf.append(getName());

		buf.append(";");
		return buf.toString();
	}

}
