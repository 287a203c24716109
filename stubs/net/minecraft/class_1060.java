// Stand-in for Minecraft's TextureManager (intermediary class_1060): textures by identifier; a
// texture that is replaced or removed is closed.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1060 {
  private final Map<class_2960, class_1044> textures = new HashMap<>();

  public void method_4616(class_2960 id, class_1044 texture) {
    class_1044 old = textures.put(id, texture);
    if (old != null && old != texture) old.close();
  }

  public void method_4615(class_2960 id) {
    class_1044 old = textures.remove(id);
    if (old != null) old.close();
  }

  /**
   * An unknown id gives null here; the game loads and registers a texture for it.
   */
  public class_1044 getTexture(class_2960 id) {
    return textures.get(id);
  }
}
