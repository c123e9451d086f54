/*
 * Stand-in for com.brix.jsrcparser.ASTNode, a node of the syntax tree of the outside Java source
 * parser that no registry serves. JSourceParser builds the tree from JavaParser's
 * (com.github.javaparser:javaparser-core). Only the members that the callers use.
 */
package com.brix.jsrcparser;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the syntax tree. Its children are its tokens and child nodes in source order;
 * the type id says which declaration it is (the constants of JSourceParser).
 */
public class ASTNode {

	final int typeId;
	ASTNode parent;
	final int firstIndex;
	final int lastIndex;
	/** Tokens and child nodes, in source order. */
	final List children = new ArrayList();
	final List childNodes = new ArrayList();

	ASTNode(int typeId, int firstIndex, int lastIndex) {
		this.typeId = typeId;
		this.firstIndex = firstIndex;
		this.lastIndex = lastIndex;
	}

	public int getTypeId() {
		return typeId;
	}

	public ASTNode getParent() {
		return parent;
	}

	/** The i-th child, a Token or an ASTNode. */
	public Object getChildAt(int i) {
		return children.get(i);
	}

	public int getNumChildNodes() {
		return childNodes.size();
	}

	/** The i-th child that is a node, tokens not counted. */
	public ASTNode getChildNodeAt(int i) {
		return (ASTNode) childNodes.get(i);
	}

	public Token getFirstToken() {
		Object first = children.isEmpty() ? null : children.get(0);
		return first instanceof ASTNode ? ((ASTNode) first).getFirstToken() : (Token) first;
	}

	/** The text of the node's tokens without white space and comments, e.g. "java.lang.String". */
	public String toLogicalString() {
		StringBuffer sb = new StringBuffer();
		appendTokens(sb);
		return sb.toString();
	}

	private void appendTokens(StringBuffer sb) {
		for (int i = 0; i < children.size(); i++) {
			Object o = children.get(i);
			if (o instanceof ASTNode) {
				((ASTNode) o).appendTokens(sb);
			} else {
				sb.append(((Token) o).image);
			}
		}
	}

	public String toString() {
		return toLogicalString();
	}
}
