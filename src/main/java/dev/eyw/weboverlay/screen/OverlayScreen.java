/*
 * Full-screen browser overlay that draws a tab bar, a toolbar and the active tab's browser
 * texture, and routes input to them. If BrowserLifecycle is not ready, method_25426 only sets an
 * error message, builds no widgets, and rendering shows that message instead. Otherwise
 * method_25426 installs the download prompt, shows the tabs, opens a homepage tab when none exist,
 * registers a tab-change listener, builds the toolbar and sizes the browsers. Mouse events below
 * the 50-px header and keystrokes that don't go to the address bar are forwarded to the active
 * tab's browser. Their coordinates are scaled from GUI units to physical pixels by the window
 * scale factor. method_25419 undoes the install steps in turn.
 */
package dev.eyw.weboverlay.screen;

import com.cinemamod.mcef.MCEF;

import dev.eyw.weboverlay.Keybindings;
import dev.eyw.weboverlay.browser.BrowserLifecycle;
import dev.eyw.weboverlay.browser.BrowserTab;
import dev.eyw.weboverlay.browser.DownloadTracker;
import dev.eyw.weboverlay.browser.TabManager;
import dev.eyw.weboverlay.config.OverlayConfig;
import dev.eyw.weboverlay.config.OverlayConfigScreen;
import dev.eyw.weboverlay.util.UrlResolver;

