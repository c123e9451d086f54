/*
 * Class reader named "hw" that parses a stream with ClassFileReader and closes the stream
 * afterwards, whether parsing succeeds or throws.
 */
package com.miretra.bytecode.reader;

import com.miretra.bytecode.model.ClassFormatException;
import com.miretra.bytecode.model.ClassInfo;
import com.miretra.bytecode.model.ClassReader2;
import com.miretra.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;

public class HwClassFormat extends ClassReader2 {

	@Override
	public String getFormatName () { return "hw"; }
	
	@Override
	public ClassInfo read (InputStream in, String location) throws ClassFormatException, IOException {
		try {
			return new ClassFileReader (in);
		} finally {
			IoUtils.closeQuietly (in);
		}
	}
}
