package com.miretra.bytecode.model;

import com.miretra.classfile.descriptor.ClassName;

/**
 * Minimal model for a class file.
 *
 */
public interface ClassInfo {

  /**
   * Get the number of constants.
   * @return an integer
   */
  public int constantCount();

  /**
   * Get the name of the class.
   * @return a ClassName
   */
  public ClassName className();

  /**
   * Get the access flags for the class.
   * @return the access flags
   */
  public int accessFlags();

  /**
   * @return true if and only if the class is an interface
   */
  public boolean isInterface();

  /**
   * Get the full class name of the super class.
   * @return an internal classname, or null if no super class is defined
   */
  public ClassName superClass();

  /**
   * Get a list of the implemented or extended interfaces.
   * @return an array of classnames
   */
  public ClassName[] interfaces();

  /**
   * Class-level references, merged with field and method references by ReferenceSet.addFromClass.
   */
  public ReferenceSet references();

  /**
   * Fields and methods are addressed by position, 0 to count - 1. ClassComparator pairs them by
   * index, so two readers must list them in the same order.
   */
  public int fieldCount();

  public FieldInfo field(int index);

  /**
   * Get the number of methods in the class.
   */
  public int methodCount();

  /** @return a {@link MethodInfo} */
  public MethodInfo method(int index);

  /**
   * The name of the source file the class was compiled from.
   */
  public String sourceFile();

}
