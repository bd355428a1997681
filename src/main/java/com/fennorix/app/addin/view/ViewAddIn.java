package com.fennorix.app.addin.view;

import android.view.View;

import com.fennorix.app.addin.AddIn;

/**
 * <para>view add-in with platform environment support.</para>
 * 
 */
public abstract class ViewAddIn extends AddIn {
    /**
     * <para>Called to get visual element.</para>
     * 
     * @return Visual element with specified slot.
     * @security(public)
     */
    public abstract View getView();
}
