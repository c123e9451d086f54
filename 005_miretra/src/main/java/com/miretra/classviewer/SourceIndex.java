/*
 * Parses one Java source stream and indexes its classes and members with their starting lines and
 * leading comments. The constructor parses the stream, closes it, and walks the syntax tree once
 * through indexNode. That walk tracks the enclosing class in currentClass and adds class and
 * member entries beneath it. Top-level classes go in entries and nested ones in their outer
 * class's members, and every class is also stored in entriesByKey under its internal name for
 * getEntry.
 */
package com.miretra.classviewer;

import com.brix.jsrcparser.ASTNode;
import com.brix.jsrcparser.JSourceParser;
import com.brix.jsrcparser.ParseException;
import com.brix.jsrcparser.Token;
import com.miretra.classfile.descriptor.ClassName;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.NamedSignature;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SourceIndex {

	/**
	 * Top-level class entries in source order; nested classes and members hang off them.
	 */
	private final List entries = new ArrayList();
	/**
	 * Innermost class being walked; its chain of outer links acts as the stack of enclosing
	 * classes.
	 */
	private ClassEntry currentClass = null;
	/**
	 * Set from the package declaration and read by ClassEntry.getKey; it stays null when the
	 * source declares no package.
	 */
	private String packageName = null;
	private Map entriesByKey = new HashMap();
	
	public SourceIndex(InputStream in) throws IOException, ParseException {
		
		
		
		try {	
			ASTNode code = JSourceParser.parse(in); 

			indexNode(code);				
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				
			}
		}
		
	}

	/**
	 * Depth-first walk: a node that opens a class makes it current for its children, and
	 * popOnReturn restores the enclosing class once they are done.
	 */
	private void indexNode(ASTNode node) {
		boolean popOnReturn = false;
		// look for types we care about
		switch (node.getTypeId()) {
			
			case 1:
				// package declaration: the package of the keys, no class entry
				this.packageName = node.getChildNodeAt(0).toLogicalString();
				break;
								
			case 4:
			case 7:
				addClassEntry(node, false, false);
				popOnReturn = true;
				break;
			case 6:
				// anonymous class, unless the parent node has type 5
				if (node.getParent().getTypeId() != 5) {
					addClassEntry(node, false, true);
					popOnReturn = true;					
				}
				
				break;
			// These node ids create entries flagged as interfaces.
			case 10: 
			case 11: 
				addClassEntry(node, true, false);
				popOnReturn = true;
				break;
			case 14:
				addImports(node);				
				break;
			case 19:
				// member declaration with a type
				ASTNode typeNode = node.getChildNodeAt(0);				
				ASTNode declNameNode = node.getChildNodeAt(1);
				
				
				// The member name is the declarator's first raw token, and the declarator's first
				// child node is passed on as the parameter list.
				Token nameTok = ((Token)declNameNode.getChildAt(0));
				
				declNameNode = declNameNode.getChildNodeAt(0);
				
				
				addMemberEntry(node, typeNode, nameTok.toString(), declNameNode, node.getFirstToken().beginLine);
				break;
				
			case 23:
				// constructor, named after the current class
				addMemberEntry(node, null, currentClass.name, node.getChildNodeAt(0), node.getFirstToken().beginLine);
				break;
		}		
		
		for (int i=0; i<node.getNumChildNodes(); i++) {			
			indexNode(node.getChildNodeAt(i));
		}
		
		if (popOnReturn) {
			currentClass = currentClass.outer;
		}
		
	}

	private String findComment(ASTNode node) {
		String comment = null;
		if (node.getFirstToken() != null) {
			// Follows the chain of special tokens before the node's first token and keeps the
			// first one of kind 3 or 4; null if there is none.
			for (Token t = node.getFirstToken().specialToken; t != null && comment == null; t = t.specialToken) {
				switch (t.kind) {
					case 3:
					case 4:
						comment = t.toString();							
						break;
				}		
			}
		}
		return comment;
	}
	
	private void logComments(ASTNode node) {
		int cum = 0;
		Token t = node.getFirstToken();
		
		while (t != null) {
			
			// process special tokens
			Token st = t.specialToken;
			
			if (st != null) {
			
				String comment = null;
				
				while (st != null) {
					// Kinds 3 and 4 fall through into kind 2, so they also add their line span to
					// cum, and comment ends up holding the last match in the chain.
					switch (st.kind) {
						case 3:
						case 4:
							comment = st.toString();
						case 2:							
							cum += (st.endLine - st.beginLine) + 1;
					}
					st = st.specialToken;
				}
					
				if (comment != null && t.next != null) {
					HeadwayLogger.info(t.next + "-" + comment);
				}
			
			}
			
			t = t.next;
			
		}		
	}
	
	private void addClassEntry(ASTNode node, boolean isInterface, boolean anon) {
		String className;
		if (!anon) {
			className = node.getChildNodeAt(0).getChildAt(1).toString();	
		} else {
			// Anonymous classes are numbered from 1 per enclosing class, so the first one inside
			// Outer gets the key Outer$1.
			this.currentClass.anonymousCount++;
			className = String.valueOf(currentClass.anonymousCount);
		}
		
		if (className.equals(".")) {
			return;
		}
		
		ClassEntry ce = new ClassEntry(
				isInterface, 
				className, 
				currentClass,
				node.getFirstToken().beginLine,
				findComment(node));
		
		if (currentClass != null) {
			currentClass.members.add(ce);			
		} else {
			entries.add(ce);
		}
		
		currentClass = ce;
		
		// The key is built from the outer chain and packageName, so both must be final by the time
		// the entry is added.
		entriesByKey.put(ce.getKey(), ce);
		
		
	}

	private void addImports(ASTNode node) {
		String className = node.getChildNodeAt(0).toLogicalString();
		
		// Child 0 supplies the class name, and each later child adds one member entry to the
		// current class.
		for (int i=1; i<node.getNumChildNodes(); i++) {			
			
			String name = node.getChildNodeAt(i).getChildNodeAt(0).getChildAt(0).toString();
			
			
			NamedSignature ref = new NamedSignature(name, className);
			
			currentClass.members.add(
				new MemberEntry(
						ref,
						node.getFirstToken().beginLine,
						node,
						findComment(node)));			
		}
	}

	private void addMemberEntry(ASTNode node, ASTNode typeNode, String name, ASTNode params, int line) {
		
		// Constructors pass no type node, so their return type is their own name.
		String returnType = typeNode == null ? name : typeNode.toLogicalString();
		
		int argCount = params.getNumChildNodes();
		String argTypes[] = new String[argCount];
		for (int i=0; i<argCount; i++) {
			argTypes[i] = params.getChildNodeAt(i).getChildNodeAt(0).toLogicalString();
		}
		
		NamedSignature ref = new NamedSignature(name, returnType, argTypes);
		
		currentClass.members.add(
				new MemberEntry(
						ref,
						line,
						node,
						findComment(node)
						));			
		
	}
	
	/**
	 * Returns null when no class in this source has that key.
	 */
	public ClassEntry getEntry(ClassName name) {
		return (ClassEntry) entriesByKey.get(name);
	}
		
	/**
	 * Prints each top-level class, with each nested class indented four spaces more than its outer
	 * class.
	 */
	public void dump(PrintStream out) {
		int i = 0;
		while (i < entries.size()) {
			dumpEntry(out, (ClassEntry) entries.get(i), "");			
			i++;
		}
	}
	
	private void dumpEntry(PrintStream out, ClassEntry c, String indent) {
		out.print(indent);
		out.print(c);
		out.println(" { // " + c.getKey());
		int i = 0;
		while (i < c.members.size()) {
			Object e = c.members.get(i);
			if (e instanceof ClassEntry) {
				dumpEntry(out, (ClassEntry) e, indent + "    ");
			} else {
				out.print(indent);
				out.print("    ");
				out.println(e);
			}
			i++;
		}
		out.print(indent);
		out.println("}");
	}
	
	/**
	 * An inner class, so getKey can read the enclosing index's packageName.
	 */
	public class ClassEntry {
		public final boolean isInterface;
		public final ClassEntry outer;
		public final String name;
		public final int line;
		/**
		 * Holds nested ClassEntry and MemberEntry objects in the order they were added.
		 */
		public final List members = new ArrayList();
		public int anonymousCount = 0;		
		public final String comment;
		
		
		ClassEntry(boolean isInterface, String name, ClassEntry outer, int line, String comment) {
			this.isInterface = isInterface;
			this.name = name;
			this.outer = outer;
			this.line = line;
			this.comment = comment;
		}
		
		public String toString() {
			return (isInterface ? "interface " : "class ") + name;
		}
		
		/**
		 * For example, package a.b with class Outer and nested Inner gives a/b/Outer$Inner.
		 */
		public ClassName getKey() {
			
			StringBuffer key = new StringBuffer();
			key.append(name);
			ClassEntry o = outer;
			while (o != null) {
				key.insert(0, "$");
				key.insert(0, o.name);
				o = o.outer;
			}
			if (packageName != null) {
				key.insert(0, '/');
				key.insert(0, packageName.replace('.', '/'));
			}
			
			
			return ClassName.fromInternalName(key.toString());
		}
		
		/**
		 * Returns the first member, in order of addition, that matches, or null.
		 */
		public MemberEntry findMember(NamedSignature ref) {
			if (ref == null) {
				return null;
			}
			
			
			Iterator i = members.iterator();
			

			while (i.hasNext()) {
				Object o = i.next();
				
				if (o instanceof MemberEntry) {
					
					MemberEntry me = (MemberEntry) o;
					
					NamedSignature meRef = me.ref;
					
					// When both signatures are parameterless they match by name alone.
					if (ref.isParameterless() && meRef.isParameterless()) {
						
						if (ref.getName().equals(meRef.getName())) {
							return me;
						}
						continue;
					} 
					if (ref.hasArguments() && meRef.hasArguments()) {
						if (ref.getName().equals(meRef.getName())) {
							if (ref.getArgCount() == meRef.getArgCount()) {
								
								boolean argTypesMatch = true;
								for (int j=0; j<meRef.getArgCount(); j++) {
									String jSig = meRef.getArg(j);
									// A suffix match lets a qualified type such as
									// java.lang.String in ref accept the simple name String
									// written in the source.
									if (!ref.getArg(j).endsWith(jSig)) {
										argTypesMatch = false;
										break;
									}
								}
								
								if (argTypesMatch) {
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
		public NamedSignature ref;
		public int line;
		public ASTNode node;
		public String comment;
		
		MemberEntry(NamedSignature ref, int line, ASTNode node, String comment) {
			this.ref = ref;
			this.line = line;
			this.node = node;
			this.comment = comment;
		}
		
		public String toString() {
			// Appends the first special token before the declaration's first token, or null when
			// there is none.
			return ref.toString() + "-" + node.getFirstToken().specialToken;
		}
	}
	
	
	/**
	 * Parses one fixed source file and looks up class TestClass in it.
	 */
	public static void run(String[] args) throws Exception {
		
		new SourceIndex(new FileInputStream("C:/src/dev/seaview/src/TestClass.java")).getEntry(ClassName.fromInternalName("TestClass"));
	}
		
}
