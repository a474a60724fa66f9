/*
 * Receives item moves between two positions and the dismissal of one position.
 */
package com.brirazo.easyview.helpers;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
