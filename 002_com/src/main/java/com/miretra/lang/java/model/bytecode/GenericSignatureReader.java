/*
 * Walks a generic signature with the ASM SignatureReader and records every class type it names
 * into a ReferenceSet. Parsing runs inside the constructor. Each nested visitor callback returns
 * this, so array elements, bounds, supertypes, parameters, return and exception types and type
 * arguments all reach the same visitClassType. Type variables, base types and inner-class suffixes
 * add nothing.
 */
package com.miretra.lang.java.model.bytecode;

import com.miretra.lang.java.model.ReferenceSet;
import com.miretra.logging.HeadwayLogger;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.signature.SignatureReader;
import org.objectweb.asm.signature.SignatureVisitor;

public class GenericSignatureReader extends SignatureVisitor {

    private final ReferenceSet target;
	static boolean verbose=false;
	
	GenericSignatureReader(String signature,ReferenceSet target) {
		super(Opcodes.ASM9);
		this.target=target;
		SignatureReader reader=new SignatureReader(signature);
		// A failure is logged and swallowed, so references added before it remain in target.
		try{
			reader.accept(this);
		}catch (Exception e) {
			HeadwayLogger.warning("Error reading generics signature "+signature +". Stack trace follows");
			HeadwayLogger.logStackTrace(e);
		}
	}

	private void addClassReference(String name) {
		// Per-name catch: one bad name is logged and the walk continues with the rest.
		try{
		    TypeReferences.addReference(target,name);	
		}catch (Exception e) {
			HeadwayLogger.warning("Error in GenericsHandler: Failed to add class reference for "+name);
			HeadwayLogger.logStackTrace(e);
		}
	}

	@Override
	public void visitFormalTypeParameter(String name) {
	}

	public void visitClassType(String name) {
		addClassReference(name);
	}

	public void visitInnerClassType(String name) {
	}

	public void visitTypeArgument() {
	}

	@Override
	public void visitBaseType(char descriptor) {
	}

	@Override
	public void visitTypeVariable(String name) {
	}

	@Override
	public void visitEnd() {
	}

	public SignatureVisitor visitArrayType() {
		return this;
	}

	public SignatureVisitor visitClassBound() {
		return this;
	}

	public SignatureVisitor visitSuperclass() {
		return this;
	}

	public SignatureVisitor visitInterface() {
		return this;
	}

	public SignatureVisitor visitParameterType() {
		return this;
	}

	public SignatureVisitor visitInterfaceBound() {
		return this;
	}

	public SignatureVisitor visitExceptionType() {
		return this;
	}

	public SignatureVisitor visitReturnType() {
		return this;
	}

	public SignatureVisitor visitTypeArgument(char wildcard) {
		return this;
	}
}
