/*
 * Contract for stream-decoded records: read fills the object and returns it, and each
 * implementation in this package returns this.
 */
package com.fennorix.engine.gamedata;

import com.fennorix.platform.lifecycle.Drawable;

import java.io.DataInputStream;
import java.io.IOException;

public interface DataRecord extends Drawable
{
    public abstract DataRecord read(DataInputStream datainputstream) throws IOException;
}
