/*
 * Field model whose only ASM hook is an annotation visitor: each field annotation is checked for
 * deprecation, and its type and the types in its values are added to the field's own references.
 */
package com.miretra.a.a.d.asm;

import com.miretra.bytecode.model.FieldInfo;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;

public class AsmFieldInfo extends FieldInfo {

	AsmFieldInfo(int access, String name, String desc) {
		super(access, name, desc);
	}

	FieldVisitor createFieldVisitor() {
		return new FieldAnnotationVisitor();
	}

	private class FieldAnnotationVisitor extends FieldVisitor {
		FieldAnnotationVisitor() {
			super(Opcodes.ASM9);
		}


		public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
			checkDeprecated(desc);
			return new AnnotationsHandler(getReferences(), desc);
		}

		public void visitAttribute(Attribute attr) {

		}

		public void visitEnd() {

		}

	}

}
