/*
 * Parses a Code attribute body. It reads past the stack and locals limits, keeps the bytecode,
 * collects the class of every typed exception handler into a set and reads the nested attribute
 * table. getInstructions decodes the bytecode into a new InstructionList on each call and appends
 * the caught types after the instructions.
 */
package com.miretra.bytecode.reader;

import com.miretra.bytecode.model.ClassFormatException;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CodeAttribute extends Attribute2 {
	
	/** byte code instructions */
	private final byte[] code;
	
	/** types of caught exceptions */
	private final Set exceptionTypes;
	
	/** table of attributes... */
	private final AttributeTable attributes;
	
	public CodeAttribute (
		DataInputStream in,
		ConstantPool pool,
		String name,
		int length
	) throws IOException {
		super (in, pool, name, length, false);
		
		// These are read only to move the stream past the max_stack and max_locals fields.
		int maxStack = in.readUnsignedShort();
		int maxLocals = in.readUnsignedShort ();
		
		code = new byte[in.readInt()];
		in.readFully(code);
		
		exceptionTypes = new HashSet ();
		int excCount = in.readUnsignedShort();
		for (int i=0; i<excCount; i++) {
			int startPc = in.readUnsignedShort();
			int endPc = in.readUnsignedShort();
			int handlerPc = in.readUnsignedShort();
			int catchIndex = in.readUnsignedShort();
			// A catch index of 0 marks a handler that catches everything, so it adds no type.
			if (catchIndex != 0) {
				ConstantEntry.ClassEntry catchClass = (ConstantEntry.ClassEntry)constantPool.getEntry (catchIndex);
				exceptionTypes.add (new ClassRef (catchClass));
			}
		}
		
		attributes = new AttributeTable (in, pool);
	}
	
	/**
	 * Return the list of instructions. The InstructionList is specific
	 * to this attribute info structure.
	 */
	public InstructionList getInstructions () throws ClassFormatException {
		InstructionList il = new InstructionList (true);
		
		for (int i=0; i<code.length;) {
			int opcode = code[i] & 0xff;
			Instruction ins = OpcodeTable.forOpcode (opcode);
			if (ins == null) {
				throw new ClassFormatException ("No instruction for opcode " + Integer.toHexString(opcode));
			}
			
			ins.read (opcode, code, i, constantPool);
			il.addInstruction (opcode, ins);
			int size = ins.getSize();
			// A size below 1 would leave i unchanged and loop forever, so it is rejected as a
			// format error.
			if (size < 1) {
				throw new ClassFormatException ("Size error in instruction " + Integer.toHexString (opcode));
			}
			i += size;
		}
		
		// add the caught exception types to the instruction list
		for (Iterator i=exceptionTypes.iterator(); i.hasNext();) {
			il.addExceptionType ((ClassRef)i.next());
		}
		
		return il;
	}
	
	/** Get the attributes of this code attribute. */
	public AttributeTable getAttributes() {
		return attributes;
	}
}
