/*
 * Builds a read-only ClassInfo from an ASM ClassReader in a single pass. The constructor takes the
 * header values straight from the reader, then runs a MemberCollector over the whole class. The
 * collector creates an AsmFieldInfo or AsmMethodInfo for each member and returns that member's own
 * visitor, so ASM feeds member details into it. Class-level generic signatures and annotations go
 * into one class-wide ReferenceSet. After accept returns, the collected lists are wrapped
 * read-only and the reference set is adopted.
 */
package com.miretra.a.a.d.asm;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.bytecode.model.ClassInfo;
import com.miretra.bytecode.model.FieldInfo;
import com.miretra.bytecode.model.MethodInfo;
import com.miretra.bytecode.model.ReferenceSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class AsmClassInfo implements ClassInfo {
	private final ClassName className;
	private final ClassName superClassName;
	private final ClassName[] interfaces;
	private final ReferenceSet references;
	private final int access;
	private String sourceFile;

	private final List fields;
	private final List methods;

	/*
	 * bit 0 is set when the class is deprecated
	 */
	protected int flags = 0;

	AsmClassInfo(ClassReader reader) {
		this.access = reader.getAccess();
		this.className = ClassName.fromInternalName(reader.getClassName());
		// A class with no superclass, such as java.lang.Object, gets null here rather than a
		// ClassName.
		this.superClassName = reader.getSuperName() == null ? null : ClassName.fromInternalName(reader.getSuperName());;
		this.interfaces = ClassName.fromNames(reader.getInterfaces(), false);

		MemberCollector c = new MemberCollector();
		// Flag 0 asks ASM for a full parse including code and debug data, which the method
		// visitors need for instruction counts and local-variable references.
		reader.accept(c, 0);

		// fields/methods should not be modifiable
		this.fields = Collections.unmodifiableList(c.fields);
		this.methods = Collections.unmodifiableList(c.methods);

		this.references = c.references;
	}

	protected final void markDeprecated(String descriptor) {
		// Matches any descriptor containing the text, for example Ljava/lang/Deprecated; which
		// sets bit 0.
		if (descriptor != null && descriptor.indexOf("Deprecated") > -1)
			flags |= 1;
	}

	public int constantCount() {
		return flags;
	}

	public ClassName className() {
		return className;
	}

	public ClassName superClass() {
		return superClassName;
	}

	public boolean isInterface() {
		return (access & Opcodes.ACC_INTERFACE) != 0;
	}

	public int accessFlags() {
		return access;
	}

	public ClassName[] interfaces() {
		return interfaces;
	}

	public ReferenceSet references() {
		return references;
	}

	public int fieldCount() {
		return fields.size();
	}

	public FieldInfo field(int ix) {
		// Only MemberCollector fills the list and it adds only AsmFieldInfo objects, so the cast
		// holds.
		return (FieldInfo) fields.get(ix);
	}

	public int methodCount() {
		return methods.size();
	}

	public MethodInfo method(int ix) {
		return (MethodInfo) methods.get(ix);
	}

	public String sourceFile() {
		return sourceFile;
	}

	private class MemberCollector extends ClassVisitor {
		MemberCollector() {
			super(Opcodes.ASM9);
		}

		final List methods = new ArrayList();
		final List fields = new ArrayList();
		final ReferenceSet references = new ReferenceSet();


		public void visit(int version, int access, String name,
				String signature, String superName, String[] interfaces) {

			// GenericsHandler does all its work in its constructor, so the new object is not kept.
			if (signature != null)
				new GenericsHandler(signature, references);
		}

		public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
			markDeprecated(desc);
			// The descriptor is passed so the annotation's own type is recorded as a class
			// reference.
			return new AnnotationsHandler(references, desc);
		}

		public void visitAttribute(Attribute attr) {

		}

		public void visitOuterClass(String owner, String name, String desc) {

		}

		public void visitInnerClass(String name, String outerName,
				String innerName, int access) {
		}

		public MethodVisitor visitMethod(int access, String name, String desc,
				String signature, String[] exceptions) {

			AsmMethodInfo methodInfo = new AsmMethodInfo(access, name, desc, exceptions);
			// The method is listed before any code is visited, so abstract and native methods are
			// counted as well.
			methods.add(methodInfo);

			if (signature != null)
				new GenericsHandler(signature, methodInfo.getReferences());

			// ASM sends this method's annotations and instructions to the returned visitor, which
			// attaches the CodeBody at visitEnd.
			return methodInfo.createCodeVisitor();
		}

		public FieldVisitor visitField(int access, String name, String desc,
				String signature, Object value) {

			AsmFieldInfo field = new AsmFieldInfo(access, name, desc);
			fields.add(field);

			if (signature != null)
				new GenericsHandler(signature, field.getReferences());

			// Field annotations reach the field's own references through this visitor, not the
			// class-wide set.
			return field.createFieldVisitor();
		}

		public void visitSource(String source, String debug) {
			// ASM calls this only when the class file carries source information, so sourceFile
			// otherwise stays null.
			sourceFile = source;
		}

		public void visitEnd() {

		}
	}
}
