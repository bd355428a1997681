package com.fennorix.widget.event;

import com.fennorix.widget.Event;

/**
 * The data of a dialog's close event.
 */
public class CloseEvent extends Event {
}
