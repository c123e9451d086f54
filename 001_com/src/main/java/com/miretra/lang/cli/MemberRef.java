/*
 * Reference to a field or method. It holds an owning ClassName, a member name with every dot
 * removed, and a Descriptor: a TypeRef for a field or a MethodDescriptor for a method. It can be
 * built from parts, copied onto another owner, or parsed from a bracketed signature through
 * SignatureParser. Hash and text are computed on first use and cached, which relies on all three
 * parts being final.
 */
package com.miretra.lang.cli;

public class MemberRef {

  private final ClassName owner;

  private final Descriptor descriptor;

  private final String name;

  private Integer hash = null;
  private String text = null;

  public MemberRef(ClassName on, String name, TypeRef type) {
    owner = on;
    this.name = stripDots(name);
    descriptor = type;
  }

  public MemberRef(ClassName on, String name, MethodDescriptor md) {
    owner = on;
    this.name = stripDots(name);
    descriptor = md;
  }

  public MemberRef(ClassName on, MemberRef existing) {
    owner = on;
    name = existing.name;
    descriptor = existing.descriptor;
  }

  /**
   * SignatureParser puts the type in name and the "owner::member" text in descriptor. For example,
   * "[int],[a/Foo::bar(int)]" gives owner a/Foo, name bar and MethodDescriptor "(int)" returning
   * int. "[int],[a/Foo::count]" gives field count of type int.
   */
  public MemberRef(String signature) {
    SignatureParser sp = new SignatureParser(this, signature);

    int onpos = sp.descriptor.indexOf("::");
    // Requiring a position above 0 means the owner part before :: cannot be empty.
    Assert.check(onpos > 0, "No :: in member name: " + signature);

    owner = ClassName.intern(sp.descriptor.substring(0, onpos).trim());
    int bpos = sp.descriptor.indexOf("(", onpos);
    // Text without ( after the :: is taken as a field; otherwise the part from ( on becomes the
    // method signature.
    if (bpos < 0) {//field
      name = stripDots(sp.descriptor.substring(onpos + "::".length()));
      descriptor = TypeRef.of(sp.name.trim());
    } else {
      name = stripDots(sp.descriptor.substring(onpos + "::".length(), bpos));
      descriptor = MethodDescriptor.of(sp.descriptor.substring(bpos), sp.name.trim());
    }
  }

  /**
   * Removes every dot, so "get.Item" becomes "getItem".
   */
  private String stripDots(String name) {
    return name.replace(".", "");
  }

  public ClassName getOwner() {
    return owner;
  }

  public String getName() {
    return name;
  }

  public Descriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public int hashCode() {
    if (hash == null) hash = Integer.valueOf(owner.hashCode() + name.hashCode() + descriptor.hashCode());

    return hash.intValue();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj != null && obj instanceof MemberRef) {
      MemberRef other = (MemberRef) obj;
      return owner.equals(other.owner) &&
          name.equals(other.name) &&
          descriptor.equals(other.descriptor);
    }
    return false;
  }

  @Override
  public String toString() {
    if (text == null) text = format(true, true);
    return text;
  }

  /**
   * A method formats as "a/Foo::bar(int):int", because its describe already contains the colon. A
   * field gets the colon added here and formats as "a/Foo::count:int".
   */
  public String format(boolean includeOwner, boolean includeCategory) {
    StringBuffer sb = new StringBuffer();
    if (includeOwner) sb.append(owner.getInternalName()).append("::");
    sb.append(name);
    if (includeCategory) {
      if (descriptor instanceof TypeRef) sb.append(":");
      sb.append(descriptor.describe());
    }
    return sb.toString();
  }

}
