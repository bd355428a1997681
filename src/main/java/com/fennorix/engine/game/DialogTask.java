package com.fennorix.engine.game;

import com.fennorix.engine.addin.ui.Form;
import com.fennorix.widget.event.ActionEvent;
import com.fennorix.widget.event.ActionListener;
import com.fennorix.widget.event.CloseEvent;
import com.fennorix.engine.game.CloseListener;

public class DialogTask extends BaseTask
{
	Form dialog;

	/** the dialog the task waits on, for the script to hand its controls to the engine. */
	public final Form getDialog()
	{
		return dialog;
	}

	public final void attach(Form dialog)
	{
		this.dialog = dialog;
		// Once the dialog is painted, the script function onDialogShown hears (dialog, state) and
		// hands the dialog's controls to the state.
		dialog.setShownListener(new ActionListener()
		{
			@Override
			public final void onAction(Object sender, ActionEvent event)
			{
				try
				{
					GameEngine engine = GameEngine.getInstance();
					engine.getJsBridge().call("onDialogShown", new Object[] { dialog, Integer.valueOf(engine.currentState) });
				} catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		});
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
