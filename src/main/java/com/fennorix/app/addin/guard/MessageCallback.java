/*
 * Runs on the handler's thread when the guard's watch loop posts message 0, and shows a modal exit
 * dialog whose button leads to ExitClickListener.
 */
package com.fennorix.app.addin.guard;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.fennorix.app.entry.StringIds;

final class MessageCallback implements Handler.Callback {
    MessageCallback(final GuardAddIn guard) {
        this.guard = guard;
    }

    /**
     * owning guard add-in.
     */
    final GuardAddIn guard;

    @Override
    public final boolean handleMessage(final Message msg) {
        switch (msg.what) {
        case 0:
            AlertDialog.Builder builder = new AlertDialog.Builder(guard.entry);
            builder.setTitle(guard.entry.getString(StringIds.guardDialogTitle));
            builder.setMessage(StringIds.guardDialogMessage);
            builder.setPositiveButton(StringIds.guardDialogButton, new ExitClickListener(guard));
            AlertDialog dialog = builder.create();
            // With back-key and outside-touch cancel off, the button is the dialog's only way out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            dialog.show();
            break;
        }
        // Returning false lets the Handler still run its own handleMessage afterwards.
        return false;
    }
}
