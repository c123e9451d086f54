package com.miretra.bytecode.model;

/**
 * Model class for method code, which has meta-info about the method plus a (possibly
 * empty) collection of references.
 *
 */
public class CodeBody {

  //referenced classnames from the method body
  private final ReferenceSet references;

  private final int stackSize;
  private final int localSize;
  private final int maxSize;

  public CodeBody(ReferenceSet refs) {
    // Defaults to stack and local size 1, with the deep size equal to the local size.
    this(refs, 1, 1);
  }

  public CodeBody(ReferenceSet refs, int stackSize, int localSize) {
    // Without a separate deep size, getSize(true) and getSize(false) return the same value.
    this(refs, stackSize, localSize, localSize);
  }

  public CodeBody(ReferenceSet references, int stackSize, int localSize, int maxSize) {
    super();
    this.references = references;
    this.stackSize = stackSize;
    this.localSize = localSize;
    this.maxSize = maxSize;
  }

  public ReferenceSet getReferences() {
    return references;
  }

  /**
   * @return Returns the stackSize.
   */
  public int getStackSize() {
    return stackSize;
  }

  /**
   * Get a calculated size or weight of the code body.
   * @param deep if true, use the deep size of the method (otherwise, just the
   * local size)
   * @return an integer
   */
  public int getSize(boolean deep) {
    // For example, CodeBody(refs, 4, 10) returns 10 for both flags, while CodeBody(refs, 4, 10,
    // 25) returns 25 when deep.
    return deep ? maxSize : localSize;
  }

}
