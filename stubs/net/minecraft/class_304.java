// Stand-in for Minecraft's KeyBinding (intermediary class_304): a key with a queue of presses.
package net.minecraft;

public class class_304 {
  private final int code;
  private int timesPressed;

  /**
   * Name, type and category are dropped; the game's binding keeps them.
   */
  public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
    this.code = code;
  }

  public boolean method_1427() {
    return code == -1;
  }

  public boolean method_1436() {
    if (timesPressed == 0) return false;
    timesPressed--;
    return true;
  }

  public boolean method_1417(class_11908 key) {
    return key.comp_4795() == code;
  }

  /** Queues one press, as the game does for a key pressed with no screen open. */
  public void press() {
    timesPressed++;
  }

  /** KeyBinding.Category. */
  public record class_11900(class_2960 id) {
    public static class_11900 method_74698(class_2960 id) {
      return new class_11900(id);
    }
  }
}
