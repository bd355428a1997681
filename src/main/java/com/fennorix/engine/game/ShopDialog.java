/*
 * Opens a shop dialog from a command and fills two panels with item controls. The shop's record,
 * chosen by shop id, holds the goods ids and the equipment ids, and each id is looked up in the
 * matching game-data list. populate must follow open, because it reads the command that open
 * stores.
 */
package com.fennorix.engine.game;

import com.fennorix.engine.gamedata.GameDataLoader;
import com.fennorix.engine.gamedata.ItemData;
import com.fennorix.engine.gamedata.RequirementRecord;
import com.fennorix.engine.gamedata.TileRecord;
import com.fennorix.engine.core.script.command.ShopCommand;
import com.fennorix.engine.addin.ui.Form;
import com.fennorix.engine.addin.ui.UIAddin;
import com.fennorix.widget.Control;
import com.fennorix.engine.addin.ui.Panel;
import java.util.List;

public class ShopDialog extends DialogTask
{
	/**
	 * style reads gameData in its own initializer, so it must stay declared after gameData. Both
	 * fields read the engine's game data when the task is built.
	 */
	private GameDataLoader gameData = GameEngine.getInstance().getGameDataAddin();
	private ShopCommand selected;
	private TileRecord style = gameData.getHeader();

	private void fillItems(byte listType, short[] ids, Panel panel, int width, int height)
	{
		List controls;
    int index = 0;
    // A null panel leaves that list unfilled.
    if	(panel == null)
      return;
    controls = panel.getControls();
    // Control i shows item ids[i], so the panel needs at least as many controls as there are ids.
    while	(index < ids.length) {
        Control control = (Control) controls.get(index);
        short id = ids[index];
        ItemData item = null;
        switch (listType) {
          default:
            break;
          case 0:
            item = (ItemData) this.gameData.getGoodsList()[id];
            break;
          case 1:
            item = (ItemData) this.gameData.getEquipmentList()[id];
        }
        // Each control keeps its item as its tag and paints the item, then the data header style,
        // at the given size. Its text shows the name above the price.
        control.setTag(item);
        control.addUIPainter(item, width, height);
        control.addUIPainter(this.style, width, height);
        control.setText(item.getName() + "\n"	+ item.getPrice());
        index++;
    }
	}

	public final void populate(Panel goodsPanel, Panel equipmentPanel, int width, int height)
	{
	  RequirementRecord record = (RequirementRecord) this.gameData.getHints()[this.selected.getShopId()];
	  fillItems((byte) 0, record.getSecond(), goodsPanel, width, height);
	  fillItems((byte) 1, record.getThird(), equipmentPanel, width, height);
	}

	public final void open(ShopCommand command)
	{
		this.selected = command;
		Form dialog = UIAddin.getInstance().createDialog(command.getDialogId() + ".u");
		dialog.showDialog();
		attach(dialog);
	}

	@Override
	public final void update()
	{
    this.scene.tick ();
	}
}
