/*
 * Player-side actor that keeps equipment slot rows, a level table and a short-lived progress
 * counter. Level changes add cubic row differences to props, and each changed index is posted to
 * the GameEngine UI through onHit. Item and equipment calls only forward to the shared Inventory2
 * singleton. Slots are saved and loaded as one int per slot, in row then column order, so
 * readSlots and writeSlots depend on the same row shape. init must run before setProperty or
 * checkLevelUp, because it sets valueTable.
 */
package com.fennorix.engine.actor;

import com.fennorix.widget.Control;
import com.fennorix.engine.addin.ui.Panel;
import com.fennorix.engine.addin.scene.GameContext;
import com.fennorix.engine.game.GameEngine;
import com.fennorix.engine.gamedata.Equipment;
import com.fennorix.engine.gamedata.ItemData;
import com.fennorix.engine.gamedata.UsableItem;
import com.fennorix.engine.gamedata.ValueTable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Player-side actor whose item and equipment work goes through the shared Inventory2 instance;
 * attribute changes are posted through onHit.
 */
public final class Inventory extends Actor {

  /**
   * One row per entry of gameData.getConstants(), and row i holds that many entries; a null entry
   * is an empty slot.
   */
  protected Equipment[][] slots;

  private ValueTable valueTable;
  private ProgressListener listener;
  private List queue;
  private Inventory2 core;

  /**
   * Frames counted since the last positive progress; resetMotion advances it and the listener
   * zeroes it.
   */
  short elapsed;
  /**
   * Sum of recent progress deltas added by InventoryProgressListener; package-private so the
   * listener can write it directly.
   */
  short pending;

  public Inventory(GameContext gc) {
    super(gc);
    this.listener = new InventoryProgressListener(this);
    this.elapsed = 0;
    this.pending = 0;

    // Each constant sizes one row, e.g. constants {4, 2} give a 4-slot row and a 2-slot row.
    int[] maxSlots = this.gameData.getConstants();
    this.slots = new Equipment[maxSlots.length][];
    for (int i = 0; i < this.slots.length; i++) {
      this.slots[i] = new Equipment[maxSlots[i]];
    }
    this.queue = new ArrayList();
    // Shared singleton, not owned only by this actor; dispose calls reset on it and drops the
    // reference.
    this.core = Inventory2.getInstance();
  }

  /**
   * Like the troop version, but when directSet is true each changed index is posted through
   * onHit.
   */
  private void setLevel(int newLevel, boolean first, boolean directSet) {
    // The old level must be read before overwriting, so that each row's difference between the two
    // levels can be applied.
    int oldLevel = this.props[13];
    this.props[13] = newLevel;

    if ((directSet) && (oldLevel != newLevel)) {
      onHit(13);
    }

    for (int i = 0; i < this.props.length; i++) {
      int[] calc = this.valueTable.getRow(i);
      if (isNonZero(calc)) {
        // With first false, only the gain is added: a row giving 50 at level 3 and 65 at level 4
        // adds 15 to props[i]. With first true, the full value is added.
        int diff = evaluateCubic(newLevel, calc) - (first ? 0 : evaluateCubic(oldLevel, calc));
        this.props[i] += diff;
        if ((directSet) && (diff != 0)) {
          onHit(i);
        }
      }
    }

    // Refills props[0] and props[2] after the loop, so they match the maximums just raised by the
    // new level; onHit is posted only when a value really changed.
    if (this.props[0] != this.props[1]) {
      this.props[0] = this.props[1];
      if (directSet) {
        onHit(0);
      }
    }

    if (this.props[2] != this.props[3]) {
      this.props[2] = this.props[3];
      if (directSet) {
        onHit(2);
      }
    }
  }

  public final short getPending() {
    return this.pending;
  }

  /**
   * Returns the last level reached, -1 if props[14] stayed below props[12], or the current level
   * when props[12] is zero, which would otherwise loop forever.
   */
  public final int checkLevelUp() {
    int level;
    if (this.props[12] != 0) {
      level = -1;
      // Each time the threshold is reached it is spent and the level rises
      while (this.props[14] >= this.props[12]) {
        this.props[14] -= this.props[12];
        int newLevel = this.props[13];
        // The level is capped at the table height; at the cap the threshold is still spent, but
        // setLevel gets the same level and adds nothing.
        if (newLevel < this.valueTable.getHeight()) {
          newLevel++;
        }
        // Example: props[14]=250, props[12]=100, level 3 below the cap gives two passes, level 5
        // and props[14]=50.
        level = newLevel;
        setLevel(newLevel, false, true);
      }

      if (level != -1) {
        // Flag 2048 and the onHit for index 14 happen only when at least one pass ran.
        setFlag(2048);

        onHit(14);
      }
    }
    else {
      level = this.props[13];
    }
    return level;
  }

