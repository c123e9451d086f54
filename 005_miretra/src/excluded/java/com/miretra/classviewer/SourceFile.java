/*
 * Wraps one source stream that belongs to a JClassModel and maps class and member references to
 * source line numbers. findLine first asks the compiled class model, through findLineFor, for the
 * first line in a method's line number table. Only when that gives -1 does it fall back to a
 * SourceIndex parsed from the stream. getIndex builds that index on first use and caches it, and
 * it records a parse failure so the stream is never parsed a second time.
 */
package com.miretra.classviewer;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classfile.descriptor.MemberRef;
import com.miretra.classfile.descriptor.MethodDescriptor;
import com.miretra.lang.java.classfile.model.ClassModel;
import com.miretra.lang.java.classfile.model.CodeModel;
import com.miretra.lang.java.classfile.model.MethodModel;
import com.miretra.util.files.StreamUtils;
import com.miretra.util.streams.StreamSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SourceFile {
	
	private final JClassModel owner;
	private final StreamSource stream;
	private SourceIndex index;
	/**
	 * Set when building the index failed; once it is non-null, getIndex stops trying and keeps
	 * returning null.
	 */
	private Exception parseError;
	
	public SourceFile(JClassModel owner, StreamSource stream) {
		this.owner = owner;
		this.stream = stream;
	}
	
	public String toString() {
		return stream.toString();
	}
	
	public InputStream openStream() throws IOException {
		return stream.openStream();
	}
	
	/**
	 * Reads the whole stream into memory and decodes it with the platform default charset, since
	 * ByteArrayOutputStream.toString() takes no charset.
	 */
	public String readText() throws IOException {
		InputStream in = null;
		try {
			in = stream.openStream();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			StreamUtils.copy(in, os);
			return os.toString();
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				// If openStream threw, in is still null, and the exception from this call is
				// swallowed along with any close failure.
				in.close();
			} catch (Exception ignore) {				
				// ignore
			}
		}
	}
	
	public int findLine(ClassName cName, MemberRef mRef) {
		int line = -1;
		if (mRef != null && mRef.isMethod()) {
			MethodDescriptor mDesc = (MethodDescriptor) mRef.getDescriptor();
			line = findLineFor(cName, mRef.getName(), mDesc);			
		}
		
		// Falls back to the parsed source: the class's own line, narrowed to the member's line
		// when a matching member entry exists. getIndex() must run before index is read, because
		// only getIndex fills that field.
		if (line == -1 && getIndex() != null) {
			SourceIndex.ClassEntry ce = index.getEntry(cName);
			if (ce != null) {
				line = ce.line;
				if (mRef != null) {
					SourceIndex.MemberEntry me = ce.findMember(mRef.toUtilMember());
					if (me != null) {
						line = me.line;
					}
				}
			}
		}
		
		if (line > 0 && mRef != null && mRef.isMethod()) {
			// methods report the line before the one found
			line--;
		}
		
		return line;
	}
	
	public int findLineFor(ClassName cName, String methodName, MethodDescriptor mDesc) {
		ClassModel cModel = owner.getModel(cName);
		if (cModel != null) {
			MethodModel mModel = cModel.getMethod(methodName, mDesc);
			if (mModel != null) {
				CodeModel code = mModel.getCode();
				if (code != null) {
					// Line of the first entry in the method's line number table; a class, method
					// or code body that cannot be found gives -1 instead.
					return code.getLineNumberTable().getFirstLine();  
				}
			}
		}
		
		return -1;
	}
		
	/**
	 * Returns null when parsing failed, now or on an earlier call.
	 */
	public SourceIndex getIndex() {
		if (index == null && parseError == null) {
			InputStream din = null;
			try {
				din = stream.openStream();
				index = new SourceIndex(din);				
			} catch (Exception e) {
				parseError = e;
			} finally {
				try {
					din.close();
				} catch (Exception ignore) {					
				}
			}
		}
		
		return index;
	}
}
