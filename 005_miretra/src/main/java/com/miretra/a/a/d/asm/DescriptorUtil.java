package com.miretra.a.a.d.asm;

import com.miretra.bytecode.model.ReferenceSet;

import org.objectweb.asm.Type;

public class DescriptorUtil {

	/**
	 * Gets the internal name for a type (the element type for arrays), or null
	 */
	static String getInternalName(Type t) {
		// Arrays of any depth reduce to the element type. Primitive element types return null,
		// which addClassReference then ignores.
		if (t.getSort() == Type.ARRAY)
			return getInternalName(t.getElementType());
		if (t.getSort() == Type.OBJECT) {
			//getClassName gives the name qualified by '.', convert it to the internal form
			String binaryName = t.getClassName();
			// Example: java.util.Map$Entry becomes java/util/Map$Entry.
			return binaryName.replace('.', '/');
		}
		return null;
	}

	static String getInternalName(String descriptor) {
		return getInternalName(Type.getType(descriptor));
	}

	static void addClassReference(ReferenceSet references, String internalClassName) {
		if (internalClassName != null)
			references.addClassName(internalClassName);
	}

	static void addTypeReference(ReferenceSet references, Type type) {
		addClassReference(references, getInternalName(type));
	}

	static void addTypeReference(ReferenceSet references, String descriptor) {
		addClassReference(references, getInternalName(descriptor));
	}

}
