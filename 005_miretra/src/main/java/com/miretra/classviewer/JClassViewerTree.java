/*
 * Tree view of one top-level class: the root node holds the parsed class, and its children are its
 * fields and methods followed by its nested classes, each of which expands the same way.
 * loadClassTree builds the nodes from a JClassModel using the context's class path. The tree also
 * serves as the key extractor that its NodeFilter uses to order members. Selection changes resolve
 * the chosen node to a class name and, for a member, to a MemberRef.
 */
package com.miretra.classviewer;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classfile.descriptor.MemberRef;
import com.miretra.bytecode.model.FieldInfo;
import com.miretra.bytecode.model.MemberInfo;
import com.miretra.bytecode.model.MethodInfo;
import com.miretra.bytecode.reader.ClassFileReader;
import com.miretra.jclassviewer.ClassViewerContext;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.NodeFilter;
import com.miretra.foundation.tree.ObjectTreeNode;

import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class JClassViewerTree extends JTree implements TreeSelectionListener, NodeFilter.KeyExtractor {

	private final ClassViewerContext context;
	/**
	 * Orders member nodes by the keys that extract below returns.
	 */
	private final NodeFilter sorter = new NodeFilter(this);

	public JClassViewerTree(ClassViewerContext context) {
		this.context = context;
		// The tree stays empty until loadClassTree sets a model.
		super.setModel(null);
		this.getSelectionModel().addTreeSelectionListener(this);
	}

	/**
	 * The key is a letter followed by the node's text: A for abstract methods, B for static
	 * methods, M for other methods and F for anything else. Under string order these group
	 * abstract methods, then static methods, then fields, then other methods, each group ordered
	 * by text.
	 */
	public Comparable extract(Object treeNode) {

		StringBuffer result = new StringBuffer();

		Object childNode = ((ObjectTreeNode) treeNode).getUserObject();

		if (childNode instanceof MethodInfo) {
			MethodInfo mNode = (MethodInfo) childNode;
			// Abstract is tested first, so a method with both flags gets A.
			if (MethodInfo.isAbstract(mNode)) {
				result.append('A');
			} else if (MethodInfo.isStatic(mNode)) {
				result.append('B');
			} else {
				result.append('M');
			}
		} else {
			result.append('F');
		}

		result.append(childNode.toString());

		return result.toString();

	}

	public void loadClassTree(ClassName rootClass) {

		// Cleared first so that a failed load leaves an empty tree rather than the previous class.
		setModel(null);

		try {

			JClassModel model = new JClassModel(rootClass, context.getClassPath());

			// A missing or unparsable class leaves the tree empty and only logs a warning.
			if (model.getModel() != null) {
				setModel(new DefaultTreeModel(new ClassNode(model, model.getModel())));
			} else {
				HeadwayLogger.warning("Couldn't find class file (or parse failed) for " + rootClass.getDottedName());
			}

		} catch (Exception e) {
			// Errors, including the IllegalArgumentException that JClassModel throws for a nested
			// name, are logged rather than thrown.
			HeadwayLogger.info("[JClassViewerTree] Non-critical error. Stack trace follows");
			HeadwayLogger.logStackTrace(e);
		}

	}

	public void valueChanged(TreeSelectionEvent event) {

		// Works from the selection path; an empty selection does nothing.
		TreePath tp = this.getSelectionPath();

		if (tp != null) {

			ObjectTreeNode ntn = (ObjectTreeNode) tp.getLastPathComponent();

			Object selected = ntn.getUserObject();

			ClassName className = null;
			MemberRef ref = null;

			if (selected instanceof ClassFileReader) {

				// A class node gives its class name directly.
				className = ((ClassFileReader) selected).className();

			} else if (selected instanceof MemberInfo) {

				// A member node's parent is always a ClassNode, whose user object is the
				// ClassFileReader that declares the member.
				className = ((ClassFileReader) ((ObjectTreeNode) ntn.getParent()).getUserObject()).className();

				if (selected instanceof MethodInfo) {
					MethodInfo method = (MethodInfo) selected;
					// Methods are referenced by name and descriptor, fields by name and type.
					ref = new MemberRef(className, method.getName(), method.getDescriptor());
				} else {
					FieldInfo field = (FieldInfo) selected;
					ref = new MemberRef(className, field.getName(), field.getType());
				}

			}

		}

	}

	/**
	 * Node for one class; its constructor builds the whole subtree.
	 */
	public class ClassNode extends ObjectTreeNode {

		ClassNode(JClassModel owner, ClassFileReader node) {
			super(null, node);
			// Fields and methods are collected here and then replaced by the sorter's order.
			for (int i = 0; i < node.fieldCount(); i++) {
				children.add(new MemberNode(this, node.field(i)));
			}
			for (int i = 0; i < node.methodCount(); i++) {
				children.add(new MemberNode(this, node.method(i)));
			}
			// Only the member nodes are sorted; nested class nodes are added after this call.
			List sorted = sorter.sort(children);
			children.clear();
			children.addAll(sorted);
			// now add nested classes
			Iterator<ClassFileReader> it = owner.getNestedModels(node.className()).iterator();
			while (it.hasNext()) {
				children.add(new ClassNode(owner, it.next()));
			}
		}

		public ClassFileReader getClassNode() {
			return (ClassFileReader) this.getUserObject();
		}

		public ClassName getClassName() {
			return this.getClassNode().className();
		}

		@Override
		public String toString() {
			// Labelled by its simple name.
			return this.getClassName().getSimpleName();
		}

	}

	/**
	 * Leaf node for a field or method, labelled by the member's describe text.
	 */
	public class MemberNode extends ObjectTreeNode {

		MemberNode(ClassNode owner, MemberInfo node) {
			super(owner, node);
		}

		public MemberInfo getMemberNode() {
			return (MemberInfo) this.getUserObject();
		}

		@Override
		public String toString() {
			return this.getMemberNode().describe();
		}

	}

}
