package com.miretra.foundation.hiView;

import com.miretra.foundation.xb.XBDicerBase;

/**
 * An abstract base class for filters.
 */
public abstract class AbstractFilter extends XBDicerBase {

}
