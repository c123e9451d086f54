/*
 * A generic interface with no members, so T constrains nothing here.
 */
package com.miretra.comms;

public interface ITask<T> {
}
