/*
 * Loads every line of characters/text.txt, decoded as UTF-8, into a list at load time and serves
 * the lines by zero-based index; the index -1 stands for no text and yields the empty string.
 */
package com.fennorix.engine.core.text;

import com.fennorix.engine.addin.Loader;
import com.fennorix.platform.b.Resources;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 按行加载 characters/text.txt 中的文本
 */
public class TextLoader extends Loader {

  private List lines;

  public final String getLine(int index) {
    if(index == -1) {
      return "";
    }
    // Any other index must lie between 0 and size minus 1, or List.get throws
    // IndexOutOfBoundsException.
    return (String)lines.get(index);
  }

  @Override
  public final void load() {
    // The list is created before reading, so a failed read leaves an empty or partial list rather
    // than null.
    lines = new ArrayList();
    try {
      InputStream inputStream = Resources.open("characters/text.txt");
      InputStreamReader inputStreamReader = new InputStreamReader(inputStream,"UTF-8");
      BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

      String line = bufferedReader.readLine();

      while(line != null) {
        // readLine strips line terminators, so the stored lines have no trailing newline.
        lines.add(line);
        line = bufferedReader.readLine();
      }

      bufferedReader.close();
      inputStreamReader.close();
      inputStream.close();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  @Override
  public final void init(Object handler) { }

  @Override
  public final void release() {
    lines.clear();
    // After release, getLine throws for any index other than -1 until load runs again.
    lines = null;
  }

}
