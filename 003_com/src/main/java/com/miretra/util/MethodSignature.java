/*
 * Holds a method or property signature as a name, a return type and a parameter list, parsed from
 * text such as "name(a,b):type". Parsing allows at most one colon, one opening bracket and one
 * closing bracket. equals and hashCode both work on the toString text, so they stay consistent
 * with each other.
 */
package com.miretra.util;

import java.util.StringTokenizer;

/**
 * <p>
 * Simple class for representing a method signature (without access and/or
 * throws specifiers).
 * </p>
 * 
 */
public class MethodSignature {

	private String name_;

	private String[] params_;

	private String returnType_;

	/**
	 * True for a signature without brackets, meaning it has no parameter list at all.
	 */
	private boolean property_;

	public MethodSignature(String name_, String returnType_, String[] params_) {
		this.name_ = name_;
		this.returnType_ = returnType_;
		this.params_ = params_;
		this.property_ = false;
	}

	/**
	 * Builds a property: it has no brackets in toString and an empty parameter array.
	 */
	public MethodSignature(String name_,String returnType_) {
		this.name_ = name_;
		this.returnType_ = returnType_;
		this.params_ = new String[0];
		this.property_ = true;
	}

	/**
	 * Example: "get(int,String):void" splits at the colon at index 15 into body "get(int,String)"
	 * and return type "void". The '(' at index 3 gives the name "get", and the ')' at index 14
	 * bounds the text "int,String", which yields two parameters. For "size:int" there is no '(',
	 * so the result is property "size", and params_ stays null.
	 */
	public MethodSignature(String signature_) {
		int pos = indexOfSingle(signature_, ':');
		if (pos == -1) {
			throw new IllegalArgumentException("All signatures must contain a colon!");
		}
		String body_ = signature_.substring(0, pos);
		returnType_ = signature_.substring(pos + 1);

		pos = indexOfSingle(signature_, '(');
		if (pos == -1) {
			property_ = true;
			name_ = body_;
		} else {
			int pos2 = indexOfSingle(body_, ')');
			// A ')' that is missing, or that comes before the '(', is rejected.
			if (pos2 == -1 || pos2 < pos) {
				throw new IllegalArgumentException("Illegal brackets");
			}
			property_ = false;

			name_ = body_.substring(0, pos);

			// The whole list and each token are trimmed, so "(int, String)" yields "String"
			// without a leading space. toString rejoins with ", ", so "f(a,b):v" prints as "f(a,
			// b):v" and roundTrip reports a mismatch.
			String paramText_ = body_.substring(pos + 1, pos2).trim();
			if (paramText_.length() > 0) {

				StringTokenizer tokenizer_ = new StringTokenizer(paramText_, ",");
				int n = tokenizer_.countTokens();
				params_ = new String[n];
				for (int i = 0; i < n; i++) {
					params_[i] = tokenizer_.nextToken().trim();
				}

			} else {
				params_ = new String[0];
			}

		}
	}

	/**
	 * @throws IllegalArgumentException
	 *             if there are multiple instances of the specified character in
	 *             <code>value_</code>.
	 */
	private int indexOfSingle(String value_, char char_) {
		int pos = value_.indexOf(char_);
		int pos2 = pos == -1 ? -1 : value_.lastIndexOf(char_);
		if (pos != pos2) {
			throw new IllegalArgumentException("More than one occurrence of character " + char_ + " in string '" + value_ + "'");
		}
		return pos;
	}

	public String getName() {
		return name_;
	}

	public String getReturnType() {
		return returnType_;
	}

	public boolean isProperty() {
		return property_;
	}
	
	public boolean isMethod() {
		return !property_;
	}

	public int getParamCount() {
		// A property parsed from text leaves params_ null, so that case counts as zero parameters.
		return params_ == null ? 0 : params_.length;
	}

	public String getParam(int index_) {
		return params_[index_];
	} 

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer buffer_ = new StringBuffer();
		buffer_.append(name_);
		if (isMethod()) {
			buffer_.append("(");
			for (int i = 0; i < getParamCount(); i++) {
				if (i > 0) {
					buffer_.append(", ");
				}
				buffer_.append(getParam(i));
			}
			buffer_.append(")");
		}
		buffer_.append(":");
		buffer_.append(returnType_);
		return buffer_.toString();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object object_) {
		// Any object with the same toString text counts as equal, including a plain String.
		return object_ == null ? false : toString().equals(object_.toString());
	}

	public int hashCode() {
		return toString().hashCode();
	}

	/**
	 * Parses the text and prints it back, writing the input and output to standard output. It
	 * returns whether the two are identical.
	 */
	public static boolean roundTrip(String s_) {
		String round_ = new MethodSignature(s_).toString();
		boolean result_ = round_.equals(s_);
		if (!result_) {
			System.out.println("MISMATCH WARNING");
		}
		System.out.println("IN  : " + s_);
		System.out.println("OUT : " + round_);
		System.out.println();
		return result_;
	}
	

}
