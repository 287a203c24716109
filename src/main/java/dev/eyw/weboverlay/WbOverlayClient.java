/*
 * At client start, registers the key bindings and the browser shutdown hook, then checks the open
 * shortcut at the end of every tick and shows an OverlayScreen when it fires.
 */
package dev.eyw.weboverlay;

import dev.eyw.weboverlay.browser.BrowserLifecycle;
import dev.eyw.weboverlay.screen.OverlayScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public final class WbOverlayClient implements ClientModInitializer {

  @Override
  public void onInitializeClient() {
    Keybindings.register();
    BrowserLifecycle.registerShutdownHook();
    ClientTickEvents.END_CLIENT_TICK.register(client -> {
      // Polled every tick, even while another screen is showing, so that openWasDown stays
      // current.
      if (!Keybindings.consumeOpenShortcut(client.method_22683())) return;
      // The overlay is already open: leave it untouched.
      if (!(client.field_1755 instanceof OverlayScreen)) {
        client.method_1507(new OverlayScreen());
      }
    });
  }
}
