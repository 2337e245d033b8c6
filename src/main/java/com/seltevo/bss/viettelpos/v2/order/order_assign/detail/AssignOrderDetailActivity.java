/*
 * Reuses the order management detail screen for order assignment and changes only the title and
 * the screen that back leads to.
 */
package com.seltevo.bss.viettelpos.v2.order.order_assign.detail;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.order.order_assign.search.AssignOrderActivity;
import com.seltevo.bss.viettelpos.v2.order.order_management.detail.OrderDetailActivity;

/**
 * The detail of an order to assign: the page of "EXTRA_SCREEN_MODE" (UPDATE_PROGRESS, the
 * assignment to a staff member) and its history; the way back leads to the assignment list.
 */
public class AssignOrderDetailActivity extends OrderDetailActivity {

    @Override
    protected String getTitleScreen() {
        // The only change to the parent's screen besides navigation.
        return getString(R.string.assign_order_text);
    }

    @Override
    public void navigateToPreviousScreen() {
        // Back opens the assignment search screen by its class.
        navigateToScreen(AssignOrderActivity.class);
    }
}
