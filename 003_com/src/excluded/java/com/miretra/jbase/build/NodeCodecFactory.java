/*
 * Converts Java graph node contents to and from saved settings. The writer records a type tag
 * (method, field or class) and the class name, plus the name and descriptor for members. It then
 * writes per-type attributes: complexity and nesting index for methods, and a class path token,
 * nesting index and member count for classes. The reader rebuilds the content from the tag, then
 * restores those attributes, mapping the token back to an entry of the builder's class path.
 */
package com.miretra.jbase.build;

import com.miretra.foundation.graph.Node;
import com.miretra.foundation.xbase.CodecFactory;
import com.miretra.foundation.xbase.ContentReader;
import com.miretra.foundation.xbase.ContentWriter;
import com.miretra.foundation.xbase.NodeContent;
import com.miretra.jbase.bytecode.ClassDescriptor;
import com.miretra.jbase.bytecode.ClassRepository;
import com.miretra.jbase.bytecode.MemberSignature;
import com.miretra.jbase.bytecode.classpath.ClassPath;
import com.miretra.util.settings.Settings;
import com.miretra.io.codec.XmlWriter;

import java.util.ArrayList;
import java.util.List;

public class NodeCodecFactory implements CodecFactory {

	public ContentWriter createWriter() {
		return new NodeWriter();
	}

	public ContentReader createReader() {
		// Only a primary read resets the ClassDescriptor counters, so later counts cover this
		// load; an additional reader keeps accumulating them.
		ClassDescriptor.Counters.reset();
		return new NodeReader();
	}

	public ContentReader createAdditionalReader() {
		return new NodeReader();
	}

	private class NodeWriter extends ContentWriter {

		@Override
		public Settings toSettings(Settings set, NodeContent content) throws Exception {
			DescriptorHolder item = (DescriptorHolder) content;

			// Every kind stores its class name, so a member is restored together with its
			// declaring class.
			set.set("classname", item.getClassId());

			if (item instanceof MethodNode) {
				MethodNode jm = (MethodNode) item;
				set.set("type", "method");
				set.set("descriptor", jm.getMethodDescriptor());
				set.set("name", jm.getMemberRef().getName());
			} else if (item instanceof FieldNode) {
				FieldNode jf = (FieldNode) item;
				set.set("type", "field");
				set.set("descriptor", jf.getFieldDescriptor());
				set.set("name", jf.getMemberRef().getName());
			} else {
				// Any holder that is neither a method nor a field must be a ClassNode; otherwise
				// this cast throws ClassCastException.
				ClassNode jc = (ClassNode) item;
				set.set("type", "class");
			}

			return set;

		}

		@Override
		protected void writeAttributes(XmlWriter sink, Node node, NodeContent content) throws Exception {

			DescriptorHolder item = (DescriptorHolder) content;

			if (item instanceof MethodNode) {
				MethodNode jm = (MethodNode) item;
				sink.write("ccx", jm.extendedComplexity);
				sink.write("cc", jm.complexity);
				sink.write("ni", jm.nestingIndex);
			} else if (item instanceof FieldNode) {
				FieldNode jf = (FieldNode) item;
			} else {
				ClassNode jc = (ClassNode) item;
				// A class without a loaded entry gets token -1, which restore treats as having no
				// entry.
				sink.write("token", jc.getLoadedClass() != null ? jc.getLoadedClass().getToken() : -1);
				sink.write("ni", jc.nestingIndex);
				sink.write("members", jc.memberCount);
			}
		}
	}

	private class NodeReader extends ContentReader {

		private final PathSpec keyCache = new PathSpec();

		private StringBuffer buffer = null;
		private final List pending = new ArrayList();

		@Override
		public NodeContent fromSettings(Settings settings) throws Exception {
			String typeString = settings.getString("type");

			ClassDescriptor classSignature = ClassDescriptor.parse(settings.getString("classname"));

			// The type tag written by toSettings decides the node kind, and an unknown tag throws,
			// so writer and reader must agree on the three strings.
			if ("method".equals(typeString)) {
				String uid = settings.getString("name");
				MemberSignature ms = MemberSignature.fromDescriptor(settings.getString("descriptor"));

				return new MethodNode(classSignature, uid, ms);
			} else if ("field".equals(typeString)) {
				String uid = settings.getString("name");
				ClassRepository c = ClassRepository.fromDescriptor(settings.getString("descriptor"));

				return new FieldNode(classSignature, uid, c);
			} else if ("class".equals(typeString)) {
				return new ClassNode(classSignature);
			} else {
				throw new RuntimeException("Unknown node type " + typeString);
			}

		}

		@Override
		protected NodeContent restore(Settings set, NodeContent recalled) throws Exception {

			// Receives the content that fromSettings built from the same settings, so each cast
			// matches the type tag.
			String typeString = set.getString("type");

			if ("method".equals(typeString)) {
				MethodNode node = (MethodNode) recalled;
				node.extendedComplexity = set.getInt("ccx");
				node.complexity = set.getInt("cc");
				node.nestingIndex = set.getInt("ni");
				return node;
			} else if ("field".equals(typeString)) {
				return (FieldNode) recalled;
			} else if ("class".equals(typeString)) {
				ClassNode cnode = (ClassNode) recalled;
				cnode.nestingIndex = set.getInt("ni");
				cnode.memberCount = set.getInt("members");
				// Settings without a token default to -1 and leave the loaded class unset.
				int token = set.getIntOrDefault("token", -1);
				if (token >= 0) {
					// Any failure, including a builder that is not a JBaseBuilder, is swallowed,
					// and the node simply keeps no loaded class.
					try {
						ClassPath cp = ((JBaseBuilder) getBuilder()).getClassPath();
						// The token is an index into the builder's current class path; an index at
						// or past its size, such as token 7 on a 5-entry path, is ignored.
						if (token < cp.size()) { // sanity check
							cnode.setLoadedClass(cp.getEntry(token));
						}
					} catch (Exception e) {
						// nada
					}
				}
				return cnode;
			} else {
				throw new RuntimeException("Unknown node type " + typeString);
			}

		}
	}

	public static void main(String[] argv) throws Exception {
	}

}
