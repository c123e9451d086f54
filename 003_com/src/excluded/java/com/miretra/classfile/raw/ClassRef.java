package com.miretra.classfile.raw;

import com.miretra.model.java.ClassDescriptor;
import com.miretra.model.java.ClassRepository;
import com.miretra.model.java.classfile.DescriptorSymbol;
import com.miretra.model.java.classfile.Symbol;

/**
 * References a class by name, regardless of whether or not the class actually exists.
 */
public class ClassRef {

  private ClassDescriptor descriptor;

  /**
   * Tries the name as given first. If ClassDescriptor rejects it with any exception, a repository
   * lookup is used instead, and a null descriptor from that lookup ends in IllegalStateException.
   */
  ClassRef(ConstantInfo.ClassInfo info) {
    try {
      descriptor = ClassDescriptor.forName(info.toString());
    } catch (Exception e) {
      // the name could not be parsed directly; try to match
      // to something reasonable...
      descriptor = ClassRepository.lookup(info.toString()).getClassDescriptor();
      if (descriptor == null)
        throw new IllegalStateException("Bad classname: " + info); // couldn't match to anything
    }
  }

  ClassRef(ClassDescriptor descriptor) {
    this.descriptor = descriptor;
  }

  public ClassDescriptor getDescriptor() {
    return descriptor;
  }

  public String getName() {
    return descriptor.toString();
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return getName();
  }

  public Symbol asSymbol() {
    return new DescriptorSymbol(descriptor);
  }
}
