/*
 * Abstract base for filters; it adds nothing to XBDicerBase.
 */
package com.miretra.foundation.hinode;

import com.miretra.foundation.xb.XBDicerBase;

public abstract class AbstractFilter extends XBDicerBase {

}
