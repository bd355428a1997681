/*
 * Runs on the thread that Statistics.submitScore starts. It posts the game id, player UUID,
 * channel, platform, player name, score name and score to the upload-ranking URL, and the reply
 * goes straight to the caller's callback.
 */
package com.fennorix.engine.core.stats;

import com.fennorix.platform.net.HttpCallback;
import com.fennorix.platform.net.HttpClient;

import java.util.HashMap;

final class ScoreTask implements Runnable {

  final Statistics owner;
  private final String scoreName;
  private final int score;
  private final HttpCallback callback;

  ScoreTask(Statistics owner, String scoreName, int score, HttpCallback callback) {
    this.owner = owner;
    this.scoreName = scoreName;
    this.score = score;

    this.callback = callback;
  }

  @Override
  public void run() {
    // The owner's fields are read when the thread runs, not when the task is created.
    HashMap<String,String> map = new HashMap<String,String>();

    map.put("Game", owner.gameId);
    map.put("UUID", owner.player.getUuid());
    map.put("channel", owner.channel);
    map.put("platform", owner.platform);
    map.put("playerName", owner.player.getPlayerName());
    map.put("scoreName", scoreName);
    // The score is sent as its decimal text; for example, 1500 is sent as "1500".
    map.put("score", String.valueOf(score));

    HttpClient.send(owner.uploadRankingUrl, map, callback);
  }

}
