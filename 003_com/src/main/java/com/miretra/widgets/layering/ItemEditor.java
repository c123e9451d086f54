package com.miretra.widgets.layering;

/**
 * The editor that a layering view's options hand out for a hit item (LayeringContext.getItemEditor):
 * the connector renderers are such editors. Its callers call no member of it.
 */
public interface ItemEditor {
}
