/*
 * Closes the guard's exit dialog, finishes the attached entry, then kills the app's own process.
 */
package com.fennorix.app.addin.guard;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    ExitClickListener(final GuardAddIn guard) {
        this.guard = guard;
    }

    /**
     * owning guard add-in.
     */
    final GuardAddIn guard;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The guard's entry must already be set through setEntry.
        guard.entry.finish();
        // 完全退出程序.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
