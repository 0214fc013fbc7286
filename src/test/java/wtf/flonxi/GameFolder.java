/*
 * Provides the helpers the UI tests share. reset wipes and recreates the config and files folders.
 * run and runSized flatten commands and give them to Launcher.run with a window size, returning
 * every printed line; screens, find and saved read those lines and the written config. solid,
 * image, gif and wideGif write small pictures into files, and pick and font give paths for the
 * file chooser commands. All paths are relative to the working directory, which is the folder the
 * client reads and writes during Launcher.run.
 */
package wtf.flonxi;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stub.launch.Launcher;

/**
 * The game folder is Surefire's working directory under target/. Tests run the stand-in client
 * in-process, as the player runs it, and make the small files the jobs take.
 */
final class GameFolder {
    /**
     * Relative, so it resolves to the same file the client writes during the in-process run.
     */
    static final Path CONFIG = Paths.get("config", "customminecraft.json");
    static final Path FILES = Paths.get("files");

    private GameFolder() {
    }

    /**
     * Deletes both trees, then recreates the empty folders, so every test starts without a config
     * or pictures.
     */
    static void reset() throws IOException {
        for (Path dir : List.of(Paths.get("config"), FILES)) {
            if (Files.exists(dir)) {
                try (Stream<Path> paths = Files.walk(dir)) {
                    // In reverse order, each child path sorts before its parent, so directories
                    // are already empty when Files.delete reaches them. Files.delete fails on a
                    // non-empty directory.
                    for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) {
                        Files.delete(path);
                    }
                }
            }
        }
        // Both folders must exist afterwards, because tests write pictures into files and a config
        // into config right away.
        Files.createDirectories(FILES);
        Files.createDirectories(CONFIG.getParent());
    }

    /**
     * Runs the client at its default size; a command is a string or an array of them.
     */
    static List<String> run(Object... commands) {
        return runSized(Launcher.DEFAULT_WIDTH, Launcher.DEFAULT_HEIGHT, commands);
    }

    /**
     * Each String[] argument, such as those from repeat or OPEN, is spread into single commands.
     * Any other argument must be a String, or the cast throws ClassCastException.
     */
    static List<String> runSized(int width, int height, Object... commands) {
        List<String> lines = new ArrayList<>();
        for (Object command : commands) {
            if (command instanceof String[] several) {
                lines.addAll(List.of(several));
            } else {
                lines.add((String) command);
            }
        }
        return Launcher.run(width, height, lines);
    }

    /**
     * For example, repeat(3, "key backspace") gives three separate backspace commands.
     */
    static String[] repeat(int times, String command) {
        String[] commands = new String[times];
        Arrays.fill(commands, command);
        return commands;
    }

    static String pick(Path file) {
        // Uses the absolute path, so the pick line names the file no matter which directory it is
        // read from.
        return "pick " + file.toAbsolutePath();
    }

    static List<String> screens(List<String> out) {
        // Keeps every screen line in output order, so a list of them shows the sequence of screens
        // dumped.
        return out.stream().filter(line -> line.startsWith("screen ")).toList();
    }

    static JsonObject saved() throws IOException {
        // Parses the whole config file. It throws if the file is missing.
        return JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
    }

    /**
     * The first printed line that starts with the prefix and holds every part, or null.
     */
    static String find(List<String> out, String prefix, String... parts) {
        // An empty prefix matches every line, so find(out, "", part) searches by content alone.
        // With no parts, the first line with the prefix is returned.
        return out.stream().filter(line -> line.startsWith(prefix) && Stream.of(parts).allMatch(line::contains))
            .findFirst().orElse(null);
    }

    static BufferedImage solid(int width, int height, int argb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        // Color(argb, true) keeps the alpha byte, so the given alpha reaches the pixels.
        graphics.setColor(new java.awt.Color(argb, true));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        return image;
    }

    static Path image(String name, int width, int height) throws IOException {
        Path path = FILES.resolve(name);
        // The format is the text after the last dot, for example "png" for "sky.png".
        String format = name.substring(name.lastIndexOf('.') + 1);
        BufferedImage image = solid(width, height, 0xFFFF0000);
        // A .jpg is first copied onto an opaque RGB image, because ImageIO's JPEG writer does not
        // take an alpha channel.
        if (format.equals("jpg")) {
            BufferedImage rgb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            rgb.getGraphics().drawImage(image, 0, 0, null);
            image = rgb;
        }
        ImageIO.write(image, format, path.toFile());
        return path;
    }

    /**
     * left is the frame's x offset on the logical screen, the delay is in hundredths of a second
     * as GIF stores it, and disposal is a GIF disposalMethod name such as "none" or
     * "doNotDispose".
     */
    record Frame(BufferedImage image, int left, int delayCentiseconds, String disposal) {
    }

    static Path gif(String name, Frame... frames) throws IOException {
        Path path = FILES.resolve(name);
        // Takes the first GIF writer ImageIO offers; next() throws if there is none.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(path.toFile())) {
            writer.setOutput(out);
            // prepareWriteSequence, then one writeToSequence per frame, then endWriteSequence puts
            // all frames into one file.
            writer.prepareWriteSequence(null);
            for (Frame frame : frames) {
                // Each frame gets default metadata for its own image type. That metadata is edited
                // as the native tree and set back before the frame is written.
                IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame.image()), null);
                String format = metadata.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(format);
                IIOMetadataNode control = child(root, "GraphicControlExtension");
                control.setAttribute("delayTime", String.valueOf(frame.delayCentiseconds()));
                control.setAttribute("disposalMethod", frame.disposal());
                child(root, "ImageDescriptor").setAttribute("imageLeftPosition", String.valueOf(frame.left()));
                // Without setFromTree, the delay, disposal and offset edits would stay in the
                // detached tree and never be written.
                metadata.setFromTree(format, root);
                writer.writeToSequence(new IIOImage(frame.image(), null, metadata), null);
            }
            writer.endWriteSequence();
        }
        return path;
    }

    /**
     * Two 2x2 frames side by side on a 4x2 logical screen: red at 0,0, then blue at 2,0.
     */
    static Path wideGif(String name) throws IOException {
        Path path = gif(name, new Frame(solid(2, 2, 0xFFFF0000), 0, 10, "none"), new Frame(solid(2, 2, 0xFF0000FF), 2, 10, "none"));
        byte[] bytes = Files.readAllBytes(path);
        bytes[6] = 4; // the logical screen width's low byte, which the writer took from the first frame
        return Files.write(path, bytes);
    }

    private static IIOMetadataNode child(IIOMetadataNode root, String name) {
        // Returns the first direct child with that node name. If there is none, it appends an
        // empty node of that name, so the caller can set attributes either way.
        for (int i = 0; i < root.getLength(); i++) {
            if (root.item(i).getNodeName().equals(name)) {
                return (IIOMetadataNode) root.item(i);
            }
        }
        IIOMetadataNode node = new IIOMetadataNode(name);
        root.appendChild(node);
        return node;
    }

    /**
     * A TrueType font from the machine's fonts (Debian's DejaVu on CI).
     */
    static Path font() throws IOException {
        // Sorting makes the choice repeat on the same machine. Files.walk throws if the folder is
        // missing, and orElseThrow throws if no .ttf is found.
        try (Stream<Path> fonts = Files.walk(Paths.get("/usr/share/fonts"))) {
            return fonts.filter(path -> path.toString().endsWith(".ttf")).sorted().findFirst()
                .orElseThrow(() -> new IllegalStateException("no TrueType font under /usr/share/fonts"));
        }
    }
}
