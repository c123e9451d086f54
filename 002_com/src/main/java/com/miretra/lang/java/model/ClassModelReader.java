package com.miretra.lang.java.model;

import com.miretra.lang.java.classpath.ClassPathResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Turns a .class byte stream into a ClassModel.
 */
public abstract class ClassModelReader {

	/**
	 * Reads a class model from the specified stream. Note that the stream must
	 * point to the start of a valid .class file.
	 * 
	 * @param in the stream to read from
	 * @param description a description of where the stream comes from
	 * @return the class model.
	 * @throws IOException
	 * @throws ModelException
	 */
	public abstract ClassModel read(InputStream in, String description) throws ModelException, IOException;

	/**
	 * The opened stream is handed to the abstract read; BytecodeModelReader closes it in a finally
	 * block.
	 */
	public final ClassModel read(ClassPathResource res) throws ModelException, IOException {
		return read(res.open(), res.toString());
	}

	public final ClassModel read(File file) throws ModelException, IOException {
		return read(new FileInputStream(file), file.getAbsolutePath());
	}

}
