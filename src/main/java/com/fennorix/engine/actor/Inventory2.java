/*
 * Keeps the player's goods and equipment as one shared instance and keeps the panels that show
 * them in step. Goods counts are stored on the UsableItem records themselves, and an entry stays
 * in the list at count zero, so goodsKinds counts only entries with stock. Equipment leaves null
 * holes, so a piece keeps its index and its control. The add and consume methods keep both
 * counters against the capacities, and the view methods paint control i from list entry i.
 * synthesize, equipping and unequipping are built from those same add, remove and consume steps,
 * and writeTo and readFrom save and restore the lists in one fixed order.
 */
package com.fennorix.engine.actor;

import com.fennorix.common.io.Persistable;
import com.fennorix.widget.Control;
import com.fennorix.engine.addin.ui.Panel;
import com.fennorix.engine.game.GameEngine;
import com.fennorix.engine.gamedata.ComponentEntry;
import com.fennorix.engine.gamedata.ComponentGroup;
import com.fennorix.engine.gamedata.DataRecord;
import com.fennorix.engine.gamedata.Equipment;
import com.fennorix.engine.gamedata.GameDataLoader;
import com.fennorix.engine.gamedata.ItemData;
import com.fennorix.engine.gamedata.UsableItem;
import com.fennorix.platform.lifecycle.Drawable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Inventory2 implements Persistable, Drawable {
	/**
	 * Both capacities start at 0 until their setters run, so until then addGoods refuses goods not
	 * held and addEquipment refuses everything.
	 */
	private int goodsCapacity;
	private int equipmentCapacity;
	/**
	 * Number of goods entries with a positive count, which is not the same as goods.size().
	 */
	private int goodsKinds;
	/**
	 * Number of non-null entries in equipment.
	 */
	private int equipmentCount;
	/**
	 * Raw list of UsableItem; entries with count zero stay in it as reusable slots.
	 */
	private List goods;
	/**
	 * Raw list of Equipment; removeEquipment leaves null in place so the other indices do not
	 * move.
	 */
	private List equipment;
	private static Inventory2 instance;
	
	private Inventory2() {
		this.instance = this;
		goodsKinds = 0;
		equipmentCount = 0;
		goods = new ArrayList();
		equipment = new ArrayList();
	}
	// for the ui painting of equipment
	protected final void sortAndShowEquipment(
			final Panel panel, final int indent, final int size) {
		// Holes are dropped first because the sort below casts each entry and calls getOrderId on
		// it. After this the indices shift, so every control is rebuilt below.
		for (int i = equipment.size() - 1; i >= 0; i--)
			if (equipment.get(i) == null)
				equipment.remove(i);
		// sort equipment by orderId
		for (int size1 = equipment.size(), i = 0; i < size1; i++)
			for (int j = i; j < size1; j++)
				if (((Equipment) equipment.get(i)).getOrderId() 
						> ((Equipment) equipment.get(j)).getOrderId()) {
					// Exchange sort into ascending orderId. For orders 3,1,2: at i=0, 3 and 1 swap
					// to give 1,3,2; at i=1, 3 and 2 swap to give 1,2,3.
					Equipment tempEquipment = (Equipment) equipment.get(i);
					equipment.set(i, equipment.get(j));
					equipment.set(j, tempEquipment);
				}
		List controls = panel.getControls();
		// Every control is cleared, and the ones past the end of the list stay blank.
		for (int i = 0, size2 = controls.size(); i < size2; i++) {
			Control control = (Control) controls.get(i);
			control.setTag(null);
			control.setText(null);
			

			control.clearListeners();
			if (i < equipment.size()) {
				Equipment item = (Equipment) equipment.get(i);
				control.setTag(item);
				control.addUIPainter(item, indent, size);
			}
		}
	}
	
	// for the ui painting of goods
	protected final void refreshGoodsViews(
			final Panel panel, final int indent, final int size, final short digitalSize) {
		List controls = panel.getControls();
		// The list is not compacted, so a zero-count entry leaves its control blank and control i
		// still matches goods entry i.
		for (int size1 = goods.size(), i = 0; i < controls.size(); i++) {
			Control control = (Control) controls.get(i);
			control.setTag(null);
			control.setText(null);
			
			control.clearListeners();
			if (i < size1) {
				UsableItem item = (UsableItem) goods.get(i);
				int num;
				if ((num = item.getCount()) > 0) {
					control.setTag(item);
					control.addUIPainter(item, indent, size);
					// A digitalSize of -1 selects plain text; any other value is passed to
					// setDigitalText.
					if (digitalSize == -1)
						control.setText(String.valueOf(num));
					else
						control.setDigitalText(num, digitalSize);
				}
			}
		}
	}
	
	// looks for a recipe that uses renewItem; if all its components are owned,
	// consumes them and adds the resulting item, which is returned (null if none)
	protected final ItemData synthesize(
			final ItemData renewItem) {
		// When renewItem is equipment, goods stays null and isGoods is false, so the count test
		// below is skipped.
		UsableItem goods = null;
		boolean isGoods;
		if (isGoods = (renewItem instanceof UsableItem))
            goods = (UsableItem) renewItem;
        GameDataLoader gameData =GameEngine.getInstance().getGameDataAddin();
        DataRecord[] goodsList = gameData.getGoodsList();
        DataRecord[] equipmentList = gameData.getEquipmentList();
        int sum = goodsList.length + equipmentList.length;
        // Goods and equipment are scanned as one index range. With 5 goods and 3 equipment, index
        // 6 reads equipmentList[1].
        for (int index = 0; index < sum; index++) {
        	ItemData eachItem;
        	if (index < goodsList.length)
        		eachItem = (UsableItem) goodsList[index];
        	else
        		eachItem = (Equipment) equipmentList[index - goodsList.length];
        	ComponentGroup[] effectGroups = eachItem.getEffectGroups();
			for (int i = 0; i < effectGroups.length; i++) {
				ComponentEntry[] entries = effectGroups[i].getComponents();
				for (int j = 0; j < entries.length; j++) {
					ComponentEntry entryA = entries[j];
					// component kind: 0 = equipment, 1 = goods
					if (entryA.getKind() == (isGoods ? 1 : 0)
							&& entryA.getValue() == renewItem.getId()) {
						// The entry that matched renewItem needs only enough count when it is
						// goods. The first recipe in scan order that passes every check is used.
						if (!isGoods || (isGoods
								&& goods.getCount() >= entryA.getAmount())) {
							boolean flag = true;
							// Every other entry must be held: equipment by list membership, and
							// goods through hasGoods plus a count at least the entry's amount.
							for (int k = 0; k < entries.length; k++) {
								if (k == j)
									continue;
								ComponentEntry entryB = entries[k];
								if (entryB.getKind() == 0) {
									if (!equipment.contains(gameData.getEquipment(entryB
											.getValue()))) {
										flag = false;
										break;
									}
								} else {
									UsableItem hasGoods = 
										gameData.getGoods(entryB.getValue());
									if (hasGoods(hasGoods)) {
                                        if (hasGoods.getCount() < entryB.getAmount()) {
                                        	flag = false;
                                        	break;
                                        }
									} else {
										flag = false;
										break;
									}
								}
							}
							// The result needs room once the components are gone: goods not held need
							// a kind under the capacity, equipment a slot under it.
							boolean toGoods = eachItem instanceof UsableItem;
							// left starts from the current kinds or slots. For example, with
							// goodsKinds 10 and capacity 10, a recipe that uses all 2 of one goods
							// kind gives left 9, so a new goods result still fits.
							int left = toGoods ? goodsKinds : equipmentCount;
							for (int k = 0; flag && k < entries.length; k++) {
								ComponentEntry entryB = entries[k];
								if (entryB.getKind() == 0 ? !toGoods && equipment.contains(
										gameData.getEquipment(entryB.getValue())) : toGoods
										&& gameData.getGoods(entryB.getValue()).getCount() == entryB.getAmount())
									left--;
							}
							if (toGoods ? ((UsableItem) eachItem).getCount() <= 0 && left >= goodsCapacity
									: left >= equipmentCapacity)
								flag = false;
							if (flag) {
								// Every entry is consumed, including renewItem's own one.
								for (int k = 0, size = entries.length; k < size; k++) {
									ComponentEntry entryB = entries[k];
									if (entryB.getKind() == 0)
										removeEquipment(
												gameData.getEquipment(entryB.getValue()));
									else
										consumeGoods(
												gameData.getGoods(entryB.getValue()), 
												    entryB.getAmount());
								}
								// A goods result is added with count 1 and an equipment result
								// takes a bag slot through addEquipment.
								if (eachItem instanceof UsableItem) {
									UsableItem newGoods = (UsableItem)eachItem;
									addGoods(newGoods, 1);
									return newGoods;
								} else
									addEquipment((Equipment)eachItem);
								return eachItem;
							} else
								continue;
						}
					}
				}
			}
        }
        return null;
	}
	
	//here is the core of equipItem()
	protected final int equipItemWithView(Inventory inventory, final Equipment renewItem, Control slot,
	         Panel panel, int indent, int size) {
		int result;
		// An item above props[13] (compared as the level requirement) is refused with -1,
		// and nothing is changed.
		if (renewItem.getLevel() > inventory.props[13])
			return -1;
		final byte kind = renewItem.getType();
		// The item leaves the bag before the slot is filled. A displaced item then goes back into
		// the bag through equipItemToView, which also removes its bonuses; with no room for it,
		// -1 is returned and nothing is changed.
		clearEquipmentView(renewItem, slot);
		Equipment[] equipments = inventory.getSlots(kind);
		int index = inventory.findFreeSlot(kind);
		if (equipments[index] != null
				&& !equipItemToView(inventory, equipments[index], panel, indent, size))
			return -1;
		inventory.slots[kind][index] = renewItem;
		int[] effectData = renewItem.getPropertyDatas();
		// properties 12 to 16 are not changed by equipment
		for (int i = effectData.length - 1; i >= 0; i--)
			if (i < 12 || i > 16)
				inventory.setProperty(i, inventory.props[i] + effectData[i]);
		// The result is the slot index within the row chosen by the item's type.
		result = index;
        return result;
	}

	protected final int equipItem(final Inventory inventory, final Equipment equipment) {
		// With slot and panel null, clearEquipmentView and equipItemToView change only the data
		// and skip the controls.
		return equipItemWithView(inventory, equipment, null, null, 0, 0);
	}

	protected final int useGoods(
			final Actor actor, final UsableItem goods, int usedNum) {
		int num;
		// If fewer than usedNum are held, nothing is applied and the current count is returned.
		// Otherwise each property delta is added once, whatever usedNum is.
		if ((num = goods.getCount()) >= usedNum) {
			int[] effectData = goods.getPropertyDatas();
			for (int i = effectData.length - 1; i >= 0; i--)
				actor.setProperty(i, actor.props[i] + effectData[i]);
			num = consumeGoods(goods, usedNum);
			return num;  //余额
		} else
			return num;  //余额
	}
	
	protected final boolean useGoodsWithView(Actor actor,
			final UsableItem goods, int usedNum,
			Control setter) {
		// lastKind holds the goodsKinds value from before use; true means the goods were used up.
		final int lastKind = goodsKinds;	
		int num = useGoods(actor, goods, usedNum);
		// setter must not be null. At zero the control is blanked; otherwise it shows the count
		// that is left.
		if (num == 0) {
			setter.setTag(null);
			setter.setText(null);
			
			setter.clearListeners();
		} else
			setter.setText(String.valueOf(num));
		return lastKind != goodsKinds;
	}

	// return number of remaining goods 
	protected final int addGoods(final UsableItem renewItem, int renewNum) {
		int result;
		// A non-positive amount, or a full bag (counted by kinds with stock) for goods not held,
		// returns -1.
		if (renewNum <= 0)
			result = -1;
		else if (goodsKinds >= goodsCapacity && renewItem.getCount() <= 0) {
			System.out.println("物品栏已满，不可添加物品！");
			result = -1;
		} else {
			final int size = goods.size();
			final int oldIndex = goods.indexOf(renewItem);
			int oldNum;
			// Goods not held need a slot. The loop finds the first zero-count entry, or ends with
			// index equal to size if there is none.
			if ((oldNum = renewItem.getCount()) <= 0) {
				int lastEmptyIndex = 0;
				int index = 0;
				while (index < size) {
					if (((UsableItem) goods.get(index)).getCount() == 0) {
						result = index;
						break;
					}
					lastEmptyIndex = index;
					index++;
				}
				if (index == size) {
					for (index = lastEmptyIndex; index < size; index++)
						if (((UsableItem) goods.get(index)).getCount() == 0) {
							renewItem.setCount(renewNum);
							goods.set(index, renewItem);
							goodsKinds++;
							result = index;
							return result;
						}
					// With no zero-count entry, the item is appended and the result is the old
					// size.
					goods.add(renewItem);
					renewItem.setCount(renewNum);
					goodsKinds++;
					result = size;
				} else {
					// The zero-count entry at index is overwritten; if renewItem sits elsewhere in
					// the list, that entry is removed first.
					if (oldIndex != index)
						goods.remove(renewItem);
					renewItem.setCount(renewNum);
					goods.set(index, renewItem);
					goodsKinds++;
                    result = index;
				}
			} else {
				// Goods already held only gain count and keep their index: 4 held plus 3 added
				// gives 7, and goodsKinds is unchanged.
				renewItem.setCount(oldNum + renewNum);
				result = goods.indexOf(renewItem);
			}
		}
		return result;
	}
	
	// check if the goods exist or not
	protected final boolean hasGoods(final UsableItem checkItem) {
		int oldNum;
		// True only when the count is positive and the item is in the list, so a zero-count entry
		// counts as not held.
		if ((oldNum = checkItem.getCount()) > 0) {
			return goods.contains(checkItem);
		} else
			return false;
	}
	
	// return number of remaining goods 
	protected final int consumeGoods(final UsableItem usedItem, int usedNum) {
		// A null item returns 0. For example, consuming 5 from 2 leaves 0 and goodsKinds drops by
		// one.
		int num = 0;
		if (usedItem != null) {
			// setCount stops the count at 0. goodsKinds drops only when goods that were held are
			// used up.
			final int oldNum = usedItem.getCount();
			usedItem.setCount(oldNum - usedNum);
			if ((num = usedItem.getCount()) == 0 && oldNum > 0)
				goodsKinds--;
		}
		return num;
	}
	
	// if Equipment exists, remove it
	protected final boolean removeEquipment(final Equipment usedItem) {
		if (usedItem != null) {
			
			final int index = equipment.indexOf(usedItem);
			if (index != -1) {
				// The slot becomes a hole instead of being removed, so other items keep their
				// indices. An item not held returns false.
				equipment.set(index, null);
				equipmentCount--;
				return true;
			}
		}
		return false;
	}
	
	protected final int addEquipment(final Equipment renewEquipment) {
		int result;
		// Capacity is measured by the equipment held; a new piece takes the first null hole.
		if (equipmentCount < equipmentCapacity) {
			equipmentCount++;
			final int size = equipment.size();
			int index = 0;
			while (index < size) {
				if (equipment.get(index) == null) {
					equipment.set(index, renewEquipment);
					result = index;
					return result;
				}
				index++;
			}
			// With no hole, the piece is appended and its index is the old size.
			equipment.add(renewEquipment);
			result = size;
		} else {
			System.out.println("装备栏已满，不可添加装备！");
			result = -1;
		}
		return result;
	}

	protected final void compactGoodsViews(
			final Panel panel, final int indent, final int size, final short digitalSize) {
		// Unlike refreshGoodsViews, zero-count entries are dropped and the rest are sorted by
		// orderId, so indices change and every control is rebuilt.
		for (int i = goods.size() - 1; i >= 0; i--)
			if (((UsableItem) goods.get(i)).getCount() == 0)
				goods.remove(i);
		for (int size1 = goods.size(), i = 0; i < size1; i++)
			for (int j = i; j < size1; j++)
				if (((UsableItem) goods.get(i)).getOrderId() >
						((UsableItem) goods.get(j)).getOrderId()) {
					UsableItem temp = (UsableItem) goods.get(i);
					goods.set(i, goods.get(j));
					goods.set(j, temp);
				}
		List controls = panel.getControls();
		for (int i = 0, size1 = controls.size(); i < size1; i++) {
			Control control = (Control) controls.get(i);
			control.setTag(null);
			control.setText(null);
			control.clearListeners();
			if (i < goods.size()) {
				UsableItem item = (UsableItem) goods.get(i);
				control.setTag(item);
				control.addUIPainter(item, indent, size);
				if (digitalSize == -1)
					control.setText(String.valueOf(item.getCount()));
				else
					control.setDigitalText(item.getCount(), digitalSize);
			}
		}
	}

	protected final boolean addEquipmentToView(
			final Equipment renewEquipment, Panel panel, int indent, int size) {
		// The panel must have a control at the bag index that addEquipment returns.
		int index = addEquipment(renewEquipment);
		if (index == -1)
			return false;
		else {
			Control slot = panel.getControl(index);
			slot.setTag(renewEquipment);
			slot.addUIPainter(renewEquipment, indent, size);
			return true;
		}
	}

	protected final boolean addGoodsToView(
			final UsableItem renewItem, int renewNum, Panel panel, int indent, int size) {
		// The count before adding. Goods not held took a new or blank slot, which needs a painter.
		final int oldNum = renewItem.getCount();
		int index = addGoods(renewItem, renewNum);
		if (index == -1) 
			return false;
		else {
			Control slot = panel.getControl(index);
			// the painter is only set when the goods took a new or blank slot
			if (oldNum <= 0) {
				slot.setTag(renewItem);
				slot.addUIPainter(renewItem, indent, size); 
			}
			// The text always shows the new total.
			slot.setText(String.valueOf(renewItem.getCount()));
			return true;
		}
	}
	
	protected final boolean equipItemToView(Inventory inventory, final Equipment renewItem, Panel panel, int indent, int size) {
		// Returns the bag index the item landed in, or -1 if the bag was full. In that case the
		// item stays in its slot.
		int index = unequipItem(inventory, renewItem);
		if (index == -1) 
			return false;
		else {
			// A null panel, as equipItem passes, updates only the data.
			if (panel != null) {
				Control slot = panel.getControl(index);
				slot.setTag(renewItem);
				slot.addUIPainter(renewItem, indent, size); 
			}
			return true;
		}
	}
	
	protected final int unequipItem(Inventory inventory, final Equipment usedItem1) {
		int result;
		// A full bag refuses the item, which stays in its slot with its bonuses.
		if (equipmentCount >= equipmentCapacity)
			return -1;
		final byte rowType = usedItem1.getType();
		int type = 0;
		// The item's own slot in its type's row is found by identity and cleared.
		while (type < inventory.slots[rowType].length) {
			if (inventory.slots[rowType][type] == usedItem1) {
				inventory.slots[rowType][type] = null;
				break;
			}
			type++;
		}
		// restore properties, maxima before the values they bound, as equipping does
		int[] effectData = usedItem1.getPropertyDatas();
		for (type = effectData.length - 1; type >= 0; type--)
			if (type < 12 || type > 16)
				inventory.setProperty(type, inventory.props[type] - effectData[type]);
		// This cannot return -1, because the capacity check above guarantees a free slot.
		result = addEquipment(usedItem1);
        return result;
	}
	
	protected final void showEquipment(final Panel panel, final int indent, final int size) {
		List controls = panel.getControls();
		// Nothing is cleared first. A hole gets a null tag and no painter, and the panel needs at
		// least as many controls as entries.
		for (int i = 0, size1 = equipment.size(); i < size1; i++) {
			Control control = (Control) controls.get(i);
			Equipment item = (Equipment) equipment.get(i);
			control.setTag(item);
			if (item != null)
				control.addUIPainter(item, indent, size);
		}
	}
	
	protected final void clearEquipmentView(final Equipment eq, Control control) {
		// The control is cleared only when the item was actually in the bag.
		if (removeEquipment(eq))
			if (control != null) {
				control.setTag(null);
				control.setText(null);
				
				control.clearListeners();
			}
	}
	
	protected final void refreshGoodsView(final UsableItem item, int num, Control control) {
		// Consumes num and updates only this one control: blank at zero, otherwise the count left.
		num = consumeGoods(item, num);
		if (num == 0) {
			control.setTag(null);
			control.setText(null);
			
			control.clearListeners();
		} else
			control.setText(String.valueOf(num));
	}
	
	protected final void showGoods(
			final Panel panel, final int indent,
			final int size, final short digitalSize) {
		List controls = panel.getControls();
		// Controls are not cleared first, so those for zero-count entries keep what they showed
		// before.
		for (int size1 = goods.size(), i = 0; i < size1; i++) {
			Control control = (Control) controls.get(i);
			UsableItem item = (UsableItem)goods.get(i);
			int num;
			if ((num = item.getCount()) > 0) {
				control.setTag(item);
				control.addUIPainter(item, indent, size);
				if (digitalSize == -1)
					control.setText(String.valueOf(num));
				else
					control.setDigitalText(num, digitalSize);
			}
		}
	}
	
	public final void writeTo(DataOutputStream stream) throws IOException {
		// Layout: goodsCapacity, goods size, then a short id and an int count per entry, including
		// zero counts. Then equipmentCapacity, list size, and a short id per entry, with -1 for a
		// hole. readFrom reads it in the same order.
		stream.writeInt(goodsCapacity);
		stream.writeInt(goods.size());
		Iterator iterator = goods.iterator();
		while (iterator.hasNext()) {
			UsableItem goods = (UsableItem) iterator.next();
			stream.writeShort(goods.getId());
			stream.writeInt(goods.getCount());
		}
		stream.writeInt(equipmentCapacity);
		stream.writeInt(equipment.size());
		iterator = equipment.iterator();
		while (iterator.hasNext()) {
			Equipment equipment = (Equipment) iterator.next();
			if (equipment == null)
				stream.writeShort(-1);
			else
				stream.writeShort(equipment.getId());
		}
	}

	@Override
	public final void readFrom(final DataInputStream stream) throws IOException {
		GameDataLoader gameData = GameEngine.getInstance().getGameDataAddin();
		// The goods held now leave with none, as in empty(); the stream gives the counts back.
		for (int i = 0; i < goods.size(); i++)
			((UsableItem) goods.get(i)).setCount(0);
		goods.clear();
		equipment.clear();
		goodsKinds = equipmentCount = 0;
		goodsCapacity = stream.readInt();
		int num = stream.readInt();
		for (int i = 0; i < num; i++) {
			short id = stream.readShort();
			int count = stream.readInt();
			// The id is used directly as an index into the goods list.
			UsableItem goods = (UsableItem) gameData.getGoodsList()[id];
			goods.setCount(count);
			this.goods.add(goods);
			// Zero-count entries are restored as slots but do not count as kinds.
			if (count > 0) goodsKinds++;
		}
		equipmentCapacity = stream.readInt();
		num = stream.readInt();
		for (int i = 0; i < num; i++) {
			short id = stream.readShort();
			// A -1 restores the hole, so saved indices line up with the controls again.
			if (id == -1)
				equipment.add(null);
			else {
				Equipment equipment =
					(Equipment) gameData.getEquipmentList()[id];
				this.equipment.add(equipment);
				equipmentCount++;
			}
		}
	}

	/** Empties the bag for a new game: the goods leave it with none. */
	public final void empty() {
		// Counts are zeroed because they live on the shared item records, which would otherwise
		// still report stock.
		for (int i = 0; i < goods.size(); i++)
			((UsableItem) goods.get(i)).setCount(0);
		goods.clear();
		equipment.clear();
		goodsKinds = equipmentCount = 0;
	}

	@Override
	public final void reset() {
		if (goods != null) {
			goods.clear();
			goods = null;
		}
		if (equipment != null) {
			equipment.clear();
			equipment = null;
		}
		// After this, getInstance builds a fresh bag.
		instance = null;
	}
	
	public final void setGoodsCapacity(final int newCap) {
		goodsCapacity = newCap;
	}

	public final void setEquipmentCapacity(final int newCap) {
		equipmentCapacity = newCap;
	}
	public static Inventory2 getInstance() {
		if (instance == null)
			instance = new Inventory2();
		return instance;
	}
}
