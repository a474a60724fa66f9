/*
 * Variant of SimpleItemTouchHelperCallback that returns false for long-press drag and for item
 * swipe, so a long press starts no drag and swipes are ignored; drags must be started explicitly.
 */
package com.brirazo.easyview.listeners;

import com.brirazo.easyview.helpers.ItemTouchHelperAdapter;
import com.brirazo.easyview.helpers.SimpleItemTouchHelperCallback;

public class CustomSimpleItemTouchHelperCallback extends SimpleItemTouchHelperCallback {
    private ItemTouchHelperAdapter mAdapter;

    public CustomSimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        super(adapter);
        mAdapter=adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
