/*
 * Listener that dispose() triggers through ListenerBase; it tears down the control that sent the
 * event. It drops the text and cached rectangles, releases the digit renderer, paint context and
 * animation players, and empties the painter maps. It then disposes each child and clears the
 * touch point. With created set to false, dispatchTouchMove ignores the control afterwards.
 */
package com.fennorix.widget;

import com.fennorix.engine.addin.animation.AnimationPlayer;

import java.util.Iterator;
import java.util.Map;

final class ControlDisposer extends Listener {

	final Control owner;

	ControlDisposer(Control control) {
		super();
		this.owner = control;
	}

	@Override
	public final void onEvent(Object sender, Event args) {

		Control container = (Control) sender;

		container.text = null;
		if (container.digitalRenderer != null) {
			container.digitalRenderer.release();
			container.digitalRenderer = null;
		}

		container.created = false;

		container.locationCache = null;
		container.boundsCache = null;
		container.clientRectangle = null;

		container.paintContext.release();
		container.paintContext = null;
		container.controlList = null;

		container.uiPainters.clear();
		container.uiPainters = null;

		for (Iterator it = container.paintStates.entrySet().iterator(); it.hasNext();) {
			((AnimationPlayer) ((Map.Entry) it.next()).getValue()).release();
		}
		container.paintStates.clear();
		container.paintStates = null;

		if (container.controls != null) {
			// Each child's dispose runs that child's own disposer, so the whole subtree is torn
			// down.
			for (int i = 0; i < container.controls.size(); i++) {
				((Control) container.controls.get(i)).dispose();
			}
			container.controls.clear();
			container.controls = null;
		}

		container.touchPoint = null;
	}
}
