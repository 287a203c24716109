package dev.eyw.weboverlay;

import static dev.eyw.weboverlay.StandInGame.openOverlay;
import static dev.eyw.weboverlay.StandInGame.screen;
import static dev.eyw.weboverlay.StandInGame.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.eyw.weboverlay.config.OverlayConfig;
import dev.eyw.weboverlay.config.OverlayConfigScreen;
import dev.eyw.weboverlay.screen.OverlayScreen;

import java.util.List;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_11908;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OpenShortcutTest {
  private final class_437 otherScreen = new OverlayConfigScreen(null);

  @BeforeAll
  static void start() throws Exception {
    StandInGame.start("shortcut", true);
  }

  @BeforeEach
  void noScreenNoKeys() throws Exception {
    class_310.method_1551().method_1507(null);
    // Clearing the held keys and then ticking once with wait 0 keeps a press left over from an
    // earlier test out of this one.
    class_310.method_1551().method_22683().heldKeys.clear();
    send("wait 0");
  }

  @Test
  void loadingTheModRegistersItsBindingsAndTickPoll() throws Exception {
    assertEquals(List.of(Keybindings.openOverlay, Keybindings.closeOverlay), KeyBindingHelper.REGISTERED);
    // Escape (256) with no modifiers must match the close binding.
    assertTrue(Keybindings.closeOverlay.method_1417(new class_11908(256, 0, 0)));
    // With no screen open, Tab pressed and released without a modifier argument is enough to open
    // the overlay.
    send("press 258", "release 258");
    assertInstanceOf(OverlayScreen.class, screen());
  }

  @Test
  void shiftTabOpensTheOverlayOverAnotherScreenOnce() throws Exception {
    class_310.method_1551().method_1507(otherScreen);
    openOverlay();
    class_437 overlay = screen();
    assertInstanceOf(OverlayScreen.class, overlay);
    // A second Shift+Tab while the overlay is up must keep the same instance rather than build a
    // new one.
    openOverlay();
    assertSame(overlay, screen());
  }

  @Test
  void modifiersMustMatchExactly() throws Exception {
    class_310.method_1551().method_1507(otherScreen);
    // Ctrl and Shift with Tab (modifier bits 3) is more than the saved Shift alone, so the other
    // screen stays.
    send("press 341", "press 340", "press 258 3");
    assertSame(otherScreen, screen());
  }

  @Test
  void holdingTheShortcutFiresOnce() throws Exception {
    class_310.method_1551().method_1507(otherScreen);
    send("press 340", "press 258 1");
    assertInstanceOf(OverlayScreen.class, screen());
    // The other screen is put back while Shift and Tab are still held, and a tick with them down
    // must not open the overlay again.
    class_310.method_1551().method_1507(otherScreen);
    send("wait 0");
    assertSame(otherScreen, screen());
  }

  @Test
  void anUnboundBindingIsDrainedWithoutOpening() throws Exception {
    class_304 bound = Keybindings.openOverlay;
    // Key code -1 leaves this binding unbound; the press queued on it must be used up by one tick
    // without any screen opening.
    Keybindings.openOverlay = new class_304("key.wboverlay.open", class_3675.class_307.field_1668, -1, Keybindings.CATEGORY);
    try {
      Keybindings.openOverlay.press();
      send("wait 0");
      assertNull(screen());
      assertFalse(Keybindings.openOverlay.method_1436());
    } finally {
      // The real binding goes back even when an assertion fails, because later tests in this JVM
      // read the same static field.
      Keybindings.openOverlay = bound;
    }
  }

  @Test
  void labelNamesModifiersThenKey() {
    OverlayConfig config = OverlayConfig.getInstance();
    // 75 is K, and 15 sets all four modifier bits (1 Shift, 2 Ctrl, 4 Alt, 8 Super), yet the label
    // orders them Ctrl, Shift, Alt, Super before the key.
    config.setOpenKeyCode(75);
    config.setOpenModifiers(15);
    assertEquals("Ctrl + Shift + Alt + Super + K", Keybindings.openShortcutLabel());
    config.setOpenModifiers(0);
    assertEquals("K", Keybindings.openShortcutLabel());
    // Puts back Tab with Shift, the shortcut the other tests expect.
    config.setOpenKeyCode(258);
    config.setOpenModifiers(1);
  }
}
