/*
 * Parses a class file stream with BCEL's ClassParser and wraps the resulting JavaClass in a
 * BcelClassInfo, passing itself along as the parent that each method info receives.
 */
package com.miretra.classfile.bcel;

import com.miretra.analysis.model.classfile.ClassFileException;
import com.miretra.analysis.model.classfile.ClassFileInfo;
import com.miretra.analysis.model.classfile.ClassFileParser;

import java.io.IOException;
import java.io.InputStream;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.JavaClass;

/**
 *  A class parser that uses the Byte Code Engineering Library.
 *
 */
public class BcelClassParser extends ClassFileParser  
{
	@Override
	public String formatName() { return "bcel"; }

	@Override
	public ClassFileInfo parseClass(
		InputStream is,
		String name)
		throws ClassFileException, IOException
	{
		// name is given to BCEL as the file name only; BcelClassInfo takes the class name from the
		// parsed JavaClass.
		ClassParser cp = new ClassParser(is, name);
		JavaClass jc = cp.parse();
		
		return new BcelClassInfo(jc, this);
	}

}
