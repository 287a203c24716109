// Stand-in for Minecraft's TextRenderer (intermediary class_327): a fixed 6 pixels a character.
package net.minecraft;

public final class class_327 {
  public int method_1727(String text) {
    return text.length() * 6;
  }
}
