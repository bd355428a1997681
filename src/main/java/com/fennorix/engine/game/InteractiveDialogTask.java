package com.fennorix.engine.game;

import com.fennorix.engine.addin.ui.Form;
import com.fennorix.engine.addin.ui.Label;
import com.fennorix.engine.addin.ui.Panel;

/**
 * A dialog the player answers (state 10): the scene keeps ticking behind it, and closing the
 * dialog moves the engine on by one step. The label and panel are the dialog's prompt and its
 * choices.
 */
public class InteractiveDialogTask extends DialogTask
{
	private Form dialog;
	private Label prompt;
	private Panel choices;

	public final void setForms(Form dialog, Label prompt, Panel choices)
	{
		this.dialog = dialog;
		this.prompt = prompt;
		this.choices = choices;
		attach(dialog);
	}

	@Override
	public final void update()
	{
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
