/*
 * Drives the title screen through GameFolder.run and asserts on its printed draw lines, each
 * giving a kind, a quoted label, x,y and width x height. Each test edits a fresh ModConfig and
 * saves it before running the client, so the screen only sees settings from disk. The tests cover
 * button layout with the custom menu on and off, where each button leads, which links may open,
 * and buttons drawn from an image or a custom font.
 */
package wtf.flonxi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import wtf.flonxi.config.ModConfig;

/**
 * Jobs 4 to 6: the title screen's layout, its actions, and the image and font buttons.
 */
class TitleScreenTest {
    /**
     * Fresh defaults for each test; edits reach the client only through save.
     */
    private ModConfig config;

    @BeforeEach
    void reset() throws Exception {
        GameFolder.reset();
        config = new ModConfig();
    }

    @Test
    void customMenuReplacesTheGameButtons() {
        ModConfig.ButtonConfig singleplayer = config.mainMenu.singleplayerButton;
        singleplayer.x = -50;
        singleplayer.y = 100;
        singleplayer.label = "Play";
        singleplayer.font = ModConfig.TextFont.BOLD;
        config.mainMenu.multiplayerButton.visible = false;
        config.mainMenu.showSplash = false;
        config.mainMenu.showLogo = false;
        config.save();

        List<String> out = GameFolder.run("screen");
        // In the 960-wide window the x offset -50 gives 430, half the width minus 50; the BOLD
        // font shows as a §l prefix on the label.
        assertNotNull(GameFolder.find(out, "button \"§lPlay\" 430,211 200x20"));
        // Hiding Multiplayer does not shift Realms, which keeps x 380, that is 480 minus half its
        // 200 width.
        assertNotNull(GameFolder.find(out, "button \"Minecraft Realms\" 380,231 200x20"));
        assertNull(GameFolder.find(out, "button \"Multiplayer\""));
        // Exactly one config button is drawn, even when the custom menu replaces the game's
        // buttons.
        assertEquals(1, out.stream().filter(line -> line.startsWith("button \"CustomMC Config\"")).count());
        assertNull(GameFolder.find(out, "text \"Splash!\""));
        assertNull(GameFolder.find(out, "texture minecraft:logo"));
    }

    @Test
    void withTheCustomMenuOffTheGameButtonsStayBesideAConfigButton() {
        config.mainMenu.enabled = false;
        config.mainMenu.showLogo = false;
        config.save();

        List<String> out = GameFolder.run("screen");
        assertNotNull(GameFolder.find(out, "button \"Singleplayer\" 380,183 200x20"));
        assertNotNull(GameFolder.find(out, "texture minecraft:logo"));
        int[] added = box(GameFolder.find(out, "button \"CustomMC Config\""));
        for (String button : out.stream().filter(line -> line.startsWith("button ") && !line.contains("CustomMC Config")).toList()) {
            int[] game = box(button);
            // Rectangles share area only when their ranges cross on both axes, so this rejects any
            // overlap while allowing touching edges.
            assertFalse(added[0] < game[0] + game[2] && game[0] < added[0] + added[2]
                && added[1] < game[1] + game[3] && game[1] < added[1] + added[3], "overlaps " + button);
        }
        // Clicking the centre of the config button, found with integer halves of its size, must
        // open the configuration screen.
        String centre = "click " + (added[0] + added[2] / 2) + " " + (added[1] + added[3] / 2);
        assertEquals(List.of("screen ConfigScreen"), GameFolder.screens(GameFolder.run(centre, "screen")));
    }

    /**
     * x, y, width and height of a printed widget line.
     */
    private static int[] box(String line) {
        // Takes the first " x,y wxh" group on the line; a line without one fails here instead of
        // with a parse error.
        Matcher matcher = Pattern.compile(" (\\d+),(\\d+) (\\d+)x(\\d+)").matcher(line);
        assertTrue(matcher.find(), line);
        return IntStream.rangeClosed(1, 4).map(group -> Integer.parseInt(matcher.group(group))).toArray();
    }

