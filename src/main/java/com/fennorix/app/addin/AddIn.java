package com.fennorix.app.addin;

import com.fennorix.app.entry.Entry;
import com.fennorix.platform.component.Component;
import com.fennorix.platform.component.EventListener;
import com.fennorix.platform.drawing.Drawable;

/**
 * <para>add-in with platform environment support.</para>
 * 
 */
public abstract class AddIn extends Component implements Drawable, EventListener {
    // #region Drawable

    /**
     * <para>Called on start.</para>
     * 
     * @security(public)
     */
    public abstract void onStart();

    /**
     * <para>Called on stop.</para>
     * 
     * @security(public)
     */
    @Override
    public abstract void onStop();
    // #endregion

    // #region create

    /**
     * Called on create.
     */
    public abstract void onCreate();

    // #endregion

    // #region current add-in \ entry

    /**
     * <para>Entry the add-in is attached to.</para>
     */
    public Entry entry;

    /**
     * <para>attach to an entry.</para>
     * 
     * @param entry entry to attach.
     * @security(public)
     */
    public void setEntry(final Entry entry) {
        // The entry is used later as the Context for package checks, system services and dialogs,
        // so it must be set before onStart.
        this.entry = entry;
    }
    // #endregion
}
