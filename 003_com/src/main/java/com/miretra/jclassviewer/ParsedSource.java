/*
 * Parses Java source with JSourceParser and walks the syntax tree depth first. It records each
 * type declaration, nested types and anonymous ones included, with its members, first line and
 * nearest preceding comment token. currentType acts as a cursor. openType adds a new TypeEntry
 * under it and moves into it, visit moves back to outer after the node's children, and field and
 * method entries attach to whatever currentType is. Each type is also indexed in typeMap by the
 * binary name built from packageName and its chain of outer names; findType looks types up there.
 */
package com.miretra.jclassviewer;

import com.brix.jsrcparser.ASTNode;
import com.brix.jsrcparser.JSourceParser;
import com.brix.jsrcparser.ParseException;
import com.brix.jsrcparser.Token;
import com.miretra.classfile.descriptor.ClassName;
import com.miretra.util.MethodSignature;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A model of a java source file that accepts inputstream and parses
 * the js for inner types and methods.  Includes line numbers for
 * cross reference.
 * 
 */

public class ParsedSource {
	
	/**
	 * Holds only types opened while no type was current; nested ones live in their outer entry's
	 * members.
	 */
	private final List types = new ArrayList();
	private TypeEntry currentType = null;
	private String packageName = null;
	/**
	 * Keys are the ClassName values from getBinaryName. A second type with the same binary name
	 * replaces the first.
	 */
	private Map typeMap = new HashMap();
	
	
	/**
	 * The stream is closed even when parsing throws; a ParseException still reaches the caller.
	 */
	public ParsedSource(InputStream strm) throws IOException, ParseException {
		try {
			visit(JSourceParser.parse(strm));	
		} finally {
			try { strm.close(); } catch (Exception e) {}
		}
		
	}
	
	private void visit(ASTNode node) {
		//b4 visiting children
		boolean newType = false; 
		switch (node.getTypeId()) {
			case 1:
				this.packageName = node.getChildNodeAt(0).toLogicalString();
				break;
			case 4:
			case 7:
				openType(node, false, false);
				newType = true;
				break;
			case 6:
				// A kind 6 node opens an anonymous type unless its parent is of kind 5.
				if (node.getParent().getTypeId() != 5) {
					openType(node, false, true);
					newType = true;
				}
				break;
			case 10:
			case 11:
				openType(node, true, false);
				newType = true;				
				break;
			case 14:
				addFieldDecls(node);
				break;
			// Child 0 gives the result type. The first child of child 1 is the name token, and its
			// child node 0 holds the parameters.
			case 19:
			{
				//result type, method name and parameters
				ASTNode resultDecl = node.getChildNodeAt(0);
				ASTNode methodDecl = node.getChildNodeAt(1);
				Token t = (Token)methodDecl.getChildAt(0);

				ASTNode methodParams = methodDecl.getChildNodeAt(0);
				addMethod(node, resultDecl, t.toString(), methodParams, node.getFirstToken().beginLine);
				break;
			}
			case 23:
				// The method entry takes the enclosing type's simple name. With no result node,
				// addMethod uses that name as the result too, e.g. Foo gives name Foo, result Foo.
				addMethod(node, null, currentType.simpleName, node.getChildNodeAt(0), node.getFirstToken().beginLine);
				break;
		}
		//visit children
		for (int i = 0; i < node.getNumChildNodes(); i++) {
			visit(node.getChildNodeAt(i));
		}
		//after visiting children
		if (newType) {
			currentType = currentType.outer;
		}
	}
	
	/**
	 * Follows the specialToken chain from the node's first token and returns the first token of
	 * kind 3 or 4, or null if there is none.
	 */
	private String extractComment(ASTNode node) {
		String comment = null;
		if (node.getFirstToken()!=null) {
			for (
				Token sp = node.getFirstToken().specialToken; 
				sp != null && comment==null; 
				sp = sp.specialToken
			) {
				switch (sp.kind) {
					case 3:
					case 4:
						comment = sp.toString();
				}
			}							
		}
		return comment;
	}
	
	
	
