/*
 * Splits a member signature of the form "[A],[B]" into two strings. name gets A up to its first
 * space, and descriptor gets B. For example, "[int x],[a/Foo::bar]" gives "int" and "a/Foo::bar".
 */
package com.miretra.lang.cli;

class SignatureParser {

  String name;
  String descriptor;

  final MemberRef owner;

  public SignatureParser(MemberRef owner, String signature) {
    this.owner = owner;

    Assert.check(
        signature.startsWith("[") && signature.endsWith("]") && signature.contains("],["),
        "Invalid member signature: " + signature);

    String innerSignature = signature.substring(1, signature.length() - 1);
    int dp = innerSignature.indexOf("],[");
    // Exactly one "],[" may appear inside the brackets; a second one fails the check.
    Assert.check(
        dp > -1 && innerSignature.indexOf("],[", dp + 1) == -1,
        "Invalid member signature: " + innerSignature);

    descriptor = innerSignature.substring(dp + "],[".length());

    String rest = innerSignature.substring(0, dp);
    int wsp = rest.indexOf(" ");
    if (wsp < 0) {
      name = rest;
    } else {
      name = rest.substring(0, wsp);
    }
  }

}
