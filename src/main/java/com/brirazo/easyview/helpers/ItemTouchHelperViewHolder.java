/*
 * Callbacks telling a view holder it has been selected or cleared.
 */
package com.brirazo.easyview.helpers;

public interface ItemTouchHelperViewHolder {
    void onItemSelected();
    void onItemClear();
}
