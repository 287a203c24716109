/*
 * Modal panel that asks where a browser download should be saved and then answers the CEF download
 * callback. method_25426 fills the path field with the configured download folder joined to a
 * cleaned form of the suggested name. The Download button and Enter both lead to confirmDownload,
 * and the Cancel button and Escape both lead to cancelDownload. Each of these paths calls
 * callback.Continue once and then hands control back to the parent screen. The panel's geometry is
 * recomputed from the same constants in method_25426 and method_25394, so the widgets and the
 * drawn frame stay aligned.
 */
package dev.eyw.weboverlay.screen;

import dev.eyw.weboverlay.config.OverlayConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.cef.callback.CefBeforeDownloadCallback;
import org.lwjgl.glfw.GLFW;

public final class DownloadConfirmScreen extends class_437 {

    private static final int PANEL_WIDTH = 360;
    private static final int PANEL_HEIGHT = 130;
    private static final int PADDING = 10;

    private final class_437 parent;
    private final String suggestedName;
    private final CefBeforeDownloadCallback callback;

    private class_342 pathField;
    private class_4185 downloadButton;
    private class_4185 cancelButton;

    public DownloadConfirmScreen(class_437 parent, String suggestedName, CefBeforeDownloadCallback callback) {
        super(class_2561.method_43471("wboverlay.download.title"));
        this.parent = parent;
        this.suggestedName = suggestedName;
        this.callback = callback;
    }

    @Override
    protected void method_25426() {
        int panelX = (field_22789 - PANEL_WIDTH) / 2;
        int panelY = (field_22790 - PANEL_HEIGHT) / 2;

        // normalize() collapses "." and ".." segments, so a configured folder of "dl/./x/.." with
        // name "a.zip" becomes "dl/a.zip".
        String defaultPath = Path.of(OverlayConfig.getInstance().getDownloadPath())
                .resolve(cleanFileName(suggestedName)).normalize().toString();

        // The field sits 50 px below the panel top, under the title (+12), the message (+28) and
        // the label (+40) that method_25394 draws.
        pathField = method_37063(new class_342(
                field_22787.field_1772,
                panelX + PADDING,
                panelY + PADDING + 20 + PADDING * 2,
                PANEL_WIDTH - PADDING * 2,
                20,
                class_2561.method_43473()));
        pathField.method_1880(1024);
        pathField.method_1852(defaultPath);

        // The two buttons share the width left after three paddings: (360 - 30) / 2 = 165 px each,
        // placed 80 px below the panel top.
        int buttonY = panelY + PANEL_HEIGHT - 50;
        int buttonWidth = (PANEL_WIDTH - PADDING * 3) / 2;

        downloadButton = method_37063(class_4185.method_46430(
                class_2561.method_43471("wboverlay.download.confirm"),
                btn -> confirmDownload()
        ).method_46434(panelX + PADDING, buttonY, buttonWidth, 20).method_46431());

        cancelButton = method_37063(class_4185.method_46430(
                class_2561.method_43471("wboverlay.download.cancel"),
                btn -> cancelDownload()
        ).method_46434(panelX + PADDING * 2 + buttonWidth, buttonY, buttonWidth, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        int panelX = (field_22789 - PANEL_WIDTH) / 2;
        int panelY = (field_22790 - PANEL_HEIGHT) / 2;

        // Dark fill, then four one-pixel strips that trace the panel's border.
        graphics.method_25294(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xFF1E1E1E);
        graphics.method_25294(panelX, panelY, panelX + PANEL_WIDTH, panelY + 1, 0xFF555555);
        graphics.method_25294(panelX, panelY + PANEL_HEIGHT - 1, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xFF555555);
        graphics.method_25294(panelX, panelY, panelX + 1, panelY + PANEL_HEIGHT, 0xFF555555);
        graphics.method_25294(panelX + PANEL_WIDTH - 1, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xFF555555);

        graphics.method_27534(field_22787.field_1772, class_2561.method_43471("wboverlay.download.title"), field_22789 / 2, panelY + PADDING + 2, 0xFFFFFFFF);

        class_2561 message = class_2561.method_43469("wboverlay.download.confirm_message", suggestedName);
        graphics.method_51433(field_22787.field_1772, message.getString(), panelX + PADDING, panelY + PADDING + 18, 0xFFAAAAAA, false);

        class_2561 pathLabel = class_2561.method_43471("wboverlay.download.path_label");
        graphics.method_51433(field_22787.field_1772, pathLabel.getString(), panelX + PADDING, panelY + PADDING + 30, 0xFF888888, false);

        // Calling the superclass last draws the field and buttons on top of the panel.
        super.method_25394(graphics, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25404(class_11908 event) {
        // Escape and both Enter keys are handled here, so the keyboard also answers the callback;
        // all other keys go to the default handling, including typing into the field.
        if (event.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            cancelDownload();
            return true;
        } else if (event.comp_4795() == GLFW.GLFW_KEY_ENTER || event.comp_4795() == GLFW.GLFW_KEY_KP_ENTER) {
            confirmDownload();
            return true;
        }
        return super.method_25404(event);
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    private void confirmDownload() {
        String path = pathField.method_1882().strip();
        if (!path.isEmpty()) {
            // A relative entry resolves against the working directory, and "a/../b.zip" normalizes
            // to "b.zip".
            Path destination = Path.of(path).toAbsolutePath().normalize();
            try {
                Path parent = destination.getParent();
                if (parent != null) {
                    // Missing folders are created first; if creation throws, the callback receives
                    // an empty path instead of the chosen destination.
                    Files.createDirectories(parent);
                }
                callback.Continue(destination.toString(), false);
            } catch (Exception e) {
                callback.Continue("", false);
            }
        } else {
            callback.Continue("", false);
        }
        field_22787.method_1507(parent);
    }

    private void cancelDownload() {
        callback.Continue("", false);
        field_22787.method_1507(parent);
    }

    /**
     * getName drops any directory part of the suggested name, and each of \ / : * ? " < > |
     * becomes "_". For example, "report:v2?.pdf" becomes "report_v2_.pdf". A null or blank name
     * becomes "download".
     */
    private static String cleanFileName(String value) {
        String name = (value == null || value.isBlank()) ? "download" : new File(value).getName();
        return name.replaceAll("[\\\\/:*?\"<>|]", "_").strip();
    }
}
