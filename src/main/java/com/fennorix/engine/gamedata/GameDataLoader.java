/*
 * Loads the game's data file into typed record lists and the layout values kept beside them, then
 * asks the animation to load every group those records refer to; it also caches sound players by
 * file path. init must receive an Archive before load runs, because reading needs the animation:
 * readGameData calls it at the end, and sprite records capture it as they are read. load always
 * notifies its listeners, even when reading fails part way, and in that case the lists not yet
 * reached stay null. The getters hand out the stored arrays themselves, not copies.
 */
package com.fennorix.engine.gamedata;

import com.fennorix.engine.addin.Loader;
import com.fennorix.engine.addin.animation.Animation;
import com.fennorix.engine.addin.animation.Archive;
import com.fennorix.platform.b.Player;
import com.fennorix.platform.b.Resources;
import com.fennorix.platform.b.SoundPlayer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class GameDataLoader extends Loader
{
  private int version;
  private short startScene;
  private TileRecord header;
  private Animation animations;
  /**
   * Maps a sound path to its open Player; loadSound fills it, and stopSound and releaseSounds
   * empty it.
   */
  private HashMap playerCache = new HashMap();

  /**
   * Six slot and three label entries, each an animation group index plus two two-short pairs at
   * the same position in the matching offset and size arrays.
   */
  private Index[] slots = new Index[6];
  private short[][] slotOffsets = new short[6][2];
  private short[][] slotSizes = new short[6][2];
  private Index[] labels = new Index[3];
  private short[][] labelOffsets = new short[3][2];
  private short[][] labelSizes = new short[3][2];
  private int[] constants;
  /**
   * Fourteen lists indexed by record kind; the switch in readGameData fixes which class fills each
   * index, and the getters below read the same indexes.
   */
  private DataRecord[][] records;

  /**
   * scene/gamedata/gamedata.bin, big-endian: int version; the header tile (short group, short
   * tile); byte n, n ints (slot count per equipment type); 6 slot and 3 label styles, each a
   * short group+1 and four shorts; short start scene; then the 14 record lists in order, each a
   * short count and its records as each record type reads itself.
   */
  private void readGameData(DataInputStream in)
    throws IOException
  {
    this.version = in.readInt();

    this.header = new TileRecord(this);
    this.header.read(in);

    this.constants = new int[in.readByte()];
    for (int i = 0; i < this.constants.length; i++) {
      this.constants[i] = in.readInt();
    }

    for (int i = 0; i < this.slots.length; i++) {
      this.slots[i] = new Index();
      this.slots[i].read(in);
      this.slotOffsets[i][0] = in.readShort();
      this.slotOffsets[i][1] = in.readShort();
      this.slotSizes[i][0] = in.readShort();
      this.slotSizes[i][1] = in.readShort();
    }
    for (int i = 0; i < this.labels.length; i++) {
      this.labels[i] = new Index();
      this.labels[i].read(in);
      this.labelOffsets[i][0] = in.readShort();
      this.labelOffsets[i][1] = in.readShort();
      this.labelSizes[i][0] = in.readShort();
      this.labelSizes[i][1] = in.readShort();
    }
    this.startScene = in.readShort();
    // Kinds are read in index order from 0 to 13, so the file must list them in that order; each
    // count is a signed short.
    for (int i = 0; i < 14; i++) {
      int j = in.readShort();
      this.records[i] = new DataRecord[j];
      for (int k = 0; k < j; k++) {
        DataRecord[] recordList = this.records[i];

        // Index 0 LevelRecord, 1 ValueRecord, 2 ActorDescription, 3 TextEntry, 4 StatsRecord, 5
        // Equipment, 6 UsableItem, 7 IndexTable, 8 ValueTable, 9 Table, 10 RequirementRecord, 11
        // TextRecord, 12 Sprite, 13 Index; the default is not reached while the loop bound is 14.
        switch (i) {
        case 0:
          recordList[k] = new LevelRecord();
          break;
        case 5:
          recordList[k] = new Equipment(this);
          break;
        case 12:
          recordList[k] = new Sprite(this);
          break;
        case 1:
          recordList[k] = new ValueRecord(this);
          break;
        case 6:
          recordList[k] = new UsableItem(this);
          break;
        case 13:
          recordList[k] = new Index();
          break;
        case 8:
          recordList[k] = new ValueTable();
          break;
        case 9:
          recordList[k] = new Table(this);
          break;
        case 4:
          recordList[k] = new StatsRecord();
          break;
        case 3:
          recordList[k] = new TextEntry();
          break;
        case 11:
          recordList[k] = new TextRecord();
          break;
        case 10:
          recordList[k] = new RequirementRecord();
          break;
        case 2:
          recordList[k] = new ActorDescription();
          break;
        case 7:
          recordList[k] = new IndexTable();
          break;
        default:
          throw new IllegalArgumentException("gamedataFactory : type error!");
        }
        // Each record reads its own fields from the shared stream, so a record that reads too many
        // or too few bytes shifts every record after it.
        this.records[i][k].read(in);
      }
    }
    // Runs only after all lists are read, since it casts entries of lists 5, 6, 12 and 13.
    int[] ids = collectIds(this.header,
      this.records[6],
      this.records[5],
      this.records[13],
      this.records[12]);
    this.animations.loadGroups("scene/gamedata/", ids);
  }

  /**
   * Gathers the group indexes to load, without duplicates and in first-seen order: header, then
   * sprites, usable items, equipment, indexes, slots and labels. With header 2 and sprites using 2
   * and 5, the result starts 2, 5.
   */
  private int[] collectIds(TileRecord header, DataRecord[] goods, DataRecord[] equipments, DataRecord[] indexes, DataRecord[] sprites)
  {
    int id;

    List ids = new ArrayList();
    id = header.getGroupIndex();
    // id is boxed to Integer for contains, so the comparison is by value.
    if (!ids.contains(id)) {
      ids.add(Integer.valueOf(id));
    }
    int i;
    for (i = 0; i < sprites.length; i++) {
      id = ((Sprite)sprites[i]).getFrameIndex();
      if (!ids.contains(id))
        ids.add(Integer.valueOf(id));
    }
    for (i = 0; i < goods.length; i++) {
      id = ((UsableItem)goods[i]).getGroupIndex();
      if (!ids.contains(id))
        ids.add(Integer.valueOf(id));
    }
    for (i = 0; i < equipments.length; i++) {
      id = ((Equipment)equipments[i]).getGroupIndex();
      if (!ids.contains(id))
        ids.add(Integer.valueOf(id));
    }
    for (i = 0; i < indexes.length; i++) {
      id = ((Index)indexes[i]).getValue();
      if (!ids.contains(id))
        ids.add(Integer.valueOf(id));
    }
    for (i = 0; i < this.slots.length; i++) {
      id = this.slots[i].getValue();
      if (!ids.contains(id))
        ids.add(Integer.valueOf(id));
    }
    for (i = 0; i < this.labels.length; i++) {
      id = this.labels[i].getValue();
      if (!ids.contains(id))
        ids.add(Integer.valueOf(id));
    }
    int[] idList = new int[ids.size()];
    for (i = 0; i < idList.length; i++)
      idList[i] = ((Integer)ids.get(i)).intValue();
    return idList;
  }

  public final Index getSlot(int index)
  {
    return this.slots[index];
  }

  /**
   * kind 0 makes a sound effect and kind 1 music; the path is the text of entry index in list 11,
   * placed under the game-data folder.
   */
  public final Player loadSound(int index, int kind)
  {
    String path = "scene/gamedata/" + ((TextRecord)this.records[11][index]).getText();
    // Players are cached by path, so a repeated request returns the same instance. An unknown kind
    // gives null and caches nothing.
    Player player = (Player)this.playerCache.get(path);
    if (player == null)
    {
      switch (kind) {
      case 0:
        player = SoundPlayer.createSound(path);
        break;
      default:
        break;
      case 1:
        player = SoundPlayer.createMusic(path);
      }
      if (player != null)
        this.playerCache.put(path, player);
    }
    return player;
  }

  @Override
  public final void load()
  {
    // Allocated here, before reading, because readGameData fills it by kind.
    this.records = new DataRecord[14][];
    try
    {
      InputStream input = Resources.open("scene/gamedata/gamedata.bin");
      DataInputStream data = new DataInputStream(input);
      readGameData(data);
      data.close();
      input.close();
    }
    catch (Exception e) {
      System.out.println(new StringBuilder().append("error: ").append("scene/gamedata/gamedata.bin").append(" load failed!").toString());
    }
    // Reached after a successful read and after a caught failure alike.
    super.notifyLoaded(this);
  }

  @Override
  public final void init(Object source)
  {
    // Any other source leaves animations unset.
    if ((source instanceof Archive))
    {
      Archive archive = (Archive)source;
      this.animations = archive.getAnimation("scene/gamedata/animation.bin");
    }
  }

  public final Index getLabel(int index)
  {
    return this.labels[index];
  }

  @Override
  public final void release()
  {
    // Walks all 14 lists, so every one must have been read; the loader is unusable afterwards.
    for (int i = 0; i < 14; i++)
    {
      for (int j = 0; j < this.records[i].length; j++)
        this.records[i][j] = null;
      this.records[i] = null;
    }
    this.records = null;
    // Must come before playerCache is nulled, since releaseSounds skips a null cache.
    releaseSounds();
    this.playerCache = null;
    for (int i = 0; i < 6; i++)
    {
      this.slots[i].release();
      this.slots[i] = null;
      this.slotOffsets[i] = null;
      this.slotSizes[i] = null;
    }
    this.slots = null;
    this.slotOffsets = null;
    this.slotSizes = null;
    for (int i = 0; i < 3; i++)
    {
      this.labels[i].release();
      this.labels[i] = null;
      this.labelOffsets[i] = null;
      this.labelSizes[i] = null;
    }
    this.labels = null;
    this.labelOffsets = null;
    this.labelSizes = null;
    this.constants = null;
  }

  public final Animation getAnimations()
  {
    return this.animations;
  }
  /**
   * Returns the stored two-element array, so writes to it change the loader's own data.
   */
  public final short[] getSlotOffset(int index) {
    return this.slotOffsets[index];
  }

  public final int getVersion()
  {
    return this.version;
  }

  public final short[] getLabelOffset(int index)
  {
    return this.labelOffsets[index];
  }

  public final int[] getConstants()
  {
    return this.constants;
  }

  public final short[] getSlotSize(int index)
  {
    return this.slotSizes[index];
  }

  public final DataRecord[] getTasks()
  {
    return this.records[0];
  }

  public final short[] getLabelSize(int index)
  {
    return this.labelSizes[index];
  }

  public final void stopSound(int index)
  {
    // Builds the same path as loadSound, so it finds the player that call cached.
    String path = "scene/gamedata/" + ((TextRecord)this.records[11][index]).getText();
    try
    {
      Player player = (Player)this.playerCache.get(path);
      if (player != null)
      {
        player.stop();
        player.close();
        // Removing the entry means a later loadSound for this index creates a new player.
        this.playerCache.remove(path);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final DataRecord[] getHints()
  {
    return this.records[10];
  }

  public final DataRecord[] getQuests()
  {
    return this.records[4];
  }

  public final DataRecord[] getEquipmentList()
  {
    return this.records[5];
  }

  public final DataRecord[] getGoodsList()
  {
    return this.records[6];
  }

  public final DataRecord[] getScripts()
  {
    return this.records[8];
  }

  public final DataRecord[] getTables()
  {
    return this.records[9];
  }

  public final DataRecord[] getSystemVariates()
  {
    return this.records[1];
  }

  public final DataRecord[] getActorDescriptions()
  {
    return this.records[2];
  }

  public final DataRecord[] getTrades()
  {
    return this.records[3];
  }

  /**
   * The cast holds because the switch in readGameData fills list 2 only with ActorDescription.
   */
  public final ActorDescription getActorDescription(int index)
  {
    return (ActorDescription)this.records[2][index];
  }

  public final Equipment getEquipment(int index)
  {
    return (Equipment)this.records[5][index];
  }

  public final UsableItem getGoods(int index)
  {
    return (UsableItem)this.records[6][index];
  }

  public final ValueRecord getSystemVariate(int index)
  {
    return (ValueRecord)this.records[1][index];
  }

  public final LevelRecord getTask(int index)
  {
    return (LevelRecord)this.records[0][index];
  }

  public final DataRecord[] getSprites()
  {
    return this.records[12];
  }

  public final DataRecord[] getIndexes()
  {
    return this.records[13];
  }

  public final TileRecord getHeader()
  {
    return this.header;
  }

  public final short getStartScene()
  {
    return this.startScene;
  }

  public final void releaseSounds()
  {
    if (this.playerCache != null)
      try
      {
        // A throw from any player ends the loop before clear, so the remaining players stay in the
        // cache.
        Iterator keys = this.playerCache.keySet().iterator();
        while (keys.hasNext())
        {
          String key = (String)keys.next();
          Player player = (Player)this.playerCache.get(key);
          player.stop();
          player.close();
        }
        this.playerCache.clear();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
  }
}