	private void printComments(ASTNode node) {
		int commentLines = 0;
		for (Token t = node.getFirstToken(); t!=null; t = t.next) {
			Token sp = t.specialToken;
			if (sp!=null) {
				//gather comments
				String comment = null;
				for ( ; sp != null; sp = sp.specialToken) {
					switch (sp.kind) {
						case 3:
						case 4:
							comment = sp.toString();
						case 2:
							commentLines += (sp.endLine - sp.beginLine + 1); 
							break;
					}
				}
				if (comment!=null && t.next!=null) {
					System.out.println(t.next + "-" + comment);
					System.out.println();
				}
			}	
		}
	}	
	
	private void openType(ASTNode node, boolean isInt, boolean isAnon) {		
		String tName;
		if (!isAnon) { 
			tName = node.getChildNodeAt(0).getChildAt(1).toString();
		} else {
			// The enclosing type's counter is raised first, so numbering starts at 1: the second
			// anonymous type directly inside Outer is named "2", giving Outer$2.
			currentType.anonymousCount++;
			tName = String.valueOf(currentType.anonymousCount);
		}
		TypeEntry te = new TypeEntry(isInt, tName, currentType, node.getFirstToken().beginLine, extractComment(node));
		if (currentType!=null) {
			currentType.members.add(te);
		} else {
			types.add(te);
		}
		currentType = te;
		
		typeMap.put(te.getBinaryName(), te);
		
	}
	
	/**
	 * Child 0 is the declared type and each later child is one declarator. "int a, b;" makes two
	 * property entries that share the declaration's line, node and comment.
	 */
	private void addFieldDecls(ASTNode node) {
		
		String type = node.getChildNodeAt(0).toLogicalString();
		for (int i = 1; i < node.getNumChildNodes(); i++) {
			ASTNode vdn = node.getChildNodeAt(i);
			String pName = vdn.getChildNodeAt(0).getChildAt(0).toString();
			MethodSignature ms = new MethodSignature(pName, type);
			currentType.members.add(new MemberEntry(ms, node.getFirstToken().beginLine, node, extractComment(node)));
		}
		
	}		
	
	private void addMethod(ASTNode methodNode, ASTNode resultNode, String methodName, ASTNode params, int line) {
		String result = resultNode==null ? methodName : resultNode.toLogicalString();
		int paramCount = params.getNumChildNodes();
		String[] pTypes = new String[paramCount];
		for (int i = 0; i < paramCount; i++) {
			// Each parameter's type text comes from that parameter node's first child.
			pTypes[i] = params.getChildNodeAt(i).getChildNodeAt(0).toLogicalString();	
		}
		MethodSignature ms = new MethodSignature(methodName, result, pTypes);		
		currentType.members.add(new MemberEntry(ms, line, methodNode, extractComment(methodNode)));		
	}	
	
	/**
	 * The lookup uses ClassName equality against keys from getBinaryName, so theClass must
	 * be in the same slashed, '$'-joined form.
	 */
	public TypeEntry findType(ClassName theClass) {
		return (TypeEntry)typeMap.get(theClass);
	}
	
	
	public static void main(String[] args) throws Exception {
		// The optional second argument is looked up with findType and printed after the structure.
		if (args.length == 0) {
			System.out.println("Usage: " + ParsedSource.class.getName() + " <java-source-file> [<class-name, e.g. a/b/Outer$Inner>]");
			return;
		}
		ParsedSource jc = new ParsedSource(new FileInputStream(args[0]));
		jc.print(System.out);
		if (args.length > 1)
			System.out.println(args[1] + ": " + jc.findType(ClassName.fromInternalName(args[1])));
	}	
	
	public void print(PrintStream out) {
		for (int i = 0; i < types.size(); i++) {
			print(out, (TypeEntry)types.get(i), "");
		}
	}
	
