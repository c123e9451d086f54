/*
 * Empty marker interface with no methods; the hide-node action implements it.
 */
package com.miretra.foundation.action;

public interface Hidable {

}