  @Override
  protected final int adjustDamage(Actor other, int value, byte which, boolean damageFromSelf, boolean killedByKind) {
    // The adjusted damage is shown with display slot 2 when killedByKind, otherwise slot 0; zero
    // damage shows nothing.
    int realDamage = super.adjustDamage(other, value, which, damageFromSelf, killedByKind);

    if (realDamage != 0) {
      if (killedByKind) {
        addNumber(realDamage, this.gameData.getSlot(2).getValue(), this.gameData.getSlotOffset(2), this.gameData.getSlotSize(2));
      }
      else {
        addNumber(realDamage, this.gameData.getSlot(0).getValue(), this.gameData.getSlotOffset(0), this.gameData.getSlotSize(0));
      }

    }

    return realDamage;
  }

  /**
   * Reads one int per slot in writeSlots' order; -1 leaves the current entry unchanged, and any
   * other value is looked up with getEquipment.
   */
  public final void readSlots(DataInputStream in)
    throws IOException
  {
    for (int i = 0; i < this.slots.length; i++)
      for (int j = 0; j < this.slots[i].length; j++) {
        int equipIdx = in.readInt();
        if (equipIdx != -1)
          this.slots[i][j] = this.gameData.getEquipment(equipIdx);
      }
  }

  /**
   * Writes getId() for filled slots and -1 for empty ones, so the int count equals the sum of the
   * row lengths.
   */
  public final void writeSlots(DataOutputStream out) throws IOException
  {
    Equipment[][] arrayOfEquipment = this.slots;
    int i = arrayOfEquipment.length; for (int j = 0; j < i; j++) { Equipment[] slotArray = arrayOfEquipment[j];

      for (Equipment slot : slotArray)
        if (slot == null) out.writeInt(-1); else
          out.writeInt(slot.getId());
    }
  }

  @Override
  public final void init(short[] data, int[] liveRaw)
  {
    super.init(data, liveRaw);

    // data[13] picks this actor's ValueTable out of gameData.getScripts().
    short sheetIdx = data[13];

    if (this.props == null) this.props = new int[19];

    this.valueTable = (ValueTable)this.gameData.getScripts()[sheetIdx];
    // Applies the full row values at the table width as the starting level, with no onHit posts.
    setLevel(this.valueTable.getWidth(), true, false);

    super.initChildren();
    // The listener is attached last, after the children are initialized.
    setListener(this.listener);
  }

  public final boolean hasGoods(UsableItem goods) {
    return this.core.hasGoods(goods);
  }

  public final boolean addEquipment(Equipment equip, Panel container, int x, int y) {
    return this.core.addEquipmentToView(equip, container, x, y);
  }

  /**
   * The sign of stackCount picks add or drop, and the magnitude goes to dropGoods; zero does
   * nothing; the result is always true.
   */
  public final boolean addGoods(UsableItem goods, int stackCount) {
    if (stackCount > 0)
      this.core.addGoods(goods, stackCount);
    else if (stackCount < 0) {
      dropGoods(goods, -stackCount);
    }
    return true;
  }

  public final boolean addGoods(UsableItem goods, int baseIndex, Panel slotPanel, int x, int y) {
    return this.core.addGoodsToView(goods, baseIndex, slotPanel, x, y);
  }

  public final ItemData autoComposition(ItemData elements) {
    return this.core.synthesize(elements);
  }

  @Override
  public final void dispose() {
    if (this.core != null) {
      this.core.reset();
      this.core = null;
    }
    this.queue.clear();
    this.queue = null;
    this.slots = null;
    super.dispose();
  }

  @Override
  public final void onAttribute(int which, int changeVal) {
    // Index 0 uses display slot 0 for a loss and slot 1 for a gain; index 2 uses slot 4; index 16
    // uses slot 5; other indexes show nothing.
    switch (which)
    {
    case 0:
      if (changeVal < 0)
        addNumber(changeVal, this.gameData.getSlot(0).getValue(), this.gameData.getSlotOffset(0), this.gameData.getSlotSize(0));
      else if (changeVal > 0) {
        addNumber(changeVal, this.gameData.getSlot(1).getValue(), this.gameData.getSlotOffset(1), this.gameData.getSlotSize(1));
      }break;
    case 2:
      addNumber(changeVal, this.gameData.getSlot(4).getValue(), this.gameData.getSlotOffset(4), this.gameData.getSlotSize(4));
      break;
    case 16:
      addNumber(changeVal, this.gameData.getSlot(5).getValue(), this.gameData.getSlotOffset(5), this.gameData.getSlotSize(5));
    }
  }

  @Override
  public final boolean isSameTeam(Actor actor)
  {
    // Also counts Troops of kind -1 as teammates; Troop.isSameTeam matches this from its side.
    boolean b = super.isSameTeam(actor);

    if (!b) {
      if ((actor instanceof Troop)) {
        b = ((Troop)actor).getKind() == -1;
      }
    }
    return b;
  }

