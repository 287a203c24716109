// Stand-in for Minecraft's InputUtil (intermediary class_3675): key state and key names.
package net.minecraft;

public final class class_3675 {
  private class_3675() {}

  public static boolean method_15987(class_1041 window, int key) {
    return window.heldKeys.contains(key);
  }

  /** InputUtil.Type. */
  public enum class_307 {
    field_1668;

    public class_306 method_1447(int code) {
      return new class_306(code);
    }
  }

  /** InputUtil.Key: a GLFW key code with a plain name. */
  public record class_306(int code) {
    /**
     * Plain literal names here; the game gives translatable ones.
     */
    public class_2561 method_27445() {
      String name = switch (code) {
        case 32 -> "Space";
        case 256 -> "Escape";
        case 257 -> "Enter";
        case 258 -> "Tab";
        case 259 -> "Backspace";
        case 261 -> "Delete";
        default -> code >= 290 && code <= 314 ? "F" + (code - 289)
            : code > 32 && code < 97 ? String.valueOf((char) code) : "Key " + code;
      };
      return class_2561.method_43470(name);
    }
  }
}
