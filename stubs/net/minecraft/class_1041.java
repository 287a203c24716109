// Stand-in for Minecraft's Window (intermediary class_1041): the GUI size, its scale and the keys
// held down, which the stand-in game sets.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public final class class_1041 {
  public int guiWidth = 640;
  public int guiHeight = 360;
  public final Set<Integer> heldKeys = new HashSet<>();

  /**
   * Always 2 here; the game's scale follows its settings and window.
   */
  public int method_4495() {
    return 2;
  }
}
