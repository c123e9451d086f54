/*
 * Unchecked exception type with no fields, constructors or methods of its own.
 */
package com.miretra.assemblies.seaview;

public class AssemblyException extends RuntimeException {

}
