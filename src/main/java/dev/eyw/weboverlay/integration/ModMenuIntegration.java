/*
 * Gives Mod Menu a factory that builds OverlayConfigScreen from the parent screen it supplies, so
 * the overlay's settings can open from the mod list.
 */
package dev.eyw.weboverlay.integration;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.eyw.weboverlay.config.OverlayConfigScreen;

public final class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return OverlayConfigScreen::new;
    }
}
