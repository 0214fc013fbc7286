/*
 * Holds the mod's settings as a plain object tree that Gson reads from and writes to a
 * pretty-printed JSON file under config/. load parses the file, then ensureDefaults repairs it in
 * place: it fills nulls, replaces blank text, resets non-positive sizes and out-of-range font
 * sizes, and caps text at 100 characters and URLs at 500. The defaults factories supply the
 * per-button fallbacks. When the file is missing, yields null or cannot be read, a fresh default
 * object is written back. The copy helpers duplicate buttons and custom menus field by field, so a
 * copy shares no mutable objects with its source.
 */
package wtf.flonxi.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import wtf.flonxi.CustomMinecraft;

public class ModConfig {
    /**
     * Pretty printing keeps the saved JSON indented, so it stays readable when edited by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * A relative java.io.File path, so it resolves against the process's working directory.
     */
    private static final File CONFIG_FILE = new File("config/customminecraft.json");

    /**
     * Shared cap for window, loading, watermark, label and title text; URLs use a separate limit
     * of 500.
     */
    private static final int MAX_TEXT_LENGTH = 100;

    /**
     * Gson builds the object through this class's no-argument constructor, so a key absent from
     * the JSON keeps these initializer values. A key written as null arrives as null and is
     * repaired by ensureDefaults.
     */
    public String windowTitle = "Custom Minecraft";
    public String loadingText = "Loading Custom Game...";
    public boolean customLoadingScreen = true;
    public MainMenuConfig mainMenu = new MainMenuConfig();
    public WatermarkConfig watermark = new WatermarkConfig();

    /**
     * Each button field starts from its own defaults factory, so a fresh object matches exactly
     * what ensureDefaults falls back to for a missing button.
     */
    public static class MainMenuConfig {
        public boolean enabled = true;
        public String backgroundImage = "customminecraft:textures/gui/background.png";
        public boolean useCustomBackground = false;
        public String customBackgroundPath = "";
        public boolean showLogo = true;
        public boolean showEdition = true;
        public boolean showSplash = true;
        public ButtonConfig singleplayerButton = defaultsSingleplayer();
        public ButtonConfig multiplayerButton = defaultsMultiplayer();
        public ButtonConfig realmsButton = defaultsRealms();
        public ButtonConfig optionsButton = defaultsOptions();
        public ButtonConfig quitButton = defaultsQuit();
        public ButtonConfig configButton = defaultsConfig();
        public ButtonConfig customButton = defaultsCustomUrl();
        /**
         * Empty by default; after ensureDefaults the list holds no null menus.
         */
        public java.util.List<CustomMenuConfig> customMenus = new java.util.ArrayList<>();
    }

    /**
     * A no-argument construction gives a visible 200 by 20 button at 0,0 with an empty label, so
     * button objects Gson builds from JSON start from these values before any keys are read.
     */
    public static class ButtonConfig {
        public int x;
        public int y;
        public int width;
        public int height;
        public String label;
        public boolean visible;
        public ActionType actionType;
        public String url;
        public MenuTarget menuTarget;
        public String customMenuId;
        public boolean imageEnabled;
        public String imagePath;
        public TextFont font;
        public String customFontPath;
        public int fontSize;

        public enum ActionType {
            STANDARD,
            URL,
            CUSTOM_MENU
        }

        public enum MenuTarget {
            CUSTOMMC_CONFIG,
            SINGLEPLAYER,
            MULTIPLAYER,
            REALMS,
            OPTIONS
        }

        /**
         * Delegates so the action, image and font defaults are set in one place.
         */
        public ButtonConfig() {
            this(0, 0, 200, 20, "", true);
        }

