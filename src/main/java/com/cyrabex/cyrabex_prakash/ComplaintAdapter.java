/*
 * Keeps InterruptionAdapter's row mapping, binding and tap handling unchanged, and only narrows
 * the listener type that callers register.
 */
package com.cyrabex.cyrabex_prakash;

import app.ui.ScheduledTask;

/**
 * List of complaints (complaint id, consumer name, serial) whose tap opens the complaint.
 */
public final class ComplaintAdapter extends InterruptionAdapter {

    public interface ItemClickListener extends InterruptionAdapter.ItemClickListener {
    }

    public ComplaintAdapter(ScheduledTask[] items) {
        super(items);
    }

    /**
     * The listener receives the tapped item's index in the array, not its list position.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
