/*
 * Stand-in for com.brix.jsrcparser.JSourceParser, the outside Java source parser that no registry
 * serves. It hands the parsing on to JavaParser (com.github.javaparser:javaparser-core) and gives
 * its callers the declaration tree they walk: nodes with type ids, each holding its tokens and
 * child nodes in source order, and tokens with comments hanging before them.
 */
package com.brix.jsrcparser;

import com.github.javaparser.JavaParser;
import com.github.javaparser.JavaToken;
import com.github.javaparser.ParseResult;
import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.Position;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.PackageDeclaration;
import com.github.javaparser.ast.body.AnnotationDeclaration;
import com.github.javaparser.ast.body.AnnotationMemberDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.EnumConstantDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.InitializerDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.expr.ObjectCreationExpr;
import com.github.javaparser.ast.type.VoidType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class JSourceParser {

	/** Type ids of the nodes, as the callers read them. */
	public static final int COMPILATION_UNIT = 0;
	public static final int PACKAGE_DECLARATION = 1;
	public static final int IMPORT_DECLARATION = 2;
	public static final int TYPE_DECLARATION = 3;
	public static final int CLASS_DECLARATION = 4;
	public static final int UNMODIFIED_CLASS_DECLARATION = 5;
	public static final int CLASS_BODY = 6;
	public static final int NESTED_CLASS_DECLARATION = 7;
	public static final int INTERFACE_DECLARATION = 10;
	public static final int NESTED_INTERFACE_DECLARATION = 11;
	public static final int UNMODIFIED_INTERFACE_DECLARATION = 12;
	public static final int FIELD_DECLARATION = 14;
	public static final int VARIABLE_DECLARATOR = 15;
	public static final int VARIABLE_DECLARATOR_ID = 16;
	public static final int METHOD_DECLARATION = 19;
	public static final int METHOD_DECLARATOR = 20;
	public static final int FORMAL_PARAMETERS = 21;
	public static final int FORMAL_PARAMETER = 22;
	public static final int CONSTRUCTOR_DECLARATION = 23;
	public static final int INITIALIZER = 25;
	public static final int TYPE = 26;
	public static final int RESULT_TYPE = 28;
	public static final int NAME = 29;
	public static final int ENUM_CONSTANT = 31;
	public static final int ALLOCATION_EXPRESSION = 32;

	/** Ordinary tokens of the source, in order. */
	private final List tokens = new ArrayList();
	private final Map indexOf = new IdentityHashMap();
	/** Node ranges in the order they were found: outer before inner. */
	private final List ranges = new ArrayList();

	private JSourceParser() {
	}

	/**
	 * Parses a Java compilation unit and returns its root node. The stream is read, not closed.
	 * @throws ParseException if the source does not parse
	 */
	public static ASTNode parse(InputStream in) {
		ParserConfiguration conf = new ParserConfiguration()
				.setLanguageLevel(ParserConfiguration.LanguageLevel.BLEEDING_EDGE);
		ParseResult result = new JavaParser(conf).parse(in);
		if (!result.isSuccessful() || !result.getResult().isPresent()) {
			throw new ParseException(String.valueOf(result.getProblems()));
		}
		CompilationUnit cu = (CompilationUnit) result.getResult().get();
		JSourceParser p = new JSourceParser();
		p.readTokens(cu);
		return p.buildTree(cu);
	}

	private void readTokens(CompilationUnit cu) {
		if (!cu.getTokenRange().isPresent()) {
			return;
		}
		Token special = null;
		Token last = null;
		for (JavaToken jt : cu.getTokenRange().get()) {
			if (jt.getKind() == JavaToken.Kind.EOF.getKind() || jt.getCategory().isWhitespace()) {
				continue;
			}
			int begin = jt.getRange().map(r -> r.begin.line).orElse(0);
			int end = jt.getRange().map(r -> r.end.line).orElse(begin);
			if (jt.getCategory().isComment()) {
				int kind = Token.MULTI_LINE_COMMENT;
				if (jt.getKind() == JavaToken.Kind.SINGLE_LINE_COMMENT.getKind()) {
					kind = Token.SINGLE_LINE_COMMENT;
				} else if (jt.getKind() == JavaToken.Kind.JAVADOC_COMMENT.getKind()) {
					kind = Token.FORMAL_COMMENT;
				}
				Token c = new Token(kind, jt.getText(), begin, end);
				c.specialToken = special;
				special = c;
				continue;
			}
			Token t = new Token(jt.getKind(), jt.getText(), begin, end);
			t.specialToken = special;
			special = null;
			if (last != null) {
				last.next = t;
			}
			last = t;
			indexOf.put(jt, Integer.valueOf(tokens.size()));
			tokens.add(new Object[] {t, jt.getRange().map(r -> r.begin).orElse(Position.HOME)});
		}
	}

	private Token token(int i) {
		return (Token) ((Object[]) tokens.get(i))[0];
	}

	/** Index of a JavaParser token; one that the token list does not hold maps to the ordinary token at or before its place. */
	private int index(JavaToken jt) {
		Integer i = (Integer) indexOf.get(jt);
		if (i != null) {
			return i.intValue();
		}
		Position pos = jt.getRange().map(r -> r.begin).orElse(Position.HOME);
		int found = -1;
		for (int k = 0; k < tokens.size(); k++) {
			Position p = (Position) ((Object[]) tokens.get(k))[1];
			if (p.isAfter(pos)) {
				break;
			}
			found = k;
		}
		return found;
	}

	private int first(Node n) {
		return n.getTokenRange().map(r -> index(r.getBegin())).orElse(-1);
	}

	private int last(Node n) {
		return n.getTokenRange().map(r -> index(r.getEnd())).orElse(-1);
	}

	private String text(int i) {
		return i >= 0 && i < tokens.size() ? token(i).image : null;
	}

	private void range(int typeId, int first, int last) {
		if (first >= 0 && last >= first) {
			ranges.add(new ASTNode(typeId, first, last));
		}
	}

	/** The index of the token that closes the bracket opened at open. */
	private int closing(int open) {
		String o = text(open);
		String c = "(".equals(o) ? ")" : "{".equals(o) ? "}" : "]";
		int depth = 0;
		for (int i = open; i < tokens.size(); i++) {
			if (o.equals(text(i))) {
				depth++;
			} else if (c.equals(text(i)) && --depth == 0) {
				return i;
			}
		}
		return tokens.size() - 1;
	}

	/** The index of the "{" that the "}" at close ends. */
	private int opening(int close) {
		int depth = 0;
		for (int i = close; i >= 0; i--) {
			if ("}".equals(text(i))) {
				depth++;
			} else if ("{".equals(text(i)) && --depth == 0) {
				return i;
			}
		}
		return 0;
	}

	private ASTNode buildTree(CompilationUnit cu) {
		range(COMPILATION_UNIT, 0, tokens.size() - 1);
		visit(cu);
		ranges.sort(Comparator.comparingInt((ASTNode n) -> n.firstIndex)
				.thenComparing(Comparator.comparingInt((ASTNode n) -> n.lastIndex).reversed()));
		List open = new ArrayList();
		ASTNode root = null;
		for (int i = 0; i < ranges.size(); i++) {
			ASTNode n = (ASTNode) ranges.get(i);
			while (!open.isEmpty() && ((ASTNode) open.get(open.size() - 1)).lastIndex < n.firstIndex) {
				open.remove(open.size() - 1);
			}
			if (open.isEmpty()) {
				if (root != null) {
					continue;
				}
				root = n;
			} else {
				n.parent = (ASTNode) open.get(open.size() - 1);
				n.parent.childNodes.add(n);
			}
			open.add(n);
		}
		if (root == null) {
			root = new ASTNode(COMPILATION_UNIT, 0, -1);
		}
		fill(root);
		return root;
	}

	/** Puts the node's tokens and child nodes into its children, in source order. */
	private void fill(ASTNode node) {
		int next = 0;
		for (int i = node.firstIndex; i <= node.lastIndex; i++) {
			ASTNode child = next < node.childNodes.size() ? (ASTNode) node.childNodes.get(next) : null;
			if (child != null && child.firstIndex == i) {
				fill(child);
				node.children.add(child);
				i = child.lastIndex;
				next++;
			} else {
				node.children.add(token(i));
			}
		}
	}

	private void visit(Node n) {
		if (n instanceof PackageDeclaration) {
			range(PACKAGE_DECLARATION, first(n), last(n));
			range(NAME, first(((PackageDeclaration) n).getName()), last(((PackageDeclaration) n).getName()));
			return;
		}
		if (n instanceof ImportDeclaration) {
			range(IMPORT_DECLARATION, first(n), last(n));
			range(NAME, first(((ImportDeclaration) n).getName()), last(((ImportDeclaration) n).getName()));
			return;
		}
		if (n instanceof TypeDeclaration) {
			typeDeclaration((TypeDeclaration) n);
		} else if (n instanceof EnumConstantDeclaration) {
			range(ENUM_CONSTANT, first(n), last(n));
			if (!((EnumConstantDeclaration) n).getClassBody().isEmpty()) {
				range(CLASS_BODY, opening(last(n)), last(n));
			}
		} else if (n instanceof ObjectCreationExpr) {
			if (((ObjectCreationExpr) n).getAnonymousClassBody().isPresent()) {
				range(ALLOCATION_EXPRESSION, first(n), last(n));
				range(CLASS_BODY, opening(last(n)), last(n));
			}
		} else if (n instanceof FieldDeclaration) {
			FieldDeclaration f = (FieldDeclaration) n;
			range(FIELD_DECLARATION, first(n), last(n));
			range(TYPE, first(f.getElementType()), first(f.getVariable(0).getName()) - 1);
			for (VariableDeclarator v : f.getVariables()) {
				int name = first(v.getName());
				range(VARIABLE_DECLARATOR, name, last(v));
				range(VARIABLE_DECLARATOR_ID, name, brackets(name));
			}
		} else if (n instanceof MethodDeclaration) {
			MethodDeclaration m = (MethodDeclaration) n;
			range(METHOD_DECLARATION, first(n), last(n));
			int name = first(m.getName());
			range(RESULT_TYPE, first(m.getType()), name - 1);
			if (!(m.getType() instanceof VoidType)) {
				range(TYPE, first(m.getType()), name - 1);
			}
			range(METHOD_DECLARATOR, name, brackets(closing(name + 1)));
			parameters(name + 1, m.getParameters());
		} else if (n instanceof AnnotationMemberDeclaration) {
			AnnotationMemberDeclaration m = (AnnotationMemberDeclaration) n;
			range(METHOD_DECLARATION, first(n), last(n));
			int name = first(m.getName());
			range(RESULT_TYPE, first(m.getType()), name - 1);
			range(TYPE, first(m.getType()), name - 1);
			range(METHOD_DECLARATOR, name, closing(name + 1));
			range(FORMAL_PARAMETERS, name + 1, closing(name + 1));
		} else if (n instanceof ConstructorDeclaration) {
			range(CONSTRUCTOR_DECLARATION, first(n), last(n));
			parameters(first(((ConstructorDeclaration) n).getName()) + 1, ((ConstructorDeclaration) n).getParameters());
		} else if (n instanceof InitializerDeclaration) {
			range(INITIALIZER, first(n), last(n));
		}
		for (Node child : n.getChildNodes()) {
			visit(child);
		}
	}

	/** The last index of the "[" "]" pairs that follow the token at i, or i. */
	private int brackets(int i) {
		while ("[".equals(text(i + 1)) && "]".equals(text(i + 2))) {
			i += 2;
		}
		return i;
	}

	private void parameters(int open, List params) {
		range(FORMAL_PARAMETERS, open, closing(open));
		for (int i = 0; i < params.size(); i++) {
			Parameter p = (Parameter) params.get(i);
			int name = first(p.getName());
			range(FORMAL_PARAMETER, first(p), last(p));
			range(TYPE, first(p.getType()), "...".equals(text(name - 1)) ? name - 2 : name - 1);
			range(VARIABLE_DECLARATOR_ID, name, last(p));
		}
	}

	/**
	 * A class, enum or record: declaration (top level or nested; none for a local class), the
	 * declaration from its keyword on, and the body. An interface or annotation type has no body
	 * node.
	 */
	private void typeDeclaration(TypeDeclaration t) {
		boolean isInterface = t instanceof AnnotationDeclaration
				|| (t instanceof ClassOrInterfaceDeclaration && ((ClassOrInterfaceDeclaration) t).isInterface());
		boolean local = !t.isTopLevelType() && !t.isNestedType();
		int keyword = first(t.getName()) - 1;
		if (t.isTopLevelType()) {
			range(TYPE_DECLARATION, first(t), last(t));
		}
		if (!local) {
			range(isInterface ? (t.isTopLevelType() ? INTERFACE_DECLARATION : NESTED_INTERFACE_DECLARATION)
					: (t.isTopLevelType() ? CLASS_DECLARATION : NESTED_CLASS_DECLARATION), first(t), last(t));
		}
		range(isInterface ? UNMODIFIED_INTERFACE_DECLARATION : UNMODIFIED_CLASS_DECLARATION, keyword, last(t));
		if (!isInterface) {
			range(CLASS_BODY, opening(last(t)), last(t));
		}
	}
}