    @Test
    void buttonsOpenTheirScreensTheLinkAndQuit() {
        config.mainMenu.customButton.visible = true;
        config.save();

        // Each button is clicked, the opened screen printed and Escape sent to return before the
        // next click; the last two clicks open the link and quit.
        List<String> out = GameFolder.run("click Singleplayer", "screen", "key escape", "click Multiplayer", "screen", "key escape",
            "click Minecraft Realms", "screen", "key escape", "click Options...", "screen", "key escape",
            "click CustomMC Config", "screen", "key escape", "click My Website", "click Quit Game", "title");
        // Only the printed screen names are compared, one per screen command, in click order.
        assertEquals(List.of("screen class_526", "screen class_500", "screen class_4325", "screen class_429", "screen ConfigScreen"),
            GameFolder.screens(out));
        assertTrue(out.contains("open https://example.com"));
        assertTrue(out.contains("stopped"));
        // After Quit Game the client stops, so the trailing title command is never echoed.
        assertFalse(out.contains("> title"));
    }

    @Test
    void customButtonOpensItsMenuOrWithABlankIdItsTarget() {
        ModConfig.CustomMenuConfig menu = new ModConfig.CustomMenuConfig();
        menu.id = "links";
        menu.title = "Links";
        config.mainMenu.customMenus.add(menu);
        ModConfig.ButtonConfig custom = config.mainMenu.customButton;
        custom.visible = true;
        custom.actionType = ModConfig.ButtonConfig.ActionType.CUSTOM_MENU;
        custom.customMenuId = "links";
        config.save();
        // A customMenuId that matches a configured menu opens that menu, which draws its title.
        List<String> out = GameFolder.run("click My Website", "screen");
        assertEquals(List.of("screen CustomMenuScreen"), GameFolder.screens(out));
        assertNotNull(GameFolder.find(out, "text \"Links\""));

        // A blank id counts as no menu, so the button falls back to menuTarget.
        custom.customMenuId = " ";
        custom.menuTarget = ModConfig.ButtonConfig.MenuTarget.SINGLEPLAYER;
        config.save();
        assertEquals(List.of("screen class_526"), GameFolder.screens(GameFolder.run("click My Website", "screen")));
    }

    @Test
    void onlyHttpAndHttpsLinksReachTheBrowserWhateverTheirCase() {
        config.mainMenu.customButton.visible = true;
        config.mainMenu.customButton.url = "ftp://example.com";
        config.save();
        List<String> out = GameFolder.run("click My Website");
        assertNull(GameFolder.find(out, "open "));
        // The blocked URL is reported in the output instead of being opened.
        assertNotNull(GameFolder.find(out, "", "Blocked non-http URL: ftp://example.com"));

        config.mainMenu.customButton.url = " HTTPS://example.com/a ";
        config.save();
        assertTrue(GameFolder.run("click My Website").contains("open HTTPS://example.com/a"));
    }

    @Test
    void imageButtonsDrawTheirPictureAndFontButtonsTheirFont() throws Exception {
        config.mainMenu.singleplayerButton.imageEnabled = true;
        config.mainMenu.singleplayerButton.imagePath = GameFolder.image("button.png", 4, 3).toString();
        config.mainMenu.multiplayerButton.customFontPath = GameFolder.font().toString();
        config.mainMenu.realmsButton.imageEnabled = true;
        config.mainMenu.realmsButton.imagePath = "files/missing.png";
        config.save();

        List<String> out = GameFolder.run("screen");
        // The 4x3 picture is drawn into the singleplayer button's 380,183 200x20 box.
        assertNotNull(GameFolder.find(out, "texture minecraft:dynamic/customminecraft_buttonimg", " 380,183 200x20 image=4x3"));
        assertNotNull(GameFolder.find(out, "texture minecraft:dynamic/customminecraft_fonttext"));
        // The font button's label is drawn as a texture, so no plain text line carries it.
        assertNull(GameFolder.find(out, "text \"Multiplayer\""));
        // A missing image file leaves Realms with its ordinary text label.
        assertNotNull(GameFolder.find(out, "text \"Minecraft Realms\""));
    }
}
