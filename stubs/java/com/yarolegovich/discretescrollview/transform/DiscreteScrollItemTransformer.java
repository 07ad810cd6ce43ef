/*
 * Stand-in for DiscreteScrollView's item transformer (com.yarolegovich.discretescrollview): not served. See
 * DiscreteScrollView.
 */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    /** position: the item's distance from the centre in item widths, -1 to 1 for its neighbours. */
    void transformItem(View item, float position);
}