import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public final class OverlayScreen extends class_437 {

    private static final int TAB_BAR_HEIGHT = 22;
    private static final int TOOLBAR_HEIGHT = 28;
    /**
     * The header is 22 + 28 = 50 GUI units tall; the browser viewport, click forwarding and
     * coordinate conversion all start below it.
     */
    private static final int HEADER_HEIGHT = TAB_BAR_HEIGHT + TOOLBAR_HEIGHT;
    private static final int TAB_CLOSE_SIZE = 14;
    private static final int TAB_MIN_WIDTH = 80;
    private static final int TAB_MAX_WIDTH = 180;
    private static final int NAV_BTN_W = 22;
    private static final int NAV_BTN_H = 20;
    private static final int NAV_MARGIN = 3;

    private static final int COLOR_BG = 0xCC000000;
    private static final int COLOR_HEADER = 0xFF141414;
    private static final int COLOR_DIVIDER = 0xFF3A3A3A;
    private static final int COLOR_TAB_ACTIVE = 0xFF252525;
    private static final int COLOR_TAB_HOVER = 0xFF1E1E1E;
    private static final int COLOR_TAB_NORMAL = 0xFF111111;
    private static final int COLOR_TEXT = 0xFFDDDDDD;
    private static final int COLOR_TEXT_DIM = 0xFF888888;
    private static final int COLOR_ERROR = 0xFFFF6B6B;

    private final TabManager tabManager;
    private final OverlayConfig config;

    private class_342 addressBar;
    private class_4185 backBtn;
    private class_4185 forwardBtn;
    private class_4185 reloadBtn;
    private class_4185 homeBtn;
    private class_4185 newTabBtn;
    private class_4185 settingsBtn;
    private class_4185 closeBtn;

    private String errorMessage;

    /**
     * Index of the tab under the mouse, or -1. It is recomputed on every render and used only to
     * pick the hover colour.
     */
    private int hoveredTab = -1;

    public OverlayScreen() {
        super(class_2561.method_43470("InGameWeb"));
        this.tabManager = BrowserLifecycle.getTabManager();
        this.config = OverlayConfig.getInstance();
    }

    @Override
    protected void method_25426() {
        // Cleared on each call, so a later call made after the browser becomes ready doesn't keep
        // showing a stale message.
        errorMessage = null;

        if (!BrowserLifecycle.isReady()) {
            if (!MCEF.isInitialized()) {
                errorMessage = class_2561.method_43471("wboverlay.screen.error.no_mcef").getString();
            } else {
                errorMessage = class_2561.method_43471("wboverlay.screen.error.initializing").getString();
            }
            // Leaving here means addressBar and the buttons may still be null, which is why the
            // later code checks them before use.
            return;
        }

        installDownloadHandler();

        // Opening makes the tabs visible, the first one too; closing the overlay hid them.
        tabManager.setOverlayVisible(true);
        if (tabManager.isEmpty()) {
            tabManager.openNewTab(config.getHomepage());
        } else {
            resizeBrowsers();
        }

        // Keeps the address bar and back/forward state in line with whichever tab becomes active;
        // method_25419 removes this listener again.
        tabManager.setOnTabChanged(tab -> syncToolbarState());

        buildToolbar();
        syncToolbarState();
        resizeBrowsers();
    }

    private void installDownloadHandler() {
        DownloadTracker tracker = BrowserLifecycle.getDownloadTracker();
        // Each download prompt opens DownloadConfirmScreen with this overlay as its parent, so the
        // overlay comes back once the user answers.
        tracker.setPromptHandler((suggestedName, callback) ->
                field_22787.method_1507(new DownloadConfirmScreen(this, suggestedName, callback)));
    }

    private void buildToolbar() {
        // Buttons start 26 units down, inside the toolbar row under the tab bar. The five nav
        // buttons advance 24 units each, with wider gaps after home (25) and new-tab (28), so the
        // address bar starts at x = 128.
        int ty = TAB_BAR_HEIGHT + NAV_MARGIN + 1;
        int tx = NAV_MARGIN;

        backBtn = method_37063(class_4185.method_46430(
                class_2561.method_43470("←"), btn -> navigateBack())
                .method_46434(tx, ty, NAV_BTN_W, NAV_BTN_H).method_46431());
        tx += NAV_BTN_W + 2;

        forwardBtn = method_37063(class_4185.method_46430(
                class_2561.method_43470("→"), btn -> navigateForward())
                .method_46434(tx, ty, NAV_BTN_W, NAV_BTN_H).method_46431());
        tx += NAV_BTN_W + 2;

        reloadBtn = method_37063(class_4185.method_46430(
                class_2561.method_43470("⟳"), btn -> reloadActive())
                .method_46434(tx, ty, NAV_BTN_W, NAV_BTN_H).method_46431());
        tx += NAV_BTN_W + 2;

        homeBtn = method_37063(class_4185.method_46430(
                class_2561.method_43470("⌂"), btn -> goHome())
                .method_46434(tx, ty, NAV_BTN_W, NAV_BTN_H).method_46431());
        tx += NAV_BTN_W + 3;

        newTabBtn = method_37063(class_4185.method_46430(
                class_2561.method_43470("+"), btn -> openNewTab())
                .method_46434(tx, ty, NAV_BTN_W, NAV_BTN_H).method_46431());
        tx += NAV_BTN_W + 6;

        int closeBtnW = 52;
        int settingsBtnW = NAV_BTN_W;
        // The address bar stretches to 83 units short of the right edge, which leaves room for
        // settings (22), close (52) and three 3-unit gaps. For example, a width of 427 gives 344 -
        // 128 = 216 units for the bar.
        int addressEndX = field_22789 - closeBtnW - settingsBtnW - NAV_MARGIN * 3;
        int addressWidth = addressEndX - tx;

        addressBar = method_37063(new class_342(
                field_22787.field_1772, tx, ty, addressWidth, NAV_BTN_H,
                class_2561.method_43471("wboverlay.toolbar.address_hint")));
        addressBar.method_1880(2048);
        addressBar.method_1858(true);

        // The settings button is placed at width - 80 and the close button at width - 55, so each
        // sits 3 units after the element before it.
        settingsBtn = method_37063(class_4185.method_46430(
                class_2561.method_43470("⚙"),
                btn -> field_22787.method_1507(new OverlayConfigScreen(this)))
                .method_46434(field_22789 - closeBtnW - settingsBtnW - NAV_MARGIN * 2, ty,
                        settingsBtnW, NAV_BTN_H).method_46431());

        closeBtn = method_37063(class_4185.method_46430(
                class_2561.method_43470("×"), btn -> method_25419())
                .method_46434(field_22789 - closeBtnW - NAV_MARGIN, ty,
                        closeBtnW, NAV_BTN_H).method_46431());
    }

    private void syncToolbarState() {
        // Can run from the tab listener before the toolbar exists, and also on the error path
        // where it is never built.
        if (addressBar == null) {
            return;
        }
        BrowserTab active = tabManager.getActiveTab();
        if (active == null) {
            return;
        }
        String currentUrl = active.getUrl();
        // The field is left untouched while focused, so navigation events don't overwrite what the
        // user is typing.
        if (!addressBar.method_25370()) {
            addressBar.method_1852(currentUrl != null ? currentUrl : "");
        }

        if (backBtn != null) {
            // Back and forward are enabled only while the active browser reports history in that
            // direction.
            backBtn.field_22763 = active.getBrowser().canGoBack();
        }
        if (forwardBtn != null) {
            forwardBtn.field_22763 = active.getBrowser().canGoForward();
        }
    }

    @Override
    public void method_25410(int newWidth, int newHeight) {
        // The text is captured before the superclass call and written back afterwards. This keeps
        // what the user typed if that call rebuilds the toolbar through method_25426.
        String savedAddress = addressBar != null ? addressBar.method_1882() : null;
        super.method_25410(newWidth, newHeight);
        if (savedAddress != null && addressBar != null) {
            addressBar.method_1852(savedAddress);
        }
        resizeBrowsers();
    }

    private void resizeBrowsers() {
        if (tabManager.isEmpty()) {
            return;
        }

        // The browser works in physical pixels, so the GUI width and the height below the header
        // are multiplied by the scale factor. For example, 427×240 at scale 2 gives 854×380. Sizes
        // of zero or less, as when the window is shorter than the header, are skipped.
        double scale = field_22787.method_22683().method_4495();
        int pw = (int) (field_22789 * scale);
        int ph = (int) ((field_22790 - HEADER_HEIGHT) * scale);
        if (pw > 0 && ph > 0) {
            tabManager.resize(pw, ph);
        }
    }

    /**
     * Removes the download prompt handler so no confirm screen opens over the game once the
     * overlay is gone, and the tab listener, then hides, unfocuses and flushes every tab before
     * closing.
     */
    @Override
    public void method_25419() {
        if (BrowserLifecycle.getDownloadTracker() != null) {
            BrowserLifecycle.getDownloadTracker().setPromptHandler(null);
        }
        tabManager.setOnTabChanged(null);
        tabManager.setAllFocused(false);
        tabManager.setOverlayVisible(false);
        tabManager.flushTextures();
        super.method_25419();
    }

    @Override
    public boolean method_25421() {
        return config.isPauseInSingleplayer();
    }

    // The backdrop is filled in method_25394 instead.
    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float delta) {
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        // A translucent black backdrop under everything; the error path covers it with an opaque
        // fill.
        graphics.method_25294(0, 0, field_22789, field_22790, COLOR_BG);

        if (errorMessage != null) {
            renderError(graphics);
            return;
        }

        // Draw order matters: viewport, then header band and divider, then the widgets from the
        // superclass call, then the tab bar on top.
        renderBrowserViewport(graphics);

        graphics.method_25294(0, 0, field_22789, HEADER_HEIGHT, COLOR_HEADER);
        graphics.method_25294(0, HEADER_HEIGHT, field_22789, HEADER_HEIGHT + 1, COLOR_DIVIDER);

        hoveredTab = tabHitTest(mouseX, mouseY);

        super.method_25394(graphics, mouseX, mouseY, delta);

        renderTabBar(graphics, mouseX, mouseY);
    }

    private void renderBrowserViewport(class_332 graphics) {
        BrowserTab active = tabManager.getActiveTab();
        if (active == null) {
            return;
        }

        // The texture is requested at physical-pixel size, clamped to at least 1. Its full UV
        // range is then drawn stretched over the GUI area below the header, so one texel maps to
        // one screen pixel.
        int pixelWidth = Math.max(1, toBrowserWidth());
        int pixelHeight = Math.max(1, toBrowserHeight());
        class_2960 textureId = active.getTextureId(pixelWidth, pixelHeight);
        // No texture means nothing is drawn this frame; the backdrop shows through.
        if (textureId == null) {
            return;
        }
        graphics.method_25302(class_10799.field_56883,
                textureId,
                0, HEADER_HEIGHT,
                0.0F, 0.0F,
                field_22789, field_22790 - HEADER_HEIGHT,
                pixelWidth, pixelHeight,
                pixelWidth, pixelHeight);
    }

    private void renderTabBar(class_332 graphics, int mouseX, int mouseY) {
        List<BrowserTab> tabs = tabManager.getTabs();
        if (tabs.isEmpty()) {
            return;
        }

        int tabCount = tabs.size();
        int totalWidth = field_22789 - 2;
        // Each tab gets an equal share of the width minus a 1-unit margin on each side, clamped to
        // 80–180. With a width of 427, 3 tabs get 425 / 3 = 141 units each, and 10 tabs would get
        // 42, clamped up to 80. tabHitTest and tabCloseHitTest repeat this formula and must stay
        // in step with it.
        int tabW = Math.min(TAB_MAX_WIDTH, Math.max(TAB_MIN_WIDTH, totalWidth / tabCount));

        for (int i = 0; i < tabCount; i++) {
            BrowserTab tab = tabs.get(i);
            int tx = 1 + i * tabW;
            int ty = 1;
            // Each tab is drawn one unit narrower than its stride, which leaves a 1-unit gap
            // between tabs; each tab is 20 units tall, starting at y = 1.
            int tw = tabW - 1;
            int th = TAB_BAR_HEIGHT - 2;

            boolean active = i == tabManager.getActiveIndex();
            boolean hovered = i == hoveredTab;

            int bg = active ? COLOR_TAB_ACTIVE : hovered ? COLOR_TAB_HOVER : COLOR_TAB_NORMAL;
            graphics.method_25294(tx, ty, tx + tw, ty + th, bg);

            if (active) {
                // The active tab gets a one-pixel accent stripe along its top edge.
                graphics.method_25294(tx, ty, tx + tw, ty + 1, 0xFF4A90D9);
            }

            // Loading tabs get a glyph prefix. The label may use the tab width minus the 14-unit
            // close box and 8 units of spacing.
            String label = tab.isLoading() ? "\u231b " + tab.getTitle() : tab.getTitle();
            int maxLabelW = tw - TAB_CLOSE_SIZE - 8;
            String truncated = truncate(label, maxLabelW);
            graphics.method_51433(field_22787.field_1772, truncated, tx + 4, ty + (th - 8) / 2,
                    active ? COLOR_TEXT : COLOR_TEXT_DIM, false);

            // The close box sits 2 units from the tab's right edge and is centred vertically: cy =
            // 1 + (20 - 14) / 2 = 4.
            int cx = tx + tw - TAB_CLOSE_SIZE - 2;
            int cy = ty + (th - TAB_CLOSE_SIZE) / 2;
            graphics.method_25294(cx, cy, cx + TAB_CLOSE_SIZE, cy + TAB_CLOSE_SIZE, 0x00000000);
            graphics.method_25300(field_22787.field_1772, "×", cx + TAB_CLOSE_SIZE / 2, cy + 2, 0xFF777777);
        }
    }

    private void renderError(class_332 graphics) {
        graphics.method_25294(0, 0, field_22789, field_22790, 0xFF0A0A0A);
        String[] lines = errorMessage.split("\n");
        // Lines are spaced 13 units apart, and the block is centred on a height of 11 per line.
        // For example, 2 lines at height 240 start at y = 120 - 11 = 109 and y = 122.
        int y = field_22790 / 2 - lines.length * 11 / 2;
        for (String line : lines) {
            graphics.method_25300(field_22787.field_1772, line, field_22789 / 2, y, COLOR_ERROR);
            y += 13;
        }
    }

    private String truncate(String text, int maxWidth) {
        // Text that already fits is returned unchanged; otherwise the ellipsis width is reserved
        // first.
        if (field_22787.field_1772.method_1727(text) <= maxWidth) {
            return text;
        }
        String ellipsis = "...";
        int ellipsisW = field_22787.field_1772.method_1727(ellipsis);
        int available = maxWidth - ellipsisW;
        // If not even the ellipsis leaves room for a character, only the ellipsis is shown.
        if (available <= 0) {
            return ellipsis;
        }
        int len = text.length();
        // Drops one character at a time from the end until the prefix fits. This measures each
        // prefix, so the cost grows with the text length, and it can end at length 0, giving
        // "...".
        while (len > 0 && field_22787.field_1772.method_1727(text.substring(0, len)) > available) {
            len--;
        }
        return text.substring(0, len) + ellipsis;
    }

    private int tabHitTest(double mouseX, double mouseY) {
        // Only the 20-unit band where the tabs are drawn (y from 1 up to 21) counts as a hit.
        if (mouseY < 1 || mouseY >= TAB_BAR_HEIGHT - 1) {
            return -1;
        }
        List<BrowserTab> tabs = tabManager.getTabs();
        if (tabs.isEmpty()) {
            return -1;
        }
        int tabW = Math.min(TAB_MAX_WIDTH, Math.max(TAB_MIN_WIDTH, (field_22789 - 2) / tabs.size()));
        // Integer division by the tab stride gives the tab index. For example, with a stride of
        // 141, x = 150 gives 149 / 141 = 1. Points past the last tab fall outside the list and
        // return -1.
        int idx = (int) ((mouseX - 1) / tabW);
        if (idx < 0 || idx >= tabs.size()) {
            return -1;
        }
        return idx;
    }

    private int tabCloseHitTest(double mouseX, double mouseY) {
        if (mouseY < 1 || mouseY >= TAB_BAR_HEIGHT - 1) {
            return -1;
        }
        List<BrowserTab> tabs = tabManager.getTabs();
        if (tabs.isEmpty()) {
            return -1;
        }
        int tabW = Math.min(TAB_MAX_WIDTH, Math.max(TAB_MIN_WIDTH, (field_22789 - 2) / tabs.size()));
        int idx = (int) ((mouseX - 1) / tabW);
        if (idx < 0 || idx >= tabs.size()) {
            return -1;
        }
        // Rebuilds the close-box rectangle exactly as renderTabBar draws it. The inclusive bounds
        // make a 15-unit square; for tab 1 with a stride of 141 that square covers x 266–280 and y
        // 4–18.
        int tx = 1 + idx * tabW;
        int tw = tabW - 1;
        int th = TAB_BAR_HEIGHT - 2;
        int cx = tx + tw - TAB_CLOSE_SIZE - 2;
        int cy = 1 + (th - TAB_CLOSE_SIZE) / 2;

        if (mouseX >= cx && mouseX <= cx + TAB_CLOSE_SIZE && mouseY >= cy && mouseY <= cy + TAB_CLOSE_SIZE) {
            return idx;
        }
        return -1;
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        double mouseX = event.comp_4798();
        double mouseY = event.comp_4799();
        int button = event.method_74245();

        // In the tab bar, the close box is tested before the tab itself, because the box lies
        // inside the tab's area and would otherwise only select it.
        if (mouseY < TAB_BAR_HEIGHT) {
            int closeIdx = tabCloseHitTest(mouseX, mouseY);
            if (closeIdx >= 0) {
                tabManager.closeTab(closeIdx);
                // Closing the last tab also closes the overlay.
                if (tabManager.isEmpty()) {
                    method_25419();
                }
                return true;
            }

            int tabIdx = tabHitTest(mouseX, mouseY);
            if (tabIdx >= 0) {
                tabManager.setActiveIndex(tabIdx);
                syncToolbarState();
                return true;
            }
            // Clicks between the tab bar and the bottom of the header, including the divider at y
            // = 50, go to the toolbar widgets through the superclass.
            return super.method_25402(event, doubleClick);
        }

        if (mouseY > HEADER_HEIGHT) {
            BrowserTab active = tabManager.getActiveTab();
            if (active != null) {
                // A click in the page moves keyboard focus from the address bar to the browser, so
                // later keys reach the page.
                active.getBrowser().sendMousePress(toBrowserX(mouseX), toBrowserY(mouseY), button);
                active.getBrowser().setFocus(true);
                unfocusAddressBar();
                return true;
            }
        }

        return super.method_25402(event, doubleClick);
    }

    @Override
    public boolean method_25406(class_11909 event) {
        double mouseX = event.comp_4798();
        double mouseY = event.comp_4799();
        int button = event.method_74245();

        if (mouseY > HEADER_HEIGHT) {
            BrowserTab active = tabManager.getActiveTab();
            if (active != null) {
                active.getBrowser().sendMouseRelease(toBrowserX(mouseX), toBrowserY(mouseY), button);
                return true;
            }
        }

        return super.method_25406(event);
    }

    @Override
    public void method_16014(double mouseX, double mouseY) {
        // Movement is forwarded only below the header, but the superclass call runs in every case
        // so widget hover still updates.
        if (mouseY > HEADER_HEIGHT) {
            BrowserTab active = tabManager.getActiveTab();
            if (active != null) {
                active.getBrowser().sendMouseMove(toBrowserX(mouseX), toBrowserY(mouseY));
            }
        }
        super.method_16014(mouseX, mouseY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (mouseY > HEADER_HEIGHT) {
            BrowserTab active = tabManager.getActiveTab();
            if (active != null) {
                // Only the vertical scroll amount is passed on. The Ctrl state is read from the
                // live keyboard because this call gets no modifier flags.
                active.getBrowser().sendMouseWheel(toBrowserX(mouseX), toBrowserY(mouseY), scrollY,
                        collectScrollModifiers());
                return true;
            }
        }
        return super.method_25401(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean method_25404(class_11908 event) {
        int keyCode = event.comp_4795();
        int scanCode = event.comp_4796();
        int modifiers = event.comp_4797();

        // The close binding is checked first. While the address bar has focus, the first press
        // only removes that focus and a second press closes the overlay.
        if (Keybindings.closeOverlay.method_1417(event)) {
            if (addressBar != null && addressBar.method_25370()) {
                unfocusAddressBar();
                return true;
            }
            method_25419();
            return true;
        }

        // The shortcut that opens the overlay is consumed, so it reaches neither the page nor the
        // address bar.
        if (Keybindings.matchesOpenShortcut(event)) {
            return true;
        }

        // Ctrl+L, Ctrl+T and Ctrl+W are checked before the address-bar focus test, so they work
        // even while the user is typing a URL.
        if (keyCode == GLFW.GLFW_KEY_L && (modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
            if (addressBar != null) {
                addressBar.method_25365(true);
                method_25395(addressBar);
            }
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_T && (modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
            openNewTab();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_W && (modifiers & GLFW.GLFW_MOD_CONTROL) != 0) {
            tabManager.closeActiveTab();
            // As with the tab close box, removing the last tab closes the overlay.
            if (tabManager.isEmpty()) {
                method_25419();
            }
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            if (addressBar != null && addressBar.method_25370()) {
                navigateTo(addressBar.method_1882());
                unfocusAddressBar();
                return true;
            }
        }

        // While the address bar has focus, all remaining keys go to it through the superclass
        // instead of to the page.
        if (addressBar != null && addressBar.method_25370()) {
            return super.method_25404(event);
        }

        BrowserTab active = tabManager.getActiveTab();
        if (active != null) {
            active.getBrowser().sendKeyPress(keyCode, scanCode, modifiers);
            active.getBrowser().setFocus(true);
            return true;
        }

        return super.method_25404(event);
    }

    @Override
    public boolean method_16803(class_11908 event) {
        // Key releases follow the same routing as presses, so the browser doesn't get a release
        // for a key whose press went to the address bar.
        if (addressBar != null && addressBar.method_25370()) {
            return super.method_16803(event);
        }

        BrowserTab active = tabManager.getActiveTab();
        if (active != null) {
            active.getBrowser().sendKeyRelease(event.comp_4795(), event.comp_4796(), event.comp_4797());
            return true;
        }
        return super.method_16803(event);
    }

    @Override
    public boolean method_25400(class_11905 event) {
        if (addressBar != null && addressBar.method_25370()) {
            return super.method_25400(event);
        }

        char codePoint = (char) event.comp_4793();
        // A zero character is reported as unhandled and is not sent to the browser.
        if (codePoint == 0) {
            return false;
        }

        BrowserTab active = tabManager.getActiveTab();
        if (active != null) {
            active.getBrowser().sendKeyTyped(codePoint, event.comp_4794());
            active.getBrowser().setFocus(true);
            return true;
        }
        return super.method_25400(event);
    }

    private void navigateTo(String input) {
        // Typed input is turned into a URL using the configured search URL. An empty result, or a
        // URL the config blocks, leaves the current page as it is.
        String url = UrlResolver.resolve(input, config.getSearchUrl());
        if (url.isEmpty()) {
            return;
        }
        if (config.isUrlBlocked(url)) {
            return;
        }
        BrowserTab active = tabManager.getActiveTab();
        if (active != null) {
            // The URL is recorded on the tab before loading, so the tab's stored URL already
            // matches the request.
            active.setUrl(url);
            active.getBrowser().loadURL(url);
        }
    }

    private void navigateBack() {
        BrowserTab active = tabManager.getActiveTab();
        if (active != null && active.getBrowser().canGoBack()) {
            active.getBrowser().goBack();
        }
    }

    private void navigateForward() {
        BrowserTab active = tabManager.getActiveTab();
        if (active != null && active.getBrowser().canGoForward()) {
            active.getBrowser().goForward();
        }
    }

    private void reloadActive() {
        BrowserTab active = tabManager.getActiveTab();
        if (active != null) {
            active.getBrowser().reload();
        }
    }

    private void goHome() {
        // Goes through navigateTo, so the homepage is resolved and checked against the block list
        // like typed input.
        navigateTo(config.getHomepage());
    }

    private void openNewTab() {
        tabManager.openNewTab(config.getHomepage());
        syncToolbarState();
        // The new tab is resized straight away so its browser matches the current viewport.
        resizeBrowsers();
    }

    private void unfocusAddressBar() {
        if (addressBar != null) {
            addressBar.method_25365(false);
            // Clears both the widget's own focus flag and the screen's focused element; otherwise
            // key routing would still treat the field as active.
            method_25395(null);
        }
    }

    private int toBrowserX(double guiX) {
        // Converts GUI units to physical pixels. For example, at scale 2 the GUI point (100, 70)
        // maps to browser (200, 40), because y is first shifted up by the 50-unit header.
        return (int) (guiX * field_22787.method_22683().method_4495());
    }

    private int toBrowserY(double guiY) {
        return (int) ((guiY - HEADER_HEIGHT) * field_22787.method_22683().method_4495());
    }

    private int toBrowserWidth() {
        // Used for the texture size, so it must match the pixel size that resizeBrowsers passes to
        // the tabs.
        return field_22789 * field_22787.method_22683().method_4495();
    }

    private int toBrowserHeight() {
        return (field_22790 - HEADER_HEIGHT) * field_22787.method_22683().method_4495();
    }

    private int collectScrollModifiers() {
        int mods = 0;
        // Only Ctrl is collected, from either the left or the right key, giving the browser the
        // one modifier it may treat differently during scrolling.
        if (class_3675.method_15987(field_22787.method_22683(), GLFW.GLFW_KEY_LEFT_CONTROL)
                || class_3675.method_15987(field_22787.method_22683(), GLFW.GLFW_KEY_RIGHT_CONTROL)) {
            mods |= GLFW.GLFW_MOD_CONTROL;
        }
        return mods;
    }
}
