/*
 * Image reference for a game object: read decodes a group index and a frame index, and render uses
 * them to pick one frame from the animation set taken from the loader at construction. ItemData
 * extends this class, so these two shorts come first in every item record.
 */
package com.fennorix.engine.gamedata;

import com.fennorix.engine.addin.animation.AnimationPlayer;
import com.fennorix.widget.UIPainterDef;
import com.fennorix.engine.addin.animation.Animation;
import com.fennorix.engine.addin.animation.Frame;
import com.fennorix.engine.addin.animation.Group;
import com.fennorix.platform.b.Graphics;

import java.io.DataInputStream;
import java.io.IOException;

public class TileRecord implements UIPainterDef, DataRecord
{
    private short groupIndex;
    private short tileIndex;
    private Animation map;

    public TileRecord(GameDataLoader gamedataloader)
    {
	// Captured before read runs; render and getAnimation use this reference until dispose clears
	// it.
	map = gamedataloader.getAnimations();
    }

    @Override
    public void dispose()
    {
	map = null;
    }

    @Override
    public final void render(Graphics graphics, AnimationPlayer rendercontext, int i, int j)
    {
	Group groups[] = map.getGroups();
	// Both indexes are range-checked, so a negative or too-large index draws nothing and does not
	// throw; with 3 groups, groupIndex 3 is skipped.
	if(groupIndex >= 0 && groupIndex < groups.length)
	{
	    Frame frames[] = groups[groupIndex].getFrames();
	    if(tileIndex >= 0 && tileIndex < frames.length)
	    {
		Frame frame = frames[tileIndex];
		// advance is called on the chosen frame before it is drawn at (i, j).
		rendercontext.advance(frame);
		rendercontext.draw(graphics, frame, i, j, false);
	    }
	}
    }

    @Override
    public final Animation getAnimation()
    {
	return map;
    }

    public final short getGroupIndex()
    {
	return groupIndex;
    }

    @Override
    public DataRecord read(DataInputStream datainputstream) throws IOException
    {
	groupIndex = datainputstream.readShort();
	tileIndex = datainputstream.readShort();
	return this;
    }
}
