/*
 * Wraps a ClassName as a graph element. The name serves as key, type reference and display text,
 * and nested classes report themselves as not transformable. Three package-visible int fields hold
 * annotation, inner and member flags, which NodeFactory writes and restores; hasFlag tests only
 * the annotation flags. The optional container root supplies the source file.
 */
package com.miretra.depgraph;

import com.miretra.classfile.descriptor.ClassName;
import com.miretra.classpath.ClassRoot;
import com.miretra.foundation.xb.ViewOptions;
import com.miretra.foundation.xb.XbTextElement;
import com.miretra.util.io.FilePath;

/**
 * <p>
 * Represents a {@link ClassName} in the dependency graph.
 * </p>
 */
public class ClassNode extends XbTextElement implements DependencyNode, SourceElementProvider {

  int innerFlags = 0;
  int memberFlags = 0;

  int annotationFlags = 0;

  private ClassRoot container;

  private final ClassName classRef;

  public ClassNode(ClassName classRef) {
    this.classRef = classRef;
  }

  public final boolean hasFlag(int flag) {
    // Bitwise test: with annotationFlags 5, hasFlag(4) is true and hasFlag(2) is false.
    return ((this.annotationFlags & flag) != 0);
  }

  public ClassName getTypeRef() {
    return classRef;
  }

  public Object getKey() {
    return classRef;
  }

  @Override
  public String toString() {
    return classRef.getDottedName();
  }

  @Override
  public String getDefaultText() {
    return classRef.getDottedName();
  }

  @Override
  public boolean isTransformable() {
    return !classRef.isNested();
  }

  public ViewOptions getCodeElement() {
    return this;
  }

  public void setContainer(ClassRoot container) {
    this.container = container;
  }

  public ClassRoot getContainer() {
    return this.container;
  }

  /**
   * Requires setContainer to have been called first; with a null container this throws
   * NullPointerException.
   */
  public FilePath getSourceElement() {

    // make an attempt to get the source
    return getContainer().getSource();

  }

  public int getInnerFlags() {
    return innerFlags;
  }

  public int getMemberFlags() {
    return memberFlags;
  }
    
}
