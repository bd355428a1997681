package com.fennorix.engine.game;

import com.fennorix.engine.addin.ui.Form;
import com.fennorix.engine.addin.ui.Label;
import com.fennorix.engine.addin.ui.Panel;
import com.fennorix.widget.Control;
import com.fennorix.widget.MouseState;
import com.fennorix.widget.PointerListener;

import java.util.List;

/**
 * A dialog the player answers (state 10): its prompt label and its panel of choices show while
 * the scene keeps ticking behind them. Choosing (pressing and releasing) the n-th control of the
 * panel closes the dialog and moves the engine on by n steps (the first choice is the next step).
 */
public class InteractiveDialogTask extends DialogTask
{
	private Label prompt;
	private Panel choices;

	public final void setForms(Form dialog, Label prompt, Panel choices)
	{
		this.dialog = dialog;
		this.prompt = prompt;
		this.choices = choices;
		List controls = choices.getControls();
		for (int i = 0; i < controls.size(); i++)
		{
			// Each listener keeps its own count. The first control advances by 1, the third by 3.
			final int steps = i + 1;
			((Control) controls.get(i)).addPointerDownListener(new PointerListener()
			{
				@Override
				public final void onPointer(Object sender, MouseState state)
				{
					// The dialog is closed before the engine moves on to the chosen step.
					InteractiveDialogTask.this.dialog.close();
					GameEngine.getInstance().advance(steps);
				}
			});
		}
	}

	@Override
	public final void onEnter()
	{
		super.onEnter();
		this.prompt.setVisible(true);
		this.choices.setVisible(true);
		this.dialog.showDialog();
	}

	@Override
	public final void update()
	{
		// Only the scene ticks here. Unlike MainTask, there is no camera update or repaint.
		this.scene.tick();
	}

	@Override
	public final void reset()
	{
		super.reset();
		this.dialog = null;
		this.prompt = null;
		this.choices = null;
	}
}
