package com.miretra.foundation.hiView;

import com.miretra.foundation.xb.BaseFilter;

/**
 * An abstract base class for filters.
 */
public abstract class AbstractFilter extends BaseFilter {

}
