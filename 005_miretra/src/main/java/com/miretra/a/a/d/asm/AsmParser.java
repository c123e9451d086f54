/*
 * Adapts ASM to the ClassReader2 contract: read parses the whole stream into an AsmClassInfo and
 * closes the stream whether or not parsing succeeds.
 */
package com.miretra.a.a.d.asm;

import com.miretra.bytecode.model.ClassFormatException;
import com.miretra.bytecode.model.ClassInfo;
import com.miretra.bytecode.model.ClassReader2;
import com.miretra.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;

import org.objectweb.asm.ClassReader;

public class AsmParser extends ClassReader2 {

	@Override
	public String getFormatName() {
		// Label used to identify this parser, as in the benchmark's log output.
		return "asm";
	}

	@Override
	public ClassInfo read(InputStream classStream, String debugName)
			throws ClassFormatException, IOException {

		try {
	        ClassReader reader = new ClassReader(classStream);
  	        return new AsmClassInfo(reader);
        } finally {
        	IoUtils.closeQuietly(classStream);
        }
	}

}
