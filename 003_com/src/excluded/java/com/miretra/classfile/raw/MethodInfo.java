/*
 * Reads one method entry from a class file stream into a BaseMethodInfo. Flags, name and
 * descriptor are read first, then the attribute set, which supplies the exceptions. When a Code
 * attribute exists, its instructions are analysed into a CodeInfo carrying the references, the
 * adjusted instruction count and two constant counts.
 */
package com.miretra.classfile.raw;

import com.miretra.analysis.model.classfile.BaseMethodInfo;
import com.miretra.analysis.model.classfile.ClassFileException;
import com.miretra.analysis.model.classfile.CodeInfo;

import java.io.DataInputStream;
import java.io.IOException;

public class MethodInfo extends BaseMethodInfo 
{
	
	private final AttributeSet attributes;
	
	private final ConstantPool constantPool;

	MethodInfo(ConstantPool pool, DataInputStream dataInputStream)
		throws IOException, ClassFileException
	{
		// Arguments are evaluated left to right, so the stream is read in entry order: access
		// flags, name index, descriptor index.
		super(
			dataInputStream.readUnsignedShort(), 
			pool.get(dataInputStream.readUnsignedShort()).toString(),
			pool.get(dataInputStream.readUnsignedShort()).toString()
		);
		
		
			this.constantPool = pool;

			attributes = new AttributeSet(dataInputStream, constantPool);
			
			// Add all the exceptions.
			super.setExceptions(attributes.getExceptions());
				
			CodeAttribute code = getCode();
			
			if (code != null) 
			{
				CodeAnalyzer analysis = code.readInstructions();
				// The constant count is computed twice: once counting switch cases, and once
				// counting each switch instruction as one.
				super.setCode(
					new CodeInfo(
						analysis.getBranchTargets(), 
						analysis.getAdjustedInstructionCount(), 
						analysis.getAdjustedConstantCount(false), 
						analysis.getAdjustedConstantCount(true)));
			}
	}



	/**
	 * @return the Code attribute, or null if the method has none.
	 */
	public CodeAttribute getCode() 
	{
		// Null when no Code attribute was read; an attribute under that name that is not a
		// CodeAttribute makes the cast throw.
		return (CodeAttribute) 
			attributes.get("Code"); 
	}

}
