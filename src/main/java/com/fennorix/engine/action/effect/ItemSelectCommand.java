/*
 * Chooses a stats record and, if the caller's root has enough of stat 2 to pay its extra cost,
 * makes it the target that the hit listener uses. It then attacks with a value scaled by stat 5 or
 * stat 7. execute resets counter to 1 before each attack, and ChainListener decrements it on a
 * paid hit, so at most one payment is made per execution; a null target makes every hit do
 * nothing.
 */
package com.fennorix.engine.action.effect;

import java.io.DataInputStream;
import java.io.IOException;

import com.fennorix.base.script.ScriptStep;
import com.fennorix.engine.core.action.ScriptCommand;
import com.fennorix.engine.gamedata.DataRecord;
import com.fennorix.engine.gamedata.StatsRecord;
import com.fennorix.engine.actor.Actor;
import com.fennorix.engine.actor.HitCallback;
import com.fennorix.engine.game.GameEngine;

public class ItemSelectCommand extends ScriptCommand implements ScriptStep {
    private byte mode;

    private short valueIndex;

    private byte sourceKind;

    private short sourceIndex;

    private short flags;

    /**
     * These fields are package-private because ChainListener reads target and changes counter
     * during the attack.
     */
    StatsRecord target;

    byte counter;

    private boolean hasFlag(int f) {
	return (((flags & 0xffff) | 0) & f) != 0;
    }

    private HitCallback listener = new ChainListener(this);

    @Override
    public final void bind(Actor actor) {
	super.bind(actor);
    }

    public ItemSelectCommand() {
    }

    @Override
    public final void read(DataInputStream dis) throws IOException {
	mode = dis.readByte();
	valueIndex = dis.readShort();
	sourceKind = dis.readByte();
	sourceIndex = dis.readShort();
	flags = dis.readShort();
    }

    @Override
    public final int execute(Actor actor) {
	counter = 1;
	Actor state = actor.getRootActor();

	DataRecord[] recs = GameEngine
		.getInstance().getGameDataAddin().getQuests();
	StatsRecord rec;
	if (sourceKind == 0) {
	    // it's a constant
	    if (sourceIndex != 0) {
		// A constant index is 1-based, and 0 means no record; for example, sourceIndex 3 selects
		// recs[2]. A variable holds a 0-based index that is range-checked.
		rec = (StatsRecord) recs[sourceIndex - 1];
	    } else {
		rec = null;
	    }
	} else {
	    // it's a variable; we have to lookup the data rec every time
	    int itemId = state.customData[sourceIndex];
	    if (itemId >= 0 && itemId < recs.length) {
		rec = (StatsRecord) recs[itemId];
	    } else {
		rec = null;
	    }
	}

	// if the requirement isn't met, there is no target
	if (rec == null
		|| state.props[2] < rec
			.getExtra()) {
	    target = null;
	} else {
	    target = rec;
	}

	int value = state.customData[valueIndex];
	int statValue;
	switch (mode) {
	case 0x00:
	    statValue = state.props[5];
	    break;
	case 0x01:
	    statValue = state.props[7];
	    break;
	default:
	    statValue = 0;
	    break;
	}

	// valueIndex names a percentage held in customData; for example, 50 with stat 5 at 40 gives
	// 50*40/100 = 20 before computeDelta. Modes other than 0 and 1 scale the value to 0.
	value = state.computeDelta(value * statValue / 100);
	// Flag 1 turns the recoil off, and flag 2 makes the attack come from the target.
	boolean doRecoil = !hasFlag(1);
	boolean fromTarget = hasFlag(2);
	state.attack(mode, value, listener, doRecoil,
		fromTarget);

	return 0;
    }

    @Override
    public String toString() {
	return super.toString();
    }
}
