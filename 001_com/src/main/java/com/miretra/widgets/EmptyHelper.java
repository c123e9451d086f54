package com.miretra.widgets;

/**
 * An empty placeholder class.
 */
class EmptyHelper {

}
