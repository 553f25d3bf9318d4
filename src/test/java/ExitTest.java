/*
 * Presses up and then fire on the booted game's menu, waits until the current MIDlet is no longer
 * the game's, and expects the emulator's launcher to be current instead.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class ExitTest {

    @Test
    public void exitEndsTheMidletAndTheHostGoesBackToItsLauncher() throws Exception {
        MenuCanvas menu = Host.boot().menu;
        menu.keyPressed(menu.getKeyCode(Canvas.UP));
        menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
        Host.until(() -> MIDletBridge.getCurrentMIDlet() != Main.main);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
