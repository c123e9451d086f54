/*
 * ASM class visitor run once by BytecodeClassModel's constructor. It creates a field or method
 * model for each member in declaration order, collects class-level references from the generic
 * signature and annotations, and reports annotation flags and the source file name back to the
 * owner. Each member gets its own reference set, filled by the visitors returned from visitField
 * and visitMethod. The owner reads methods, fields and references after the pass.
 */
package com.miretra.lang.java.model.bytecode;

import com.miretra.lang.java.model.ReferenceSet;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

class ClassInfoVisitor extends ClassVisitor {

	final List methods = new ArrayList();

	final List fields = new ArrayList();

	final ReferenceSet references = new ReferenceSet();

	final BytecodeClassModel owner;

	public ClassInfoVisitor(BytecodeClassModel owner) {
		super(Opcodes.ASM9);
		this.owner = owner;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.objectweb.asm.ClassVisitor#visit(int, int, java.lang.String,
	 * java.lang.String, java.lang.String, java.lang.String[])
	 */
	public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
		// Only generic signatures are parsed here; the erased super class and interface names are
		// read by the owner straight from the ClassReader. The reader is created only for its
		// effect of adding the signature's types to the reference set.
		if (signature != null) {
			@SuppressWarnings("unused")
			GenericSignatureReader sr = new GenericSignatureReader(signature, references);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.objectweb.asm.ClassVisitor#visitAnnotation(java.lang.String,
	 * boolean)
	 */
	public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
		// Flags go to the owning class model, while the annotation's referenced types go into the
		// class-level set.
		owner.applyAnnotation(desc);
		return new AnnotationReferenceVisitor(references, desc);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.objectweb.asm.ClassVisitor#visitAttribute(org.objectweb.asm.Attribute)
	 */
	public void visitAttribute(Attribute attr) {
		// NO-OP
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.objectweb.asm.ClassVisitor#visitInnerClass(java.lang.String,
	 * java.lang.String, java.lang.String, int)
	 */
	public void visitInnerClass(String name, String outerName, String innerName, int access) {
		// NO OP
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.objectweb.asm.ClassVisitor#visitOuterClass(java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	public void visitOuterClass(String owner, String name, String desc) {
		// NO OP
	}

	/**
	 * The model is listed before ASM walks the method. Annotation flags and body info arrive later
	 * through the returned visitor, which ends with applyBodyInfo at visitEnd.
	 */
	public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
		BytecodeMethodModel method = new BytecodeMethodModel(access, name, desc, exceptions);
		this.methods.add(method);

		if (signature != null) {
			@SuppressWarnings("unused")
			GenericSignatureReader sr = new GenericSignatureReader(signature, method.getReferences());
		}

		return method.createMethodVisitor();
	}

	public FieldVisitor visitField(int access, String name, String desc, String signature, Object value) {
		BytecodeFieldModel field = new BytecodeFieldModel(access, name, desc);
		this.fields.add(field);

		if (signature != null) {
			@SuppressWarnings("unused")
			GenericSignatureReader sr = new GenericSignatureReader(signature, field.getReferences());
		}

		// The returned visitor adds annotation flags and annotation references to this field.
		return field.createFieldVisitor();
	}

	public void visitSource(String source, String debug) {
		// Stays null when the class file has no source attribute.
		this.owner.sourceFile = source;
	}

	public void visitEnd() {
		// NO OP
	}

}
