/*
 * Dialog click listener that does nothing, for buttons whose built-in dialog dismissal is all that
 * is needed.
 */
package com.veltavo.stopwatch.activity;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    public NoOpClickListener(final int unused) {
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int position) {
        // noop
    }
}
