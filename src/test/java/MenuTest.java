/*
 * Checks the shared menu canvas of the booted MIDlet: its four items, the clearing of saved scores
 * on launch, selection that wraps at both ends with a highlight that slides into place, and the
 * records and about screens shown as alerts. Before each test the menu is made current and the
 * selection is put back on the first item, since the canvas outlives each test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    private static MenuCanvas menu;

    @BeforeClass
    public static void boot() throws Exception {
        menu = Host.boot().menu;
    }

    @Before
    public void firstItem() throws Exception {
        Main.main.startMenu();
        Host.until(() -> Host.current() == menu);
        Host.set(menu, "selectedIndex", 0);
    }

    private void press(int action) {
        menu.keyPressed(menu.getKeyCode(action));
    }

    @Test
    public void launchShowsTheMenuAndClearsTheSavedScore() throws Exception {
        assertSame(menu, Host.current());
        assertArrayEquals(new String[] {"Старт", "Рекорды", "О игре", "Выход"}, (String[]) Host.get(menu, "menuItems"));

        // Adds a 4-byte record to the store "CW"; launching again must delete it, and then no
        // stores are listed, so the list is null.
        RecordStore store = RecordStore.openRecordStore("CW", true);
        store.addRecord(new byte[4], 0, 4);
        store.closeRecordStore();
        Main.main.startApp();
        assertNull(RecordStore.listRecordStores());
    }

    @Test
    public void downMovesTheSelectionAndTheHighlightSlidesOntoIt() throws Exception {
        // Painted by hand, so the host must be showing another screen.
        Display.getDisplay(Main.main).setCurrent(new Form("hand"));
        Host.until(() -> !(Host.current() instanceof MenuCanvas));
        Thread.sleep(100);
        Image image = Image.createImage(240, 320);

        // Down selects item 1 and sets scroll to one rowSpacing; each paint takes 6 off it.
        press(Canvas.DOWN);
        assertEquals(1, Host.i(menu, "selectedIndex"));
        int row = Host.i(menu, "rowSpacing");
        assertEquals(row, Host.i(menu, "scroll"));
        menu.paint(image.getGraphics());
        assertEquals(row - 6, Host.i(menu, "scroll"));
        // rowSpacing further paints would overshoot at 6 each, yet scroll ends at exactly 0, so
        // the slide stops there.
        for (int frame = 0; frame < row; frame++) {
            menu.paint(image.getGraphics());
        }
        assertEquals(0, Host.i(menu, "scroll"));
        // The 26-pixel strip from y 292 is the bottom bar, which must hold the gray 0xb4b4b4.
        int[] bar = new int[240 * 26];
        image.getRGB(bar, 0, 240, 0, 292, 240, 26);
        assertTrue("Выбор in the bottom bar", Arrays.stream(bar).anyMatch(p -> (p & 0xffffff) == 0xb4b4b4));

        // Up sets scroll to minus one row, so the highlight slides in from the other side.
        press(Canvas.UP);
        assertEquals(0, Host.i(menu, "selectedIndex"));
        assertEquals(-row, Host.i(menu, "scroll"));
    }

    @Test
    public void selectionWrapsAtBothEnds() throws Exception {
        // Up from item 0 wraps to item 3, and down from 3 wraps back to 0.
        press(Canvas.UP);
        assertEquals(3, Host.i(menu, "selectedIndex"));
        press(Canvas.DOWN);
        assertEquals(0, Host.i(menu, "selectedIndex"));
    }

    @Test
    public void recordsShowZeroUntilAScoreIsSavedThenTheScore() throws Exception {
        // Item 1 shows the saved score in an alert, and 0 when none is saved.
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        Host.until(() -> Host.current() instanceof Alert);
        assertEquals("0", ((Alert) Host.current()).getString());

        // The left soft key on the game saves 42 and returns to the menu with item 1 still
        // selected.
        Main.main.game.score = 42;
        Main.main.game.keyPressed(-6);
        Host.until(() -> Host.current() == menu);
        press(Canvas.FIRE);
        Host.until(() -> Host.current() instanceof Alert);
        assertEquals("42", ((Alert) Host.current()).getString());
    }

    @Test
    public void aboutShowsTheResourceTextInCyrillic() throws Exception {
        // Item 2 shows text read from a resource, which must arrive as readable Cyrillic.
        press(Canvas.DOWN);
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        Host.until(() -> Host.current() instanceof Alert);
        String text = ((Alert) Host.current()).getString();
        assertTrue(text, text.startsWith("Игра для телефона"));
        assertTrue(text, text.contains("стрелки - движение"));
    }
}