  @Override
  public final void onHit(int index) {
    // Every posted index reaches the engine as a UI update with code 1 and this actor as source.
    GameEngine.getInstance().notifyUpdateUI(this, (byte)1, index);
  }

  public final Equipment[] getSlots(byte slot) {
    return this.slots[slot];
  }

  @Override
  public final Object clone() {
    return null;
  }

  /**
   * Returns the first empty index. In a full row it returns the entry with the lowest getPrice2(),
   * ties going to the later index; e.g. prices {5,3,3} give 2. An empty row gives 0.
   */
  public final int findFreeSlot(byte slot) {
    Equipment[] slots = this.slots[slot];
    int min = 0;
    for (int i = 0; i < slots.length; i++) {
      Equipment equip = slots[i];
      if (equip == null) {
        min = i;
        break;
      }
      if (i == 0) {
        min = 0;
      }
      else if (slots[min].getPrice2() >= equip.getPrice2())
        min = i;
    }
    return min;
  }

  public final void dropEquipment(Equipment equip, Control handler) {
    this.core.clearEquipmentView(equip, handler);
  }

  public final boolean dropEquipment(Equipment equip) {
    return this.core.removeEquipment(equip);
  }

  public final void dropGoods(UsableItem goods, int baseIndex) {
    this.core.consumeGoods(goods, baseIndex);
  }

  public final void dropGoods(UsableItem goods, int baseIndex, Control handler) {
    this.core.refreshGoodsView(goods, baseIndex, handler);
  }

  @Override
  public final void onEntityPassed(Actor guide) {
  }

  /**
   * Adds or removes the item stackCount times, ignoring each removal's result; zero changes
   * nothing, and the result is always true.
   */
  public final boolean changeEquipment(int equipIdx, int stackCount) {
    Equipment equip = (Equipment)this.gameData.getEquipmentList()[equipIdx];

    if (stackCount > 0) {
      for (int i = 0; i < stackCount; i++) this.core.addEquipment(equip); 
    }
    else
      for (int i = 0; i < Math.abs(stackCount); i++) dropEquipment(equip);
    
    return true;
  }

  public final boolean changeGoods(int goodsIdx, int stackCount) {
    UsableItem goods = (UsableItem)this.gameData.getGoodsList()[goodsIdx];

    return addGoods(goods, stackCount);
  }

  @Override
  public final byte[][] getFrameMap()
  {
    return null;
  }

  public final int putOffEquipment(Equipment equip) {
    return this.core.unequipItem(this, equip);
  }

  public final boolean putOffEquipment(Inventory other, Equipment equip, Panel slotPanel, int x, int y) {
    return this.core.equipItemToView(other, equip, slotPanel, x, y);
  }

  public final int putOnEquipment(Equipment equip) {
    return this.core.equipItem(this, equip);
  }

  public final int putOnEquipment(Inventory other, Equipment equip, Control handler, Panel slotPanel, int x, int y)
  {
    return this.core.equipItemWithView(other, equip, handler, slotPanel, x, y);
  }

  public final void refreshGoodsUI(Panel slotPanel, int x, int y, short level) {
    this.core.refreshGoodsViews(slotPanel, x, y, level);
  }

  public final void resetEquipmentUI(Panel slotPanel, int x, int y) {
    this.core.sortAndShowEquipment(slotPanel, x, y);
  }

  public final void resetGoodsUI(Panel slotPanel, int x, int y, short level) {
    this.core.compactGoodsViews(slotPanel, x, y, level);
  }

  @Override
  public final void setProperty(int key, int value) {
    switch (key)
    {
    // The level is clamped to the table height and only ever raised; values at or below the
    // current level are ignored.
    case 13:
      if (value >= this.valueTable.getHeight()) {
        value = this.valueTable.getHeight();
      }
      if (value > this.props[13])
        setLevel(value, false, true);
      break;
    case 14:
      super.setProperty(14, value);
      // The value is stored before the check, so reaching the threshold levels up at once.
      checkLevelUp();
      break;
    default:
      super.setProperty(key, value);
    }
  }

  public final void showEquipmentUI(Panel slotPanel, int x, int y) {
    this.core.showEquipment(slotPanel, x, y);
  }

  public final void showGoodsUI(Panel slotPanel, int x, int y, short level) {
    this.core.showGoods(slotPanel, x, y, level);
  }

  public final int useGoods(Actor target, UsableItem goods, int needed)
  {
    return this.core.useGoods(target, goods, needed);
  }

  public final boolean useGoods(Actor target, UsableItem goods, int needed, Control handler) {
    return this.core.useGoodsWithView(target, goods, needed, handler);
  }

  @Override
  public final void resetMotion()
  {
    super.resetMotion();

    // pending is cleared once elapsed passes getStartScene() frames with no new progress.
    if ((this.pending > 0) && (this.elapsed < this.gameData.getStartScene()))
      this.elapsed = (short)(this.elapsed + 1);
    else
      this.elapsed = (this.pending = 0);
  }
}