	/**
	 * Prints a type, then its members in order, with four more spaces of indent per nesting level.
	 */
	private void print(PrintStream out, TypeEntry te, String indent) {
		out.print(indent);
		out.print(te);
		out.print(" { // ");
		out.println(te.getBinaryName());
		for (int i = 0; i < te.members.size(); i++) {
			Object o = te.members.get(i);
			if (o instanceof TypeEntry) {
				print(out, (TypeEntry)o, indent+"    ");
			} else {
				out.print(indent);
				out.print("    ");
				out.println(o);
			}
		}
		out.print(indent);
		out.println("}");
	}

	public class TypeEntry  {
		
		public final boolean isInterface;
		public final TypeEntry outer;
		public final String simpleName;
		public final int line;
		public final List members = new ArrayList();
		/**
		 * Counts the anonymous types opened directly inside this type and supplies their numeric
		 * names.
		 */
		public int anonymousCount = 0;
		public final String comment;
		
		TypeEntry(boolean isInterface, String name, TypeEntry outer, int line, String comment) {
			this.isInterface = isInterface;
			this.simpleName = name;
			this.outer = outer;
			this.line = line;
			this.comment = comment;
		}
		
		public String toString() {
			return String.valueOf(isInterface ? "interface " : "class ") + simpleName;
		}


		/**
		 * Read from the enclosing ParsedSource at call time. With package a.b and Outer containing
		 * Inner, the result is a/b/Outer$Inner; anonymous type 1 inside Inner gives
		 * a/b/Outer$Inner$1.
		 */
		public ClassName getBinaryName() {
			StringBuffer sb = new StringBuffer();
			sb.append(simpleName);
			for (TypeEntry osub = outer; osub!=null; osub = osub.outer) {
				sb.insert(0, "$");
				sb.insert(0, osub.simpleName);
			}
			if (packageName!=null) {
				sb.insert(0,'/');
				sb.insert(0, packageName.replace('.','/'));
			}
			return ClassName.fromInternalName(sb.toString());
		}


		/**
		 * Properties match by name alone. Methods must match name and parameter count, and each
		 * query parameter must end with the candidate's: "java.lang.String" matches a declared
		 * "String". Nested TypeEntry members are skipped, and the first match in declaration order
		 * wins.
		 */
		public MemberEntry findMember(MethodSignature ms) {
			if (ms==null) return null;
			for (Iterator it = members.iterator(); it.hasNext(); ) {
				Object o = it.next();	
				if (o instanceof MemberEntry) {
					MemberEntry me = (MemberEntry)o;
					MethodSignature candi = me.key;
					if (ms.isProperty() && candi.isProperty()) {
						if (ms.getName().equals(candi.getName())) {
							return me;
						}
					} else if (ms.isMethod() && candi.isMethod()) {
						if (ms.getName().equals(candi.getName())) {
							if (ms.getParamCount()==candi.getParamCount()) {
								//test individual parameters - test for ends-with for class name
								boolean ok = true;
								for (int i = 0; i < candi.getParamCount(); i++) {
									String c = candi.getParam(i);
									String j = ms.getParam(i);
									if (!j.endsWith(c)) {
										ok = false;
										break;
									}
								}
								if (ok) {
									return me;
								}
							}
						}
					}
				}
			}
			return null;
		}
		
	}

	public class MemberEntry {

		public MethodSignature key;
		public int line;
		public ASTNode node;
		public String comment;
		
		MemberEntry(MethodSignature key, int line, ASTNode node, String comment) {
			this.key = key;
			this.line = line;
			this.node = node;
			this.comment = comment;
		}
		
		public String toString() {
			// Appends the first token's special token, the text just before the member, so "null"
			// shows when there is none.
			return key.toString() + "-" + node.getFirstToken().specialToken;
		}
		
		
		
	}	

}
