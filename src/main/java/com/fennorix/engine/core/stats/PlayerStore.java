/*
 * Keeps a player's generated UUID and display name, saved as two writeUTF strings both in the file
 * 0.player through the Application and in record 0 of the "player" record store. The constructor
 * tries the file first and then the record store. If neither gives a readable pair, it creates a
 * fresh UUID with an empty name and saves that. setPlayerName saves on every change, so both
 * copies keep the same layout.
 */
package com.fennorix.engine.core.stats;

import com.fennorix.platform.lifecycle.Drawable;
import com.fennorix.platform.entry.Application;
import com.fennorix.platform.io.RecordStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class PlayerStore implements Drawable {

  private Application app;

  private String uuid;
  private String playerName;

  public PlayerStore(Application app) {
    this.app = app;

    // A partial read also lands here: uuid may have been set before the exception, and it is then
    // replaced by a new UUID.
    if(!loadPlayer()) {
      playerName = "";
      uuid = Application.createUuid();
      savePlayer();
    }
  }

  private boolean loadPlayer() {
    boolean result = false;
    try {
      byte[] buffer = app.readFile("0.player");//整个文件读出来，再处理
      if (buffer == null) {
        // The record store is read only when the file is absent, so the file takes precedence over
        // the store.
        if (RecordStore.open("player") == null) {
          return result;
        }
        if (RecordStore.getRecordCount() < 0) {
          RecordStore.close();
          return result;
        }
        buffer = RecordStore.read(0);
        RecordStore.close();
        if (buffer == null) {
          return result;
        }
      }

      //ByteArrayInputStream便于把byte数组变成流
      ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
      //再用DataInputStream包装一下，便于读出一些结构，比如UTF-8字符串。
      DataInputStream dais = new DataInputStream(bais);
      // uuid must be read before playerName, matching the order savePlayer writes them.
      uuid = dais.readUTF();//uuid字符串    
      playerName = dais.readUTF();//用户名字符串
      dais.close();
      bais.close();

      // Reached only when both strings were read; a truncated buffer makes readUTF throw
      // EOFException, and the method returns false.
      result = true;
    } catch (Exception e) {
      e.printStackTrace();
      // Closes the store in case the exception came while it was open.
      RecordStore.close();
    }

    return result;
  }

  private void savePlayer() {
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();//输出流
      DataOutputStream daos = new DataOutputStream(baos);//再包装一下
      daos.writeUTF(uuid);//写过去UTF-8的uuid字符串
      daos.writeUTF(playerName);//玩家的用户名字符串
      byte[] buffer = baos.toByteArray();//转个byte数组
      //先写在RMS里
      RecordStore.open("player");
      RecordStore.write(0, buffer, buffer.length);
      RecordStore.close();
      //把流都关了
      daos.close();
      baos.close();
      //再用自己的API方法存到一个文件里
      app.writeFile("0.player", buffer);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final String getUuid() {
    return uuid;
  }

  public final String getPlayerName() {
    return playerName;
  }

  /**
   * Saves at once, rewriting both the record and the file.
   */
  public final void setPlayerName(String playerName) {
    this.playerName = playerName;
    savePlayer();
  }

  @Override
  public final void dispose() {
    uuid = null;
    playerName = null;
    app = null;
  }

}
