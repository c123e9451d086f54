/*
 * Builds a BaseMethodInfo from a BCEL method. The constructor takes flags, name and signature,
 * copies the declared exception names, and runs an inner ReferenceCollector over the method's
 * instruction list. The collector visits each instruction that is not treated as simple, adding
 * referenced types, fields and methods to a References set. It then adds each non-null catch type.
 * Only methods with a body receive a CodeInfo built from those references.
 */
package com.miretra.classfile.bcel;

import com.miretra.analysis.model.ClassName;
import com.miretra.analysis.model.TypeDescriptor;
import com.miretra.analysis.model.classfile.BaseMethodInfo;
import com.miretra.analysis.model.classfile.CodeInfo;
import com.miretra.analysis.model.classfile.References;

import org.apache.bcel.classfile.ExceptionTable;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.generic.ANEWARRAY;
import org.apache.bcel.generic.ArrayInstruction;
import org.apache.bcel.generic.ArrayType;
import org.apache.bcel.generic.CHECKCAST;
import org.apache.bcel.generic.CodeExceptionGen;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.ConstantPushInstruction;
import org.apache.bcel.generic.EmptyVisitor;
import org.apache.bcel.generic.FieldInstruction;
import org.apache.bcel.generic.INSTANCEOF;
import org.apache.bcel.generic.Instruction;
import org.apache.bcel.generic.InstructionConstants;
import org.apache.bcel.generic.InstructionHandle;
import org.apache.bcel.generic.InvokeInstruction;
import org.apache.bcel.generic.LocalVariableInstruction;
import org.apache.bcel.generic.MethodGen;
import org.apache.bcel.generic.NEW;
import org.apache.bcel.generic.ReturnInstruction;
import org.apache.bcel.generic.Type;

public class BcelMethodInfo extends BaseMethodInfo 
{
	
	BcelMethodInfo(Method imete, MethodGen mg, BcelClassParser parent)
	{
		
		super(imete.getAccessFlags(), imete.getName(), imete.getSignature());
		
		
		// Get the exceptions.
		
		ExceptionTable et = imete.getExceptionTable();
		// A method without an exception table keeps whatever exceptions BaseMethodInfo starts
		// with.
		if (et != null)
		{
			String exceptionNames[] = et.getExceptionNames();
			super.setExceptions(ClassName.ofAll(exceptionNames, true));
		}

		// Get the body, and use this to create the Code attribute.
		ReferenceCollector rc = new ReferenceCollector(mg, parent);
		// Abstract and native methods get no CodeInfo at all, rather than an empty one.
		if (rc.hasBody) 
			super.setCode(new CodeInfo(rc.refs));
		
	
	}
	
	
	
	/**
	 * Returns the class name of a reference type (or of an array's basic
	 * type), or null for basic types.
	 */
	private static String typeClassName(Type t) 
	{
		// Arrays recurse to their element type, so String[][] resolves through String, and an
		// array of a basic type ends in null.
		if (t instanceof ArrayType) 
			return typeClassName(((ArrayType) t).getBasicType());
		
		// Type codes up to 12 give null; any higher code gives the type's printed dotted name,
		// which addType converts to slash form.
		return t.getType() <= 12 ? null : t.toString();
	}
	
	
	private class ReferenceCollector extends EmptyVisitor 
	{
		private ConstantPoolGen cp;
		
		final boolean hasBody;
		
		final References refs = new References();
		
		
		
		ReferenceCollector(MethodGen mg, BcelClassParser parent)
		{
			// Held only while the constructor runs: the visit methods resolve operands through it,
			// so they must not be invoked after it is cleared below.
			cp = mg.getConstantPool();
			
			
			// Only matter if it's not abstract or native.
			
			hasBody = !mg.isAbstract() && !mg.isNative();
			
			
			if (hasBody)
			{
				for (
					InstructionHandle handle = mg.getInstructionList().getStart(); 
					handle != null; 
					handle = handle.getNext())
				{
					Instruction i = handle.getInstruction();
					
					// Instructions skipped here add nothing to refs; the rest are dispatched to
					// the visit methods below.
					if (!isSimpleInstruction(i))
						i.accept(this);
				}
				
				
				// Add all the exception handlers.
				
				CodeExceptionGen[] cegs = mg.getExceptionHandlers();
				for (int i = 0; i < cegs.length; i++)
				{
					Type t = cegs[i].getCatchType();
					
					// A null catch type adds nothing; others go from dotted to slash form, e.g.
					// java.io.IOException becomes java/io/IOException.
					if (t != null)
						refs.add(t.toString().replace('.', '/'));
				}
			}
					
			
			// Release the constant pool.
			cp = null;
		}
		
		private void addType(Type t) 
		{
			String s = typeClassName(t);
			
			// Basic types and arrays of them give null and are not added.
			if (s != null)
				refs.add(s.replace('.', '/'));
		}
		
		
		private boolean isSimpleInstruction(Instruction i)
		{
			short op = i.getOpcode();
			
			// True means skip: BCEL's shared INSTRUCTIONS table has an entry for the opcode, and
			// the instruction is neither a constant push nor a return.
			return 
				InstructionConstants.INSTRUCTIONS[op] != null
				
				// These can be constant!
				&& !(i instanceof ConstantPushInstruction)
				
				&& !(i instanceof ReturnInstruction);
		}
	
		
		
		
		public void visitLocalVariableInstruction(LocalVariableInstruction i) 
		{
			if (i.getOpcode() != 132)
				;
		
		}
		
		public void visitArrayInstruction(ArrayInstruction i) 
		{
			addType(i.getType(cp));
		}
		
		public void visitINSTANCEOF(INSTANCEOF i) 
		{
			addType(i.getType(cp));
		}
		
		public void visitCHECKCAST(CHECKCAST i) 
		{
		}
		
		public void visitReturnInstruction(ReturnInstruction i) 
		{
		}
	
		public void visitNEW(NEW i) 
		{
			addType(i.getType(cp));
		}
	
		public void visitANEWARRAY(ANEWARRAY i) 
		{
			addType(i.getType(cp));
		}
	
		public void visitFieldInstruction(FieldInstruction i) 
		{
			

			// The owner comes from parsing the signature of the referenced class type; it is
			// recorded together with the field's name and signature.
			ClassName owner = TypeDescriptor.parse(
					i.getReferenceType(cp).getSignature())
					.getClassName();
			
			refs.addField(
				owner.toString(), 
				i.getFieldName(cp), 
				i.getSignature(cp));
		}
	
		public void visitInvokeInstruction(InvokeInstruction i) 
		{
			// Same owner lookup as for fields; the method's name and signature are recorded under
			// that owner.
			ClassName owner = TypeDescriptor
				.parse(i.getReferenceType(cp).getSignature())
				.getClassName();
			
			refs.addMethod(
				owner.toString(), 
				i.getMethodName(cp), 
				i.getSignature(cp));
		}
	}
}
