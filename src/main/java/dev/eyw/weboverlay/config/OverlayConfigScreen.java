/*
 * Shows an editing screen for the overlay settings. method_25426 places widgets in a centered
 * column at fixed vertical offsets, and method_25394 draws the title and labels using the same
 * offsets. Save copies every widget value into the shared config and writes it to disk, while
 * Cancel and Escape return to the parent screen without writing. Clicking the shortcut button
 * starts capture mode, and the next non-modifier key press sets and saves the open shortcut on its
 * own, apart from Save and Cancel.
 */
package dev.eyw.weboverlay.config;

import dev.eyw.weboverlay.Keybindings;

import java.util.Arrays;
import java.util.List;

import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_4286;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

public final class OverlayConfigScreen extends class_437 {

    /**
     * Fields start LABEL_W to the right of the panel edge and are FIELD_W wide, so they end at
     * 380, inside the 400-wide panel.
     */
    private static final int PANEL_W = 400;
    private static final int ROW_H = 22;
    private static final int LABEL_W = 160;
    private static final int FIELD_W = 220;
    private static final int PADDING = 10;

    /**
     * The screen is returned to on save, cancel and Escape.
     */
    private final class_437 parent;
    private final OverlayConfig config;

    // Text fields
    private class_342 homepageField;
    private class_342 searchUrlField;
    private class_342 downloadPathField;
    private class_342 blocklistField;
    private class_342 allowlistField;

    private class_4185 openShortcutButton;

    private class_4286 pauseCheck;
    private class_4286 persistCheck;
    private class_4286 blocklistCheck;
    private class_4286 allowlistCheck;

    /**
     * Stays true from the button click until a non-modifier key arrives, and while true every key
     * press goes to captureOpenShortcut.
     */
    private boolean capturingOpenShortcut;

    public OverlayConfigScreen(class_437 parent) {
        super(class_2561.method_43471("wboverlay.config.title"));
        this.parent = parent;
        this.config = OverlayConfig.getInstance();
    }