        /**
         * Only geometry, label and visibility come from the arguments. The rest start neutral:
         * STANDARD action, CUSTOMMC_CONFIG target, image off, DEFAULT font at size 14, and empty
         * strings.
         */
        public ButtonConfig(int x, int y, int width, int height, String label, boolean visible) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.label = label;
            this.visible = visible;
            this.actionType = ActionType.STANDARD;
            this.url = "";
            this.menuTarget = MenuTarget.CUSTOMMC_CONFIG;
            this.customMenuId = "";
            this.imageEnabled = false;
            this.imagePath = "";
            this.font = TextFont.DEFAULT;
            this.customFontPath = "";
            this.fontSize = 14;
        }
    }

    /**
     * ensureDefaults only null-checks id, so an empty id is kept as it is.
     */
    public static class CustomMenuConfig {
        public String id = "";
        public String title = "New Menu";
        public java.util.List<CustomMenuButtonConfig> buttons = new java.util.ArrayList<>();
    }

    /**
     * Uses the same layout numbers as the main-menu defaults: x = -100 with width 200 spans -100
     * to 100. The default action is OPEN_URL with a placeholder URL.
     */
    public static class CustomMenuButtonConfig {
        public int x = -100;
        public int y = 0;
        public int width = 200;
        public int height = 20;
        public String label = "New Button";
        public Action action = Action.OPEN_URL;
        public String url = "https://example.com";
        public String targetMenuId = "";

        public enum Action {
            OPEN_URL,
            OPEN_MENU,
            BACK
        }
    }

    /**
     * Text and image have separate offsets: the text at x, y and the image at imageX, imageY. The
     * default image sits 14 units below the default text, at y 16 versus 2.
     */
    public static class WatermarkConfig {
        public boolean enabled = true;
        public String text = "Custom Minecraft";
        public int x = 2;
        public int y = 2;
        /**
         * A packed int colour; the default 0xFFFFFF sets no bits above the low 24.
         */
        public int color = 0xFFFFFF;
        public boolean shadow = true;
        public Position position = Position.TOP_LEFT;
        public boolean imageEnabled = false;
        public String imagePath = "";
        public int imageX = 2;
        public int imageY = 16;
        public int imageWidth = 64;
        public int imageHeight = 64;
        public TextFont font = TextFont.DEFAULT;
        public String customFontPath = "";
        /**
         * ensureDefaults accepts 8 to 96 and resets anything else to 16.
         */
        public int fontSize = 16;
    }

    /**
     * Shared by main-menu buttons and the watermark; a null value is repaired to DEFAULT in both.
     */
    public enum TextFont {
        DEFAULT,
        BOLD,
        ITALIC,
        BOLD_ITALIC
    }

    public enum Position {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        CENTER,
        CUSTOM
    }

    /**
     * Each factory returns a new instance, so callers may mutate the result without affecting
     * later defaults. The stacked buttons step 24 units apart: 72, 96 and 120, then 180 and 204
     * after the options row at 156.
     */
    public static ButtonConfig defaultsSingleplayer() {
        return new ButtonConfig(-100, 72, 200, 20, "Singleplayer", true);
    }

    public static ButtonConfig defaultsMultiplayer() {
        return new ButtonConfig(-100, 96, 200, 20, "Multiplayer", true);
    }

    public static ButtonConfig defaultsRealms() {
        return new ButtonConfig(-100, 120, 200, 20, "Minecraft Realms", true);
    }

    /**
     * Half-width row: Options spans -100 to -2 and Quit spans 2 to 100, leaving a 4-unit gap
     * between them.
     */
    public static ButtonConfig defaultsOptions() {
        return new ButtonConfig(-100, 156, 98, 20, "Options...", true);
    }

    public static ButtonConfig defaultsQuit() {
        return new ButtonConfig(2, 156, 98, 20, "Quit Game", true);
    }

    public static ButtonConfig defaultsConfig() {
        return new ButtonConfig(-100, 180, 200, 20, "CustomMC Config", true);
    }

    /**
     * The only default button that starts hidden and with the URL action type. The assignments
     * after setAction and url repeat the constructor's own values.
     */
    public static ButtonConfig defaultsCustomUrl() {
        ButtonConfig button = new ButtonConfig(-100, 204, 200, 20, "My Website", false);
        button.actionType = ButtonConfig.ActionType.URL;
        button.url = "https://example.com";
        button.menuTarget = ButtonConfig.MenuTarget.CUSTOMMC_CONFIG;
        button.customMenuId = "";
        button.imageEnabled = false;
        button.imagePath = "";
        button.font = TextFont.DEFAULT;
        button.customFontPath = "";
        button.fontSize = 14;
        return button;
    }

    /**
     * Returns a repaired config parsed from disk, or a new default config that has just been
     * saved.
     */
    public static ModConfig load() {
        if (CONFIG_FILE.exists()) {
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                // Gson returns null for an empty document, which falls through to the default path
                // below.
                ModConfig config = GSON.fromJson(reader, ModConfig.class);
                if (config != null) {
                    config.ensureDefaults();
                    return config;
                }
            } catch (IOException e) {
                // After an IOException the method continues below, so the unreadable file is
                // overwritten on disk with defaults.
                CustomMinecraft.LOGGER.error("Failed to load config", e);
            }
        }

        // Saving right away means the file exists, with every key, for hand editing before the
        // next start.
        ModConfig config = new ModConfig();
        config.save();
        return config;
    }

    /**
     * A null source yields constructor defaults rather than null. Every one of the 15 ButtonConfig
     * fields is copied, so a new field must be added here, in copyButtonValues and in
     * ensureButton.
     */
    public static ButtonConfig copyButton(ButtonConfig source) {
        if (source == null) {
            return new ButtonConfig();
        }
        ButtonConfig copy = new ButtonConfig(source.x, source.y, source.width, source.height, source.label, source.visible);
        copy.actionType = source.actionType;
        copy.url = source.url;
        copy.menuTarget = source.menuTarget;
        copy.customMenuId = source.customMenuId;
        copy.imageEnabled = source.imageEnabled;
        copy.imagePath = source.imagePath;
        copy.font = source.font;
        copy.customFontPath = source.customFontPath;
        copy.fontSize = source.fontSize;
        return copy;
    }

    /**
     * Overwrites fields in place, so the target keeps its identity and any reference to it, such
     * as a mainMenu field, sees the new values. A null on either side does nothing.
     */
    public static void copyButtonValues(ButtonConfig target, ButtonConfig source) {
        if (target == null || source == null) {
            return;
        }
        target.x = source.x;
        target.y = source.y;
        target.width = source.width;
        target.height = source.height;
        target.label = source.label;
        target.visible = source.visible;
        target.actionType = source.actionType;
        target.url = source.url;
        target.menuTarget = source.menuTarget;
        target.customMenuId = source.customMenuId;
        target.imageEnabled = source.imageEnabled;
        target.imagePath = source.imagePath;
        target.font = source.font;
        target.customFontPath = source.customFontPath;
        target.fontSize = source.fontSize;
    }

    /**
     * The source must be non-null, unlike in copyButton. A null buttons list becomes an empty one,
     * and each button is copied separately, so the lists share no elements. List entries must be
     * non-null, which ensureDefaults guarantees for loaded menus.
     */
    public static CustomMenuConfig copyCustomMenu(CustomMenuConfig source) {
        CustomMenuConfig copy = new CustomMenuConfig();
        copy.id = source.id;
        copy.title = source.title;
        copy.buttons = new java.util.ArrayList<>();
        if (source.buttons != null) {
            for (CustomMenuButtonConfig button : source.buttons) {
                copy.buttons.add(copyCustomMenuButton(button));
            }
        }
        return copy;
    }

    /**
     * Copies all eight fields; the source must be non-null.
     */
    public static CustomMenuButtonConfig copyCustomMenuButton(CustomMenuButtonConfig source) {
        CustomMenuButtonConfig copy = new CustomMenuButtonConfig();
        copy.x = source.x;
        copy.y = source.y;
        copy.width = source.width;
        copy.height = source.height;
        copy.label = source.label;
        copy.action = source.action;
        copy.url = source.url;
        copy.targetMenuId = source.targetMenuId;
        return copy;
    }

    /**
     * Runs once, right after parsing, and mutates this object rather than building a new one.
     * Coordinates, booleans, colour and background image are left untouched because any value of
     * those is accepted.
     */
    private void ensureDefaults() {
        // Unlike labels and titles, these are trimmed as well as capped.
        this.windowTitle = sanitizeText(this.windowTitle, "Custom Minecraft");
        this.loadingText = sanitizeText(this.loadingText, "Loading Custom Game...");

        if (this.mainMenu == null) {
            this.mainMenu = new MainMenuConfig();
        }
        if (this.mainMenu.customBackgroundPath == null) {
            this.mainMenu.customBackgroundPath = "";
        }
        // Each button is checked against its own factory, so a missing singleplayerButton is
        // rebuilt at y = 72 and a missing customButton comes back hidden with the URL action.
        this.mainMenu.singleplayerButton = ensureButton(this.mainMenu.singleplayerButton, defaultsSingleplayer());
        this.mainMenu.multiplayerButton = ensureButton(this.mainMenu.multiplayerButton, defaultsMultiplayer());
        this.mainMenu.realmsButton = ensureButton(this.mainMenu.realmsButton, defaultsRealms());
        this.mainMenu.optionsButton = ensureButton(this.mainMenu.optionsButton, defaultsOptions());
        this.mainMenu.quitButton = ensureButton(this.mainMenu.quitButton, defaultsQuit());
        this.mainMenu.configButton = ensureButton(this.mainMenu.configButton, defaultsConfig());
        this.mainMenu.customButton = ensureButton(this.mainMenu.customButton, defaultsCustomUrl());
        if (this.mainMenu.customMenus == null) {
            this.mainMenu.customMenus = new java.util.ArrayList<>();
        } else {
            // Indexed loops let a null entry be replaced in its own slot, keeping the list order
            // and length.
            for (int menuIndex = 0; menuIndex < this.mainMenu.customMenus.size(); menuIndex++) {
                CustomMenuConfig menu = this.mainMenu.customMenus.get(menuIndex);
                if (menu == null) {
                    menu = new CustomMenuConfig();
                    this.mainMenu.customMenus.set(menuIndex, menu);
                }
                if (menu.id == null) {
                    menu.id = "";
                }
                // Titles are not trimmed: a title of only whitespace becomes "New Menu", but "
                // Menu  " is kept with its spaces, and a long title is cut to its first 100
                // characters, spaces included.
                if (menu.title == null || menu.title.trim().isEmpty()) {
                    menu.title = "New Menu";
                } else if (menu.title.length() > MAX_TEXT_LENGTH) {
                    menu.title = menu.title.substring(0, MAX_TEXT_LENGTH);
                }
                if (menu.buttons == null) {
                    menu.buttons = new java.util.ArrayList<>();
                }
                for (int buttonIndex = 0; buttonIndex < menu.buttons.size(); buttonIndex++) {
                    CustomMenuButtonConfig button = menu.buttons.get(buttonIndex);
                    if (button == null) {
                        button = new CustomMenuButtonConfig();
                        menu.buttons.set(buttonIndex, button);
                    }
                    // Only sizes are checked; x and y may be any int, including negatives.
                    if (button.width <= 0) {
                        button.width = 200;
                    }
                    if (button.height <= 0) {
                        button.height = 20;
                    }
                    if (button.label == null || button.label.trim().isEmpty()) {
                        button.label = "New Button";
                    } else if (button.label.length() > MAX_TEXT_LENGTH) {
                        button.label = button.label.substring(0, MAX_TEXT_LENGTH);
                    }
                    if (button.action == null) {
                        button.action = CustomMenuButtonConfig.Action.OPEN_URL;
                    }
                    // A null URL becomes empty here, whereas ensureButton restores the default's
                    // URL; anything over 500 characters keeps its first 500.
                    if (button.url == null) {
                        button.url = "";
                    } else if (button.url.length() > 500) {
                        button.url = button.url.substring(0, 500);
                    }
                    if (button.targetMenuId == null) {
                        button.targetMenuId = "";
                    }
                }
            }
        }

        if (this.watermark == null) {
            this.watermark = new WatermarkConfig();
        }
        // A blank watermark text falls back to "Custom Minecraft" instead of being kept empty.
        this.watermark.text = sanitizeText(this.watermark.text, "Custom Minecraft");
        if (this.watermark.position == null) {
            this.watermark.position = Position.TOP_LEFT;
        }
        if (this.watermark.imagePath == null) {
            this.watermark.imagePath = "";
        }
        if (this.watermark.imageWidth <= 0) {
            this.watermark.imageWidth = 64;
        }
        if (this.watermark.imageHeight <= 0) {
            this.watermark.imageHeight = 64;
        }
        if (this.watermark.font == null) {
            this.watermark.font = TextFont.DEFAULT;
        }
        if (this.watermark.customFontPath == null) {
            this.watermark.customFontPath = "";
        }
        // Example: 7 or 97 becomes 16, while 8 and 96 are kept; buttons use the same range but
        // reset to 14.
        if (this.watermark.fontSize < 8 || this.watermark.fontSize > 96) {
            this.watermark.fontSize = 16;
        }
    }

    /**
     * Example: "  Hello  " gives "Hello", and null or "   " gives the fallback. A 150-character
     * value is trimmed first, then cut to 100.
     */
    private static String sanitizeText(String value, String fallback) {
        if (value == null) {
            return fallback;
        }
        String trimmed = value.trim();
        if (trimmed.isEmpty()) {
            return fallback;
        }
        if (trimmed.length() > MAX_TEXT_LENGTH) {
            return trimmed.substring(0, MAX_TEXT_LENGTH);
        }
        return trimmed;
    }

    /**
     * A null button is replaced by a copy of defaults; otherwise the same object is repaired in
     * place and returned. Action fields fall back to the matching defaults values, while image and
     * font paths always become empty strings and a bad font size becomes 14.
     */
    private static ButtonConfig ensureButton(ButtonConfig button, ButtonConfig defaults) {
        if (button == null) {
            return copyButton(defaults);
        }
        if (button.width <= 0) {
            button.width = defaults.width;
        }
        if (button.height <= 0) {
            button.height = defaults.height;
        }
        // Whitespace-only labels take the default label; other labels keep their surrounding
        // spaces.
        if (button.label == null || button.label.trim().isEmpty()) {
            button.label = defaults.label;
        } else if (button.label.length() > MAX_TEXT_LENGTH) {
            button.label = button.label.substring(0, MAX_TEXT_LENGTH);
        }
        if (button.actionType == null) {
            button.actionType = defaults.actionType;
        }
        if (button.url == null) {
            button.url = defaults.url;
        } else if (button.url.length() > 500) {
            button.url = button.url.substring(0, 500);
        }
        if (button.menuTarget == null) {
            button.menuTarget = defaults.menuTarget;
        }
        if (button.customMenuId == null) {
            button.customMenuId = defaults.customMenuId;
        }
        if (button.imagePath == null) {
            button.imagePath = "";
        }
        if (button.font == null) {
            button.font = TextFont.DEFAULT;
        }
        if (button.customFontPath == null) {
            button.customFontPath = "";
        }
        if (button.fontSize < 8 || button.fontSize > 96) {
            button.fontSize = 14;
        }
        return button;
    }

    /**
     * Writes the entire object over the file, replacing earlier contents. Failures are only
     * logged, so callers cannot tell whether the save succeeded.
     */
    public void save() {
        try {
            // The parent is the relative config directory; the mkdirs result is not checked, and a
            // directory that still fails to appear surfaces as an IOException from the writer.
            CONFIG_FILE.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            CustomMinecraft.LOGGER.error("Failed to save config", e);
        }
    }
}
