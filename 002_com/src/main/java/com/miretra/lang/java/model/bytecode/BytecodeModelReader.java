/*
 * Reads a class file stream into a BytecodeClassModel through ASM and closes the stream on both
 * success and failure.
 */
package com.miretra.lang.java.model.bytecode;

import com.miretra.lang.java.model.ClassModel;
import com.miretra.lang.java.model.ClassModelReader;
import com.miretra.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

import org.objectweb.asm.ClassReader;

public class BytecodeModelReader extends ClassModelReader {

	public ClassModel read(InputStream in, String description) throws IOException {

		try {
			// ClassReader reads the whole stream in its constructor, so the model is built from
			// its in-memory copy before the stream is closed.
			ClassReader cr = new ClassReader(in);

			return new BytecodeClassModel(cr);
			
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}

}
