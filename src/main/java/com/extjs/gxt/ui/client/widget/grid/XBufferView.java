package com.extjs.gxt.ui.client.widget.grid;

/**
 * A buffer view that also renders every row of an auto-height grid, which has no scroller height
 * to count visible rows by.
 */
public class XBufferView extends BufferView {

  @Override
  protected int getVisibleRowCount() {
    return grid.isAutoHeight() ? grid.getStore().getCount() : super.getVisibleRowCount();
  }
}
