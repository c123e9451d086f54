/*
 * Builds a method's model and, from ASM's visit of its code, a CodeBody of metrics.
 * MethodCodeVisitor counts instructions, conditional branch targets, typed catch handlers and
 * switches. It gathers the referenced classes, fields and methods into its own ReferenceSet, while
 * annotation types go to the method's references instead. At visitEnd it hands itself to
 * addMetrics, which turns the counts into two nesting estimates and sets the body, so a method
 * with no code gets no body.
 */
package com.miretra.a.a.d.asm;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.bytecode.model.CodeBody;
import com.miretra.bytecode.model.MethodInfo;
import com.miretra.bytecode.model.ReferenceSet;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public class AsmMethodInfo extends MethodInfo {

	AsmMethodInfo(int access, String name, String desc, String[] exceptions) {
		super(access, name, desc);
		super.setExceptions(ClassName.fromNames(exceptions, false));
	}

	MethodVisitor createCodeVisitor() {
		return new MethodCodeVisitor();
	}


	private void addMetrics(MethodCodeVisitor methodCodeVisitor) {
		if (methodCodeVisitor.hasCode) {
			//take the jump targets, catch blocks and switch targets plus one as the (quick) nesting depth approximation
			int nestLevel = 1 + methodCodeVisitor.jumpTargets.size() + methodCodeVisitor.catchCount + methodCodeVisitor.switchTargetCount;

			// Same sum, but each switch counts once however many targets it has, so the example
			// above gives 1 + 3 + 1 + 1 = 6.
			int cNestLevel = 1 + methodCodeVisitor.jumpTargets.size() + methodCodeVisitor.catchCount + methodCodeVisitor.switchCount;

			super.setBody(new CodeBody(methodCodeVisitor.references, methodCodeVisitor.instructionCount, nestLevel, cNestLevel));
		}
	}


	private class MethodCodeVisitor extends MethodVisitor {
		MethodCodeVisitor() {
			super(Opcodes.ASM9);
		}

		boolean hasCode = false;
		ReferenceSet references = new ReferenceSet();
		/**
		 * Holds the shared empty set until the first conditional jump, so branch-free methods
		 * allocate no HashSet; it must be replaced before any add, because the empty set rejects
		 * additions.
		 */
		Set jumpTargets = Collections.EMPTY_SET;
		int instructionCount;
		int catchCount;
		int switchCount;
		int switchTargetCount;


		public AnnotationVisitor visitAnnotationDefault() {
			return new AnnotationsHandler(getReferences(), null);
		}

		public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
			checkDeprecated(desc);
			return new AnnotationsHandler(getReferences(), desc);
		}

		public AnnotationVisitor visitParameterAnnotation(int parameter, String desc, boolean visible) {
			return new AnnotationsHandler(getReferences(), desc);
		}

		public void visitAttribute(Attribute attr) {

		}

		public void visitCode() {
			// ASM calls this only for methods with a Code attribute, so abstract and native
			// methods keep hasCode false and addMetrics sets no body.
			hasCode = true;
		}

		public void visitEnd() {
			// visitEnd follows every instruction and try-catch entry, so all counts are final when
			// addMetrics reads them.
			addMetrics(this);
		}

		public void visitInsn(int opcode) {
			instructionCount++;
		}

		public void visitFieldInsn(int opcode, String owner, String name, String desc) {
			instructionCount++;

			//don't bother adding references to array types
			if (!owner.startsWith("["))
				references.addField(toInternalName(owner), name, desc);
		}

		public void visitIntInsn(int opcode, int operand) {
			instructionCount++;
		}

		public void visitJumpInsn(int opcode, Label lbl) {
			instructionCount++;

			switch (opcode) {
			case Opcodes.IFEQ:
			case Opcodes.IFNE:
			case Opcodes.IFLT:
			case Opcodes.IFGE:
			case Opcodes.IFGT:
			case Opcodes.IFLE:
			case Opcodes.IF_ICMPEQ:
			case Opcodes.IF_ICMPNE:
			case Opcodes.IF_ICMPLT:
			case Opcodes.IF_ICMPGE:
			case Opcodes.IF_ICMPGT:
			case Opcodes.IF_ICMPLE:
			case Opcodes.IF_ACMPEQ:
			case Opcodes.IF_ACMPNE:
			case Opcodes.IFNULL:
			case Opcodes.IFNONNULL:
				// Labels collapse in the set, so two jumps to the same label add 1 to the nesting
				// estimate, not 2.
				if (jumpTargets == Collections.EMPTY_SET) {
					jumpTargets = new HashSet();
				}
				jumpTargets.add(lbl);
				break;


			case Opcodes.GOTO:
			case Opcodes.TABLESWITCH:
			case Opcodes.LOOKUPSWITCH: //not coming here
			default:
				break;
			}
		}

		public void visitTypeInsn(int opcode, String type) {
			// For an array, DescriptorUtil keeps only the element class, so [Ljava/lang/String;
			// records java/lang/String and a primitive array records nothing.
			instructionCount++;

			//array types are given as descriptors, other types as internal names
			if (type.charAt(0) == '[')
				DescriptorUtil.addTypeReference(references, type);
			else
				DescriptorUtil.addClassReference(references, type);
		}

		public void visitVarInsn(int opcode, int var) {
			instructionCount++;
		}

		/**
		 * An owner starting with '[' comes from a call on an array, such as clone(); any other
		 * owner ending in ';' is cut down to its internal name first.
		 */
		public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean isInterface) {
			instructionCount++;

			//don't bother adding references to array types
			if (!owner.startsWith("["))
				references.addMethod(toInternalName(owner), name, desc);
		}
		
		/**
		 * remove the L and ; surrounding class names
		 */
		private String toInternalName(String str) {
			// Example: Ljava/util/List; becomes java/util/List, while java/util/List is returned
			// unchanged.
			return str.endsWith(";") ? DescriptorUtil.getInternalName(str) : str;
		}

		public void visitIincInsn(int var, int increment) {
			instructionCount++;
		}

		//can be used for constants - like the java.lang.Class returned for .class
		public void visitLdcInsn(Object constant) {
			instructionCount++;

			if (constant instanceof Type) {
				// Numbers and strings add nothing, while a class literal such as String.class
				// records java/lang/String.
				DescriptorUtil.addTypeReference(references, (Type) constant);
			}
		}

		public void visitMultiANewArrayInsn(String desc, int dims) {
			instructionCount++;
			DescriptorUtil.addTypeReference(references, desc);
		}

		public void visitLookupSwitchInsn(Label dflt, int keys[], Label[] labels) {
			// A lookup switch passes null as the default, so the null enters the set and the
			// subtraction removes it again.
			countSwitchTargets(labels, null);
		}

		public void visitTableSwitchInsn(int min, int max, Label dflt, Label[] labels) {
			countSwitchTargets(labels, dflt);
		}

		private void countSwitchTargets(Label labels[], Label dflt) {
			instructionCount++;
			switchCount++;

			// if two switch targets share the same label, don't double-count
			Set targets = new HashSet();
			// Adding the default first and subtracting one keeps it out of the count: for a
			// tableswitch with labels A, B, A, D and default D, the set is {D, A, B} and 2 is
			// added.
			targets.add(dflt);
			for (int lbl = 0; lbl < labels.length; lbl++) {
				targets.add(labels[lbl]);
			}

			switchTargetCount += targets.size() - 1;
		}

		public void visitLabel(Label lbl) {
			//only needed for jump instructions. The actual order of statements in the
			//method is irrelevant to the metrics we care about
		}

		public void visitLocalVariable(String name, String desc, String sig,
				Label start, Label end, int index) {

			// These entries come from the debug information, so classes compiled without it lose
			// these references.
			DescriptorUtil.addTypeReference(references, desc);
		}

		public void visitLineNumber(int line, Label start) {
			//don't need any info about lines now
		}

		public void visitTryCatchBlock(Label start, Label end, Label handler, String type) {
			// A null type marks a catch-all handler, as used for finally; it is not counted, and
			// addClassReference ignores the null.
			if (type != null)
				catchCount++;
			DescriptorUtil.addClassReference(references, type);
		}

		public void visitMaxs(int maxStack, int maxLocals) {
			// don't need any info about stack sizes now
		}

		public void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack) {
		}

	}

}
