import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/** Starts the game in MicroEmulator once per JVM and reaches the fields the rules keep. */
final class Host {

    private Host() {
    }

    static Main boot() throws Exception {
        if (Main.main == null) {
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "--resizableDevice", "240", "320", "Main"});
            until(() -> Main.main != null && current() == Main.main.menu);
        }
        return Main.main;
    }

    static Displayable current() {
        return Display.getDisplay(Main.main).getCurrent();
    }

    /** Waits up to five seconds for the host's event thread to bring the condition about. */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the host");
            }
            Thread.sleep(10);
        }
    }

    /** Paints one frame by hand and returns what it drew. */
    static Image frame(GameScreen game) {
        Image image = Image.createImage(240, 320);
        game.paint(image.getGraphics());
        return image;
    }

    static Object get(Object owner, String name) throws Exception {
        return field(owner, name).get(owner);
    }

    static int i(Object owner, String name) throws Exception {
        return ((Number) get(owner, name)).intValue();
    }

    static void set(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner, value);
    }

    /** A Random whose every nextInt() is the same value, so the game's rolls are known. */
    static Random fixed(final int value) {
        return new Random() {
            public int nextInt() {
                return value;
            }
        };
    }

    private static Field field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
