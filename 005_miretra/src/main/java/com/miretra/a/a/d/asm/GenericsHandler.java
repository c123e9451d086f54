/*
 * Walks a generic signature with ASM's SignatureReader and adds every class named in it to a
 * ReferenceSet. All parsing happens in the constructor. Each visit method that descends into a
 * nested type returns this same visitor, so type arguments, bounds, supertypes, parameters, return
 * types and exception types all reach visitClassType. Type variables, primitive types and
 * inner-class suffixes are ignored.
 */
package com.miretra.a.a.d.asm;

import com.miretra.bytecode.model.ReferenceSet;
import com.miretra.logging.HeadwayLogger;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.signature.SignatureReader;
import org.objectweb.asm.signature.SignatureVisitor;

/**
 * Handler for generics signatures in the ASM byte code parser
 */
public class GenericsHandler extends SignatureVisitor {

	private final ReferenceSet references;
	static boolean debug = false;


	GenericsHandler(String signature, ReferenceSet references) {
		super(Opcodes.ASM9);
		this.references = references;

		SignatureReader reader = new SignatureReader(signature);
        try {
            // A malformed signature is logged with its stack trace and any references added before
            // the error are kept, so parsing of the enclosing member continues.
            reader.accept(this);
        } catch (Exception ex) {
            HeadwayLogger.warning("Error reading generics signature "+signature+". Stack trace follows");
            HeadwayLogger.logStackTrace(ex);
        }
    }


	private void addClassReference(String name) {
		try {
			DescriptorUtil.addClassReference(references, name);
		} catch (Exception ex) {
			HeadwayLogger.warning("Error in GenericsHandler: Failed to add class reference for " + name);
			HeadwayLogger.logStackTrace(ex);
		}
	}


	public void visitClassType(String name) {
		addClassReference(name);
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

	public SignatureVisitor visitTypeArgument(char arg0) {
		return this;
	}

	public void visitFormalTypeParameter(String arg0) {

	}

	public void visitTypeArgument() {

	}

	/**
	 * The inner-class part arrives as a simple name after its outer class, which visitClassType
	 * has already recorded.
	 */
	public void visitInnerClassType(String arg0) {

	}

	public void visitBaseType(char arg0) {

	}

	public void visitTypeVariable(String arg0) {

	}

	public void visitEnd() {

	}

}
