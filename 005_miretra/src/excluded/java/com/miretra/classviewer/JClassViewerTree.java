package com.miretra.classviewer;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classfile.descriptor.MemberRef;
import com.miretra.classfile.descriptor.model.ParsedElement;
import com.miretra.classfile.descriptor.model.elements.ParsedClass;
import com.miretra.classfile.descriptor.model.elements.ParsedField;
import com.miretra.classfile.descriptor.model.elements.ParsedMember;
import com.miretra.classfile.descriptor.model.elements.ParsedMethod;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.SelectionSupport;
import com.miretra.widgets.tree.ObjectTreeNode;

import java.util.Iterator;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class JClassViewerTree extends JTree implements TreeSelectionListener, SelectionSupport.Listener {

	private final JavaSourcePane sourcePane;
	private final SelectionSupport selectionSupport = new SelectionSupport(this);

	public JClassViewerTree(JavaSourcePane sourcePane) {
		this.sourcePane = sourcePane;
		super.setModel(null);
		this.getSelectionModel().addTreeSelectionListener(this);
	}

	/**
	 * Prefix letters order children: abstract methods (A), then static (B), then other methods
	 * (M), with fields (F) last. The display text breaks ties.
	 */
	public Comparable sortKey(Object treeNode) {

		StringBuffer result = new StringBuffer();

		Object childNode = ((ObjectTreeNode) treeNode).getUserObject();

		if (childNode instanceof ParsedMethod) {
			ParsedMethod mNode = (ParsedMethod) childNode;
			if (ParsedMethod.isAbstract(mNode)) {
				result.append('A');
			} else if (ParsedMethod.isStatic(mNode)) {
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

	/**
	 * The old model is cleared first, so a failed load leaves an empty tree, not a stale one.
	 */
	public void loadClassTree(ClassName rootClass) {

		setModel(null);

		try {

			JClassModel model = new JClassModel(rootClass, sourcePane.getClasspath());

			if (model.getModel() != null) {
				setModel(new DefaultTreeModel(new ClassNode(model, model.getModel())));
			} else {
				HeadwayLogger.warning("Couldn't find class file (or parse failed) for " + rootClass.getDottedName());
			}

		} catch (Exception e) {
			HeadwayLogger.info("[JClassViewerTree] Non-critical error. Stack trace follows");
			HeadwayLogger.logStackTrace(e);
		}

	}

	/**
	 * Works out the class and member reference for the selected node. The results are not used
	 * beyond this method.
	 */
	public void valueChanged(TreeSelectionEvent event) {

		TreePath tp = this.getSelectionPath();

		if (tp != null) {

			ObjectTreeNode ntn = (ObjectTreeNode) tp.getLastPathComponent();

			Object selected = ntn.getUserObject();

			ClassName className = null;
			MemberRef ref = null;

			if (selected instanceof ParsedClass) {

				className = ((ParsedClass) selected).getClassName();

			} else if (selected instanceof ParsedMember) {

				// A member node's parent is always a ClassNode, whose user object is the
				// ParsedClass that declares the member.
				className = ((ParsedClass) ((ObjectTreeNode) ntn.getParent()).getUserObject()).getClassName();

				if (selected instanceof ParsedMethod) {
					ParsedMethod method = (ParsedMethod) selected;
					ref = new MemberRef(className, method.getName(), method.getDescriptor());
				} else {
					ParsedField field = (ParsedField) selected;
					ref = new MemberRef(className, field.getName(), field.getDescriptor());
				}

			}

		}

	}

	/**
	 * Children are fields, then methods, then nested class nodes, built recursively from the
	 * owning model.
	 */
	public class ClassNode extends ObjectTreeNode {

		ClassNode(JClassModel owner, ParsedClass node) {
			super(null, node);
			for (int i = 0; i < node.getFieldCount(); i++) {
				children.add(new MemberNode(this, node.getField(i)));
			}
			for (int i = 0; i < node.getMethodCount(); i++) {
				children.add(new MemberNode(this, node.getMethod(i)));
			}
			// Only the member nodes are registered; nested class nodes are added after this call.
			selectionSupport.register(children);
			// now add nested classes
			Iterator<ParsedClass> it = owner.getNestedModels(node.getClassName()).iterator();
			while (it.hasNext()) {
				children.add(new ClassNode(owner, it.next()));
			}
		}

		public ParsedClass getClassNode() {
			return (ParsedClass) this.getUserObject();
		}

		public ClassName getClassName() {
			return this.getClassNode().getClassName();
		}

		@Override
		public String toString() {
			return this.getClassName().getSimpleName();
		}

	}

	public class MemberNode extends ObjectTreeNode {

		MemberNode(ClassNode owner, ParsedElement node) {
			super(owner, node);
		}

		public ParsedMember getMemberNode() {
			return (ParsedMember) this.getUserObject();
		}

		@Override
		public String toString() {
			return this.getMemberNode().getDisplayName();
		}

	}

}
