/*
 * Records the types an annotation mentions into a shared ReferenceSet: the annotation's own type,
 * Class-valued members, enum member types and nested annotation types. Nested annotations and
 * arrays return this same handler, so every value under one annotation lands in the same set.
 */
package com.miretra.a.a.d.asm;

import com.miretra.bytecode.model.ReferenceSet;
import com.miretra.logging.HeadwayLogger;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * An AnnotationVisitor implementation for the ASM byte code parser
 */
public class AnnotationsHandler extends AnnotationVisitor {

	private final ReferenceSet references;


	public AnnotationsHandler(ReferenceSet references, String outerAnnotationName) {
		super(Opcodes.ASM9);
		this.references = references;

		if (outerAnnotationName != null) {
			// The annotation-default visitor in AsmMethodInfo passes a null name, since a default
			// value has no annotation type of its own to record.
			addAnnotationReference(outerAnnotationName, "(outer)");
		}
	}


	private void addAnnotationReference(String name, String linkName) {
		try {
			DescriptorUtil.addTypeReference(references, name);
		} catch (Exception ex) {
			HeadwayLogger.warning("Error in AnnotationsHandler: Failed to add class reference for " + name + " (annotation name = '" + linkName + "'");
		}
	}


	public void visit(String name, Object value) {
		// Only Class literals carry a type here; String, primitive and other constant values add
		// nothing.
		if (value instanceof Type) {
			addAnnotationReference(((Type) value).getDescriptor(), name);
		}

	}

	public void visitEnum(String name, String desc, String value) {
		addAnnotationReference(desc, name);
	}

	public AnnotationVisitor visitAnnotation(String name, String desc) {
		addAnnotationReference(desc, name);
		return this;
	}

	public AnnotationVisitor visitArray(String name) {
		return this;
	}

	public void visitEnd() {
	}


}
