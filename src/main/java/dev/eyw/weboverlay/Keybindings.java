/*
 * Detects the overlay's open shortcut and builds its label, reading the key code and the modifier
 * mask from OverlayConfig. consumeOpenShortcut is polled once per client tick. It checks the
 * configured key against the held modifier keys, keeps the last result in openWasDown so that a
 * held key counts once, and also drains presses queued on openOverlay. matchesOpenShortcut makes
 * the same comparison for key input that arrives inside a screen. register must run before the
 * first poll, because the fallback reads openOverlay.
 */
package dev.eyw.weboverlay;

import dev.eyw.weboverlay.config.OverlayConfig;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1041;
import net.minecraft.class_11908;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

public final class Keybindings {
  public static final class_304.class_11900 CATEGORY = class_304.class_11900.method_74698(class_2960.method_60655("wboverlay", "web"));

  public static class_304 openOverlay;
  public static class_304 closeOverlay;
  /**
   * Result of the previous poll. A press is reported only on the poll where this goes from false
   * to true.
   */
  private static boolean openWasDown;

  private Keybindings() {}

  public static void register() {
    openOverlay = KeyBindingHelper.registerKeyBinding(new class_304(
        "key.wboverlay.open", class_3675.class_307.field_1668, GLFW.GLFW_KEY_TAB, CATEGORY));
    closeOverlay = KeyBindingHelper.registerKeyBinding(new class_304(
        "key.wboverlay.close", class_3675.class_307.field_1668, GLFW.GLFW_KEY_ESCAPE, CATEGORY));
  }

  /** Global GLFW poll available outside a Screen. */
  public static boolean consumeOpenShortcut(class_1041 window) {
    OverlayConfig config = OverlayConfig.getInstance();
    int keyCode = config.getOpenKeyCode();
    int requiredModifiers = config.getOpenModifiers();
    int currentModifiers = currentModifiers(window);
    // The match is exact: with Ctrl required, holding Ctrl+Shift gives 3 against 2, so down stays
    // false.
    boolean down = class_3675.method_15987(window, keyCode) && currentModifiers == requiredModifiers;
    // Holding the keys for ten ticks yields true only on the first tick.
    boolean pressed = down && !openWasDown;
    // Because || short-circuits, the fallback runs only when the poll found no new press.
    pressed = pressed || consumeVanillaOpenFallback();
    openWasDown = down;
    return pressed;
  }

  /** Screen-local keyboard path. Modifiers must match exactly, with no extra Ctrl/Alt/Shift/Super. */
  public static boolean matchesOpenShortcut(class_11908 input) {
    OverlayConfig config = OverlayConfig.getInstance();
    // normalizeModifiers strips lock bits, so Caps Lock does not block a match, but an extra Ctrl,
    // Shift, Alt or Super bit still does.
    return input.comp_4795() == config.getOpenKeyCode()
        && normalizeModifiers(input.comp_4797()) == config.getOpenModifiers();
  }

  public static String openShortcutLabel() {
    OverlayConfig config = OverlayConfig.getInstance();
    String keyName = class_3675.class_307.field_1668.method_1447(config.getOpenKeyCode()).method_27445().getString();
    int modifiers = config.getOpenModifiers();
    StringBuilder label = new StringBuilder();
    appendModifier(label, modifiers, GLFW.GLFW_MOD_CONTROL, "Ctrl");
    appendModifier(label, modifiers, GLFW.GLFW_MOD_SHIFT, "Shift");
    appendModifier(label, modifiers, GLFW.GLFW_MOD_ALT, "Alt");
    appendModifier(label, modifiers, GLFW.GLFW_MOD_SUPER, "Super");
    // Modifiers 3 gives "Ctrl + Shift + " before the key name, while modifiers 0 gives the key
    // name alone.
    if (!label.isEmpty()) {
      label.append(" + ");
    }
    return label.append(keyName).toString();
  }

  // Keeps only the Shift, Ctrl, Alt and Super bits.
  public static int normalizeModifiers(int modifiers) {
    // GLFW keeps lock keys in 0x10 and 0x20, so Ctrl with Caps Lock (0x12) becomes 0x2.
    return modifiers & 0xf;
  }

  /**
   * A modifier counts when either its left or right key is reported, and the result uses the GLFW
   * bit layout, so it compares directly with the configured mask.
   */
  private static int currentModifiers(class_1041 window) {
    int modifiers = 0;
    if (class_3675.method_15987(window, GLFW.GLFW_KEY_LEFT_CONTROL)
        || class_3675.method_15987(window, GLFW.GLFW_KEY_RIGHT_CONTROL)) {
      modifiers |= GLFW.GLFW_MOD_CONTROL;
    }
    if (class_3675.method_15987(window, GLFW.GLFW_KEY_LEFT_SHIFT)
        || class_3675.method_15987(window, GLFW.GLFW_KEY_RIGHT_SHIFT)) {
      modifiers |= GLFW.GLFW_MOD_SHIFT;
    }
    if (class_3675.method_15987(window, GLFW.GLFW_KEY_LEFT_ALT)
        || class_3675.method_15987(window, GLFW.GLFW_KEY_RIGHT_ALT)) {
      modifiers |= GLFW.GLFW_MOD_ALT;
    }
    if (class_3675.method_15987(window, GLFW.GLFW_KEY_LEFT_SUPER)
        || class_3675.method_15987(window, GLFW.GLFW_KEY_RIGHT_SUPER)) {
      modifiers |= GLFW.GLFW_MOD_SUPER;
    }
    return modifiers;
  }

  private static void appendModifier(StringBuilder label, int modifiers, int mask, String name) {
    if ((modifiers & mask) == 0) {
      return;
    }
    if (!label.isEmpty()) {
      label.append(" + ");
    }
    label.append(name);
  }

  private static boolean consumeVanillaOpenFallback() {
    boolean pressed = false;
    if (openOverlay.method_1427()) {
      // The binding is unbound: drain the queued presses without acting on them.
      while (openOverlay.method_1436()) {
        // Deliberately ignored.
      }
      return false;
    }
    // Several presses queued within one tick still produce a single true.
    while (openOverlay.method_1436()) {
      pressed = true;
    }
    return pressed;
  }
}
