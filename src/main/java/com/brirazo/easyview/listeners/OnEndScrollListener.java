package com.brirazo.easyview.listeners;

/**
 * Implemented by callers that act once scrolling settles on an item.
 */
public interface OnEndScrollListener {

    /**
     * Called when the current Item is completely visible
     */
    void onEndScroll();

}
