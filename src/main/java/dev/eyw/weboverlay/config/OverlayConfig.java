/*
 * Holds the overlay's settings as one lazily created instance that Gson reads from and writes to a
 * pretty-printed JSON file in the loader's config directory. getInstance loads the file once, and
 * load and save both pass through sanitize, which replaces bad or missing values with the
 * defaults. isUrlBlocked matches URLs against the allow and block lists by substring.
 */
package dev.eyw.weboverlay.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import org.lwjgl.glfw.GLFW;

public final class OverlayConfig {

    /**
     * Gson maps each instance field to a JSON key of the same name, so renaming a field changes
     * the file format and drops the old stored value.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("wboverlay.json");

    /**
     * Stays null until the first getInstance call, which fills it from disk.
     */
    private static OverlayConfig instance;

    private String homepage = "https://www.google.com";
    private String searchUrl = "https://www.google.com/search?q=%s";
    private boolean pauseInSingleplayer = true;
    // Default open shortcut: Shift + Tab.
    private int openKeyCode = GLFW.GLFW_KEY_TAB;
    private int openModifiers = GLFW.GLFW_MOD_SHIFT;
    private boolean persistSessions = true;
    private String downloadPath = System.getProperty("user.home") + "/Downloads";

    private boolean blocklistEnabled = false;
    private boolean allowlistEnabled = false;
    private List<String> blocklist = new ArrayList<>();
    private List<String> allowlist = new ArrayList<>();

    /**
     * Gson can call this no-argument constructor, so the field initializers run first and any key
     * missing from the file keeps its default.
     */
    private OverlayConfig() {
    }

    /**
     * Only the first call touches the disk; every later call returns the same object.
     */
    public static OverlayConfig getInstance() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    /**
     * A missing file is written out with defaults right away. An empty file, which parses to null,
     * malformed JSON and a read error all fall back to defaults without writing, so the bad file
     * is left on disk.
     */
    private static OverlayConfig load() {
        if (!Files.exists(PATH)) {
            OverlayConfig defaults = new OverlayConfig();
            defaults.save();
            return defaults;
        }
        try (Reader reader = Files.newBufferedReader(PATH)) {
            OverlayConfig loaded = GSON.fromJson(reader, OverlayConfig.class);
            if (loaded == null) {
                return new OverlayConfig();
            }

            // A file may hold JSON null or bad values for a field, so each value is repaired
            // before the object is handed out.
            loaded.sanitize();
            return loaded;
        } catch (IOException | JsonParseException e) {
            return new OverlayConfig();
        }
    }

    private void sanitize() {
        if (homepage == null || homepage.isBlank()) {
            homepage = "https://www.google.com";
        }

        if (searchUrl == null || !searchUrl.contains("%s")) {
            searchUrl = "https://www.google.com/search?q=%s";
        }

        // A stored unknown key code would make the shortcut impossible to press, so it falls back
        // to Tab.
        if (openKeyCode == GLFW.GLFW_KEY_UNKNOWN) {
            openKeyCode = GLFW.GLFW_KEY_TAB;
        }

        openModifiers = normalizeModifiers(openModifiers);

        if (downloadPath == null || downloadPath.isBlank()) {
            downloadPath = System.getProperty("user.home") + "/Downloads";
        }

        // An explicit null in the JSON would replace the initialized lists, so they are restored
        // as empty lists before isUrlBlocked or the getters use them.
        if (blocklist == null) {
            blocklist = new ArrayList<>();
        }
        if (allowlist == null) {
            allowlist = new ArrayList<>();
        }
    }

    /**
     * Values are repaired as on load before they are written. Write failures are swallowed. The
     * in-memory values stay in effect but will be lost on restart.
     */
    public void save() {
        // Setters accept any value, so repairing here keeps blank or null text out of both the
        // file and memory.
        sanitize();
        try {
            Files.createDirectories(PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(PATH)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException ignored) {
        }
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public boolean isPauseInSingleplayer() {
        return pauseInSingleplayer;
    }

    public void setPauseInSingleplayer(boolean pauseInSingleplayer) {
        this.pauseInSingleplayer = pauseInSingleplayer;
    }

    public int getOpenKeyCode() {
        return openKeyCode;
    }

    public void setOpenKeyCode(int openKeyCode) {
        this.openKeyCode = openKeyCode;
    }

    public int getOpenModifiers() {
        // Masks again on read, so callers only ever see the four modifier bits.
        return normalizeModifiers(openModifiers);
    }

    public void setOpenModifiers(int openModifiers) {
        this.openModifiers = normalizeModifiers(openModifiers);
    }

    public boolean isPersistSessions() {
        return persistSessions;
    }

    public void setPersistSessions(boolean persistSessions) {
        this.persistSessions = persistSessions;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public boolean isBlocklistEnabled() {
        return blocklistEnabled;
    }

    public void setBlocklistEnabled(boolean blocklistEnabled) {
        this.blocklistEnabled = blocklistEnabled;
    }

    public boolean isAllowlistEnabled() {
        return allowlistEnabled;
    }

    public void setAllowlistEnabled(boolean allowlistEnabled) {
        this.allowlistEnabled = allowlistEnabled;
    }

    public List<String> getBlocklist() {
        // Returns the live list, so changes a caller makes to it change this config directly.
        return blocklist;
    }

    public List<String> getAllowlist() {
        return allowlist;
    }

    public void setBlocklist(List<String> blocklist) {
        // Copies into a new ArrayList, so later changes to the caller's list are not seen here and
        // an immutable list can be passed in.
        this.blocklist = new ArrayList<>(blocklist);
    }

    public void setAllowlist(List<String> allowlist) {
        this.allowlist = new ArrayList<>(allowlist);
    }

    /**
     * Check if the given URL is blocked by the blocklist/allowlist
     *
     * @return true if blocked, false if allowed
     */
    public boolean isUrlBlocked(String url) {
        // If allowlist is enabled and has entries, block everything not in the allowlist
        if (allowlistEnabled && !allowlist.isEmpty()) {
            return allowlist.stream().noneMatch(url::contains);
        }

        // If blocklist is enabled and has entries, block if URL contains any blocked entry
        if (blocklistEnabled && !blocklist.isEmpty()) {
            return blocklist.stream().anyMatch(url::contains);
        }

        return false;
    }

    private static int normalizeModifiers(int modifiers) {
        // Keeps only Shift (0x1), Control (0x2), Alt (0x4) and Super (0x8), dropping lock-state
        // bits. For example, Shift with Caps Lock (0x11) becomes 0x1.
        return modifiers & (GLFW.GLFW_MOD_SHIFT | GLFW.GLFW_MOD_CONTROL | GLFW.GLFW_MOD_ALT | GLFW.GLFW_MOD_SUPER);
    }
}
