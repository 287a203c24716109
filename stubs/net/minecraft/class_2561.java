// Stand-in for Minecraft's Text (intermediary class_2561): literal or translatable text. A
// translation key resolves through the language files the game loaded, falling back to the key.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2561 {
  /** Filled by the stand-in game from each mod's assets/<id>/lang/en_us.json. */
  public static final Map<String, String> LANGUAGE = new HashMap<>();

  private final String value;
  private final boolean translatable;
  private final Object[] args;

  private class_2561(String value, boolean translatable, Object... args) {
    this.value = value;
    this.translatable = translatable;
    this.args = args;
  }

  public static class_2561 method_43471(String key) {
    return new class_2561(key, true);
  }

  public static class_2561 method_43469(String key, Object... args) {
    return new class_2561(key, true, args);
  }

  public static class_2561 method_43470(String text) {
    return new class_2561(text, false);
  }

  public static class_2561 method_43473() {
    return method_43470("");
  }

  public String getString() {
    if (!translatable) return value;
    String translation = LANGUAGE.getOrDefault(value, value);
    // String.format throws on a pattern it cannot fill; the game falls back to the key.
    return args.length == 0 ? translation : String.format(translation, args);
  }

  @Override
  public String toString() {
    return getString();
  }
}
