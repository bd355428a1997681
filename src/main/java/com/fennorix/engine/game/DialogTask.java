package com.fennorix.engine.game;

import com.fennorix.engine.addin.ui.Form;
import com.fennorix.widget.event.CloseEvent;
import com.fennorix.engine.game.CloseListener;

public class DialogTask extends BaseTask
{
	public final void attach(Form dialog)
	{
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