    @Override
    protected void method_25426() {
        // Centers the panel. A width of 854 gives (854 - 400) / 2 = 227, and a width under 400
        // makes panelX negative.
        int panelX = (this.field_22789 - PANEL_W) / 2;
        // These y steps must stay in step with the ones in method_25394, or the labels drift away
        // from their rows.
        int y = 40;

        // Homepage URL
        this.homepageField = this.method_37063(new class_342(this.field_22787.field_1772, panelX + LABEL_W, y, FIELD_W, 18,
                class_2561.method_43471("wboverlay.config.homepage")));
        this.homepageField.method_1880(512);
        // Starts from the currently stored value, so unchanged fields are saved back as they were.
        this.homepageField.method_1852(this.config.getHomepage());
        y += ROW_H + 4;

        // Search engine URL template
        this.searchUrlField = this.method_37063(new class_342(this.field_22787.field_1772, panelX + LABEL_W, y, FIELD_W, 18,
                class_2561.method_43471("wboverlay.config.search_engine")));
        this.searchUrlField.method_1880(512);
        this.searchUrlField.method_1852(this.config.getSearchUrl());
        y += ROW_H + 4;

        // Download path
        this.downloadPathField = this.method_37063(new class_342(this.field_22787.field_1772, panelX + LABEL_W, y, FIELD_W, 18,
                class_2561.method_43471("wboverlay.config.download_path")));
        this.downloadPathField.method_1880(512);
        this.downloadPathField.method_1852(this.config.getDownloadPath());
        y += ROW_H + 8;

        // Open shortcut remap
        this.openShortcutButton = this.method_37063(class_4185.method_46430(
                class_2561.method_43470(Keybindings.openShortcutLabel()),
                btn -> beginOpenShortcutCapture())
                .method_46434(panelX + LABEL_W, y, FIELD_W, 20)
                .method_46431());
        y += ROW_H + 8;

        // Pause checkbox
        this.pauseCheck = this.method_37063(class_4286.method_54787(
                        class_2561.method_43471("wboverlay.config.pause_singleplayer"), this.field_22787.field_1772)
                .method_54794(this.config.isPauseInSingleplayer())
                .method_54789(panelX, y)
                .method_54788());
        y += ROW_H + 2;

        // Persist sessions checkbox
        this.persistCheck = this.method_37063(class_4286.method_54787(
                        class_2561.method_43471("wboverlay.config.persist_sessions"), this.field_22787.field_1772)
                .method_54794(this.config.isPersistSessions())
                .method_54789(panelX, y)
                .method_54788());
        y += ROW_H + 2;

        // Blocklist checkbox
        this.blocklistCheck = this.method_37063(class_4286.method_54787(
                        class_2561.method_43471("wboverlay.config.blocklist_enabled"), this.field_22787.field_1772)
                .method_54794(this.config.isBlocklistEnabled())
                .method_54789(panelX, y)
                .method_54788());
        y += ROW_H + 2;

        // Allowlist checkbox
        this.allowlistCheck = this.method_37063(class_4286.method_54787(
                        class_2561.method_43471("wboverlay.config.allowlist_enabled"), this.field_22787.field_1772)
                .method_54794(this.config.isAllowlistEnabled())
                .method_54789(panelX, y)
                .method_54788());
        y += ROW_H + 16;

        // Blocklist entries
        this.blocklistField = this.method_37063(new class_342(this.field_22787.field_1772, panelX + LABEL_W, y, FIELD_W, 18,
                class_2561.method_43471("wboverlay.config.blocklist")));
        this.blocklistField.method_1880(1024);
        // Lists are shown joined by ", " and split back by parseCsv on save, so ["a.com", "b.com"]
        // round-trips as "a.com, b.com". An entry that itself contains a comma would come back as
        // two entries.
        this.blocklistField.method_1852(String.join(", ", this.config.getBlocklist()));
        y += ROW_H + 4;

        // Allowlist entries
        this.allowlistField = this.method_37063(new class_342(this.field_22787.field_1772, panelX + LABEL_W, y, FIELD_W, 18,
                class_2561.method_43471("wboverlay.config.allowlist")));
        this.allowlistField.method_1880(1024);
        this.allowlistField.method_1852(String.join(", ", this.config.getAllowlist()));
        y += ROW_H + 16;

        // Bottom buttons
        int btnW = (PANEL_W - PADDING) / 2;
        this.method_37063(class_4185.method_46430(class_2561.method_43471("wboverlay.config.save"), btn -> saveAndClose())
                .method_46434(panelX, y, btnW, 20).method_46431());
        // Cancel leaves the config untouched, but a shortcut captured earlier was already saved.
        this.method_37063(class_4185.method_46430(class_2561.method_43471("wboverlay.config.cancel"),
                        btn -> this.field_22787.method_1507(this.parent))
                .method_46434(panelX + btnW + PADDING, y, btnW, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Title
        context.method_27534(this.field_22787.field_1772,
                class_2561.method_43471("wboverlay.config.title"), this.field_22789 / 2, 16, 0xFFFFFFFF);

        // Labels
        int panelX = (this.field_22789 - PANEL_W) / 2;
        // The extra 4 lines labels up with the fields, and drawLabel adds 1 more.
        int y = 40 + 4;  // align with text fields

        drawLabel(context, "wboverlay.config.homepage", panelX, y);
        y += ROW_H + 4;
        drawLabel(context, "wboverlay.config.search_engine", panelX, y);
        y += ROW_H + 4;
        drawLabel(context, "wboverlay.config.download_path", panelX, y);
        y += ROW_H + 8;

        drawLabel(context, "wboverlay.config.open_shortcut", panelX, y);
        y += ROW_H + 8;

        // These steps skip the four checkbox rows, using the same increments as method_25426, so
        // the list labels land beside their fields.
        y += ROW_H + 2;
        y += ROW_H + 2;
        y += ROW_H + 2;
        y += ROW_H + 16;

        drawLabel(context, "wboverlay.config.blocklist", panelX, y);
        y += ROW_H + 4;
        drawLabel(context, "wboverlay.config.allowlist", panelX, y);

        // Called last, so the widgets are drawn after the labels.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    private void drawLabel(class_332 context, String key, int x, int y) {
        context.method_51433(this.field_22787.field_1772, class_2561.method_43471(key).getString(), x, y + 1, 0xFFCCCCCC, false);
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // Capture mode takes priority over Escape, so pressing Escape while capturing makes Escape
        // the new shortcut key.
        if (this.capturingOpenShortcut) {
            return captureOpenShortcut(event);
        }
        if (event.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            this.field_22787.method_1507(this.parent);
            return true;
        }
        return super.method_25404(event);
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    private void saveAndClose() {
        // Persist values
        this.config.setHomepage(this.homepageField.method_1882().strip());
        this.config.setSearchUrl(this.searchUrlField.method_1882().strip());
        this.config.setDownloadPath(this.downloadPathField.method_1882().strip());
        this.config.setPauseInSingleplayer(this.pauseCheck.method_20372());
        this.config.setPersistSessions(this.persistCheck.method_20372());
        this.config.setBlocklistEnabled(this.blocklistCheck.method_20372());
        this.config.setAllowlistEnabled(this.allowlistCheck.method_20372());
        // parseCsv can return an immutable list, and the setter copies it into an ArrayList, so
        // the stored list stays mutable.
        this.config.setBlocklist(parseCsv(this.blocklistField.method_1882()));
        this.config.setAllowlist(parseCsv(this.allowlistField.method_1882()));

        // save runs sanitize, so repaired values replace the typed ones in memory as well as on
        // disk.
        this.config.save();
        // Returns to the parent only after writing, whether or not the write succeeded, because
        // save ignores write errors.
        this.field_22787.method_1507(this.parent);
    }

    private static List<String> parseCsv(String value) {
        if (value == null || value.isBlank()) {
            return List.of();
        }
        // Splits on commas, strips each piece and drops empty ones, so " a.com, ,b.com " becomes
        // ["a.com", "b.com"].
        return Arrays.stream(value.split(","))
                .map(String::strip)
                .filter(entry -> !entry.isEmpty())
                .toList();
    }

    private void beginOpenShortcutCapture() {
        this.capturingOpenShortcut = true;
        this.openShortcutButton.method_25355(class_2561.method_43471("wboverlay.config.open_shortcut_capturing"));
    }

    private boolean captureOpenShortcut(class_11908 event) {
        int key = event.comp_4795();
        // Wait for a non-modifier key; modifiers are taken from the event
        if (isModifierKey(key)) {
            // Returning true consumes lone modifier presses while the screen keeps waiting for the
            // main key.
            return true;
        }

        this.config.setOpenKeyCode(key);
        // The modifiers are read from the same event as the key, so Ctrl held while pressing O
        // records Ctrl+O. The setter then masks the value to the four modifier bits.
        this.config.setOpenModifiers(Keybindings.normalizeModifiers(event.comp_4797()));
        // Saves immediately, writing the config's current in-memory values but not any edits still
        // sitting in the screen's fields.
        this.config.save();
        this.capturingOpenShortcut = false;
        // Leaving capture mode and relabeling the button returns the screen to normal key
        // handling.
        this.openShortcutButton.method_25355(class_2561.method_43470(Keybindings.openShortcutLabel()));
        return true;
    }

    /**
     * Matches the left and right keys of Control, Alt, Shift and Super, eight keys in all.
     */
    private static boolean isModifierKey(int key) {
        return key == GLFW.GLFW_KEY_LEFT_CONTROL || key == GLFW.GLFW_KEY_RIGHT_CONTROL
                || key == GLFW.GLFW_KEY_LEFT_ALT || key == GLFW.GLFW_KEY_RIGHT_ALT
                || key == GLFW.GLFW_KEY_LEFT_SHIFT || key == GLFW.GLFW_KEY_RIGHT_SHIFT
                || key == GLFW.GLFW_KEY_LEFT_SUPER || key == GLFW.GLFW_KEY_RIGHT_SUPER;
    }
}
