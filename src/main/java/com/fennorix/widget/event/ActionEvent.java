package com.fennorix.widget.event;

import com.fennorix.widget.Event;

/**
 * The data of an action event, such as a dialog being shown.
 */
public class ActionEvent extends Event {
}
