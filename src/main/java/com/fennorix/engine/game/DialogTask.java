package com.fennorix.engine.game;

import com.fennorix.engine.addin.ui.Form;
import com.fennorix.widget.event.CloseEvent;
import com.fennorix.engine.game.CloseListener;

public class DialogTask extends BaseTask
{
	private Form dialog;

	/** the dialog the task waits on, for the script to hand its controls to the engine. */
	public final Form getDialog()
	{
		return dialog;
	}

	public final void attach(Form dialog)
	{
		this.dialog = dialog;
		// Closing the dialog moves the engine forward by one step.
		dialog.addCloseListener(new CloseListener()
    {
    @Override
    public final void onClose(Object sender, CloseEvent event)
    {
    GameEngine.getInstance().advance(1);
    }
    });
	}
}
