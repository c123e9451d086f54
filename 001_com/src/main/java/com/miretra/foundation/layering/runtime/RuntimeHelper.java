package com.miretra.foundation.layering.runtime;

/**
 * The class has no members.
 */
class RuntimeHelper {

}
// END OF FILE
