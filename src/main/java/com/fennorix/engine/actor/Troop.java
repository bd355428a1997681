/*
 * Actor with a trailing value bar whose stats come from a Table picked by data[13]; that table
 * gives the kind used in team checks and the cubic rows that applyLevel applies per level. init
 * loads state and then applies level 0 in full; later level changes through key 13 add only the
 * differences. Successful hits and a zeroed props[0] switch the inherited state between 0 and 1,
 * while state 2 stays fixed. Clones copy attrs, props and customData and rebuild through
 * loadState, start inactive and take the source's attrs[1] as sourceId.
 */
package com.fennorix.engine.actor;

import com.fennorix.engine.addin.animation.Cell;
import com.fennorix.engine.addin.scene.GameContext;
import com.fennorix.engine.gamedata.Table;

public final class Troop extends TimedEffect
{
  /**
   * Read from the unit table; -1 also makes this troop a teammate of any Inventory.
   */
  private byte kind;
  private Table unitType;

  public Troop(GameContext gc)
  {
    super(gc);
  }

  /**
   * Adds the change in each matching cubic row between the old and new level; on the first call
   * the full value at newLevel is added, since nothing was applied before. Afterwards props[0] and
   * props[2] are refilled to props[1] and props[3].
   */
  private void applyLevel(int newLevel, boolean first)
  {
    // The same difference rule as Inventory.setLevel, but nothing is posted to the UI.
    int oldLevel = this.props[13];
    this.props[13] = newLevel;

    for (int i = 0; i < this.props.length; i++) {
      int[] calc = this.unitType.getRow(i);
      if (isNonZero(calc)) {
        this.props[i] += evaluateCubic(newLevel, calc) - (first ? 0 : evaluateCubic(oldLevel, calc));
      }
    }

    if (this.props[0] != this.props[1])
    {
      this.props[0] = this.props[1];
    }

    if (this.props[2] != this.props[3])
    {
      this.props[2] = this.props[3];
    }

    // Keeps the trailing bar in step with the refilled props[0] so no drop animation plays.
    super.refreshFrame();
  }

  /**
   * Shared by init and onEntityPassed and applies no level itself; only init follows it with
   * applyLevel(0, true), so copies keep the props they copied.
   */
  private void loadState(short[] data, int[] liveRaw) {
    super.init(data, liveRaw);

    short sheetIdx = data[13];

    // Nineteen entries, so props[13] (level) and the other indexes used here fit.
    if (this.props == null) this.props = new int[19];

    this.unitType = (Table)this.gameData.getTables()[sheetIdx];
    this.kind = this.unitType.getKind();
    super.load(this.unitType);

    super.initChildren();
  }

  public final byte getKind()
  {
    return this.kind;
  }

  @Override
  protected final int adjustDamage(Actor other, int value, byte which, boolean damageFromSelf, boolean killedByKind)
  {
    // Unlike Inventory, the number is shown even when the adjusted value is zero: label 2 when
    // killedByKind, otherwise label 0.
    value = super.adjustDamage(other, value, which, damageFromSelf, killedByKind);

    if (killedByKind) {
      addNumber(value, this.gameData.getLabel(2).getValue(), this.gameData.getLabelOffset(2), this.gameData.getLabelSize(2));
    }
    else {
      addNumber(value, this.gameData.getLabel(0).getValue(), this.gameData.getLabelOffset(0), this.gameData.getLabelSize(0));
    }

    return value;
  }

  @Override
  public final void setPropertyValue(int key, int newVal, boolean flag)
  {
    switch (key)
    {
    case 13:
      // Negative levels are ignored, and unlike Inventory there is no cap at the table height.
      if (newVal >= 0) {
        applyLevel(newVal, false);
      }break;
    // Setting props[0] to zero sets state 1 unless state is 2, then falls through so the base
    // class still stores the value.
    case 0:
      if ((newVal == 0) && (this.state != 2))
      {
        this.state = 1;
      }
    default:
      super.setPropertyValue(key, newVal, flag);
    }
  }

  @Override
  public final void init(short[] data, int[] liveRaw)
  {
    loadState(data, liveRaw);

    // first=true adds the full row values at level 0 to the freshly loaded props.
    applyLevel(0, true);
  }

  @Override
  protected final boolean applyHit(Actor actor, int addVal, byte defenseRate, Cell calc, boolean hasAdditionalCondition, boolean multiCondition)
  {
    boolean b = super.applyHit(actor, addVal, defenseRate, calc, hasAdditionalCondition, multiCondition);

    // Success sets state 0 and failure sets state 1; state 2 is never overwritten.
    if (b) {
      if (this.state != 2)
        this.state = 0;
    }
    else if (this.state != 2) {
      this.state = 1;
    }

    return b;
  }

  @Override
  public final void onAttribute(int which, int changeVal)
  {
    switch (which)
    {
    // Only index 0 shows a number: label 0 for a loss, label 1 for a gain.
    case 0:
      if (changeVal < 0)
        addNumber(changeVal, this.gameData.getLabel(0).getValue(), this.gameData.getLabelOffset(0), this.gameData.getLabelSize(0));
      else if (changeVal > 0)
        addNumber(changeVal, this.gameData.getLabel(1).getValue(), this.gameData.getLabelOffset(1), this.gameData.getLabelSize(1));
    }
  }

  @Override
  public final boolean isSameTeam(Actor actor)
  {
    boolean b = false;

    // Troops also need the same kind, and a kind -1 troop pairs with any Inventory even when the
    // base check fails.
    if (super.isSameTeam(actor) && (actor instanceof Troop))
      b = this.kind == ((Troop)actor).kind;
    else if ((this.kind == -1) && ((actor instanceof Inventory)))
    {
      b = true;
    }

    return b;
  }

  @Override
  public final Object clone()
  {
    Troop obj = new Troop(getEngine());
    obj.attrs = new short[this.attrs.length];
    obj.props = new int[this.props.length];
    obj.setRelations(getScene());
    // Needs both arrays sized before onEntityPassed, which copies only up to these lengths.
    obj.onEntityPassed(this);

    return obj;
  }

  @Override
  public final void onEntityPassed(Actor guide)
  {
    try
    {
      // Copies only as many entries as this troop's arrays hold, so the source needs at least that
      // many.
      System.arraycopy(guide.attrs, 0, this.attrs, 0, this.attrs.length);
      System.arraycopy(guide.props, 0, this.props, 0, this.props.length);

      // customData is reallocated only when its length differs from the source's.
      if ((this.customData == null) || (this.customData.length != guide.customData.length)) {
        this.customData = null;
        this.customData = new int[guide.customData.length];
      }
      System.arraycopy(guide.customData, 0, this.customData, 0, this.customData.length);

      loadState(this.attrs, this.customData);
      clearFlag(32);
      setFlag(8);
      finishLoad();

      // Copies start inactive; any exception is printed and swallowed, which can leave the copy
      // only partly filled.
      setActive(false);
      this.sourceId = guide.attrs[1];
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public final byte[][] getFrameMap()
  {
    return new byte[][] { STEP_TABLE, new byte[0], new byte[0] };
  }

  @Override
  public final void setProperty(int key, int newVal)
  {
    switch (key)
    {
    case 13:
      // The same level rule as setPropertyValue; other keys go to the base class.
      if (newVal >= 0)
        applyLevel(newVal, false);
      break;
    default:
      super.setProperty(key, newVal);
    }
  }

  @Override
  public final void resetMotion()
  {
    // When tryRespawn returns true, the base motion reset is skipped for that frame.
    if (!tryRespawn())
      super.resetMotion();
  }
}
