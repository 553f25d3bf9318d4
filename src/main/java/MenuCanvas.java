/*
 * Draws a four-item menu on a full-screen canvas and moves a red highlight between items with the
 * up and down keys. The highlight is animated by an offset that keyPressed sets and paint shrinks
 * each frame. Because paint ends by requesting another repaint, frames follow each other
 * continuously. FIRE on an item starts the game through Main, shows an Alert with the saved score
 * or the about text, or exits.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MenuCanvas extends Canvas implements CommandListener {
    // Ссылка на MIDlet

    private Main midlet;
    // Массив строк с пунктами меню
    private String[] menuItems = {"Старт", "Рекорды", "О игре", "Выход"};
    // Индекс выбранного пункта (первый пунк меню по умолчанию)
    private int selectedIndex = 0;
    /**
     * scroll is the highlight's pixel offset from the selected row; paint moves it toward 0 in
     * steps of 2.
     */
    private int mainHeight, scroll=0, rowSpacing;

    // Команда для листания назад к меню
    private Command backCommand = new Command("Назад", Command.OK, 0);

    public MenuCanvas(Main midlet) {
        setFullScreenMode(true);
       // Height is read once and fixes the row spacing: 320 px gives 30, and 240 px gives 7200/320
       // = 22.
       mainHeight=getHeight();
       rowSpacing=mainHeight*30/320;
        this.midlet = midlet;
    }

    public final void paint(Graphics g) {
        g.setColor(0x00000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(255, 0, 0);
        // Frames at the fixed y positions 0 and 291, each 28 px tall, border the title and footer.
        g.drawRoundRect(0, 0, getWidth() - 1, 28, 5, 5);
        g.drawRoundRect(0, 291, getWidth() - 1, 28, 5, 5);

        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        int fontHeight = font.getHeight();
        g.setColor(180, 180, 180);
        g.setFont(font);
        g.drawString("CubeWar", getWidth() / 2, 3, Graphics.TOP | Graphics.HCENTER);

        g.setColor(0xff0000);
        // The box sits at the selected row minus scroll. With rowSpacing 30, DOWN from item 0
        // gives index 1 and scroll 30, so the box starts on row 0 and reaches row 1 as scroll
        // falls to 0.
        g.drawRoundRect(0, mainHeight / 2 - 30 + selectedIndex * rowSpacing - scroll, getWidth() - 1, 1 + fontHeight, 0, 0);
        g.setColor(255, 0, 0);

        // The selected item is drawn at its final row whatever scroll is.
        g.drawString(menuItems[selectedIndex], getWidth() / 2, mainHeight / 2 - 30 + selectedIndex * rowSpacing, Graphics.TOP | Graphics.HCENTER);

        for (int i = 0; i < menuItems.length; i++) {

            g.setColor(180, 180, 180);
            if (i != selectedIndex) {
                g.drawString(menuItems[i], getWidth() / 2, mainHeight / 2 - 30 + i * rowSpacing, Graphics.TOP | Graphics.HCENTER);


        // These steps sit inside the loop and the i != selectedIndex check, so they run once per
        // unselected item. With four items that is three times per paint, moving scroll up to 6 px
        // and redrawing the footer each time.
        if (scroll>0) scroll=Math.max(scroll-2, 0);
        if (scroll<0) scroll=Math.min(scroll+2, 0);

        g.setColor(180, 180, 180);
        g.drawString("Выбор", getWidth() / 2, mainHeight - 3, Graphics.BOTTOM | Graphics.HCENTER);

            }
}
        // Asking for a repaint from paint keeps frames coming, which drives the scroll animation.
        repaint();

    }

    public final void keyPressed(int p1) {
        int action = getGameAction(p1);
        switch (action) {
            case UP: {
                // A negative scroll puts the box one row below the new item, so it slides up.
                scroll=-rowSpacing;
                selectedIndex--;
                // Wraps from the first item to the last; the highlight then starts on the first row.
                if (selectedIndex < 0) {
                    selectedIndex = menuItems.length - 1;
                    scroll=selectedIndex*rowSpacing;
                }
                break;
            }

            case DOWN: {

                scroll=rowSpacing;

                selectedIndex++;
                if (selectedIndex > menuItems.length - 1) {
                    selectedIndex = 0;
                    // After wrapping to item 0 the box starts on the last row. With rowSpacing 30,
                    // scroll is -90 and shrinks by about 6 px per paint.
                    scroll=-(menuItems.length - 1)*rowSpacing;
                }
                break;
            }

            case FIRE: {
                // Indices follow menuItems: 0 Старт, 1 Рекорды, 2 О игре, 3 Выход. After an alert
                // times out, Display shows this canvas again.
                if (selectedIndex == 3) {
                    midlet.exit();
                }
                if (selectedIndex == 0) {
                    Main.main.startGame();
                }
                if (selectedIndex == 2) {
                    Alert alert = new Alert("CubeWars");
                    // The about text comes from the bundled /About resource, with cp1251 Cyrillic
                    // bytes mapped by Main.getText.
                    alert.setString(midlet.getText("/About"));
                    alert.setTimeout(5000); //5 секунд
                    Display.getDisplay(midlet).setCurrent(alert);

                }
                if (selectedIndex == 1) {
                    Alert alert = new Alert("Рекорд");
                    // Shows the stored score as a decimal string.
                    alert.setString(midlet.rsReadString());
                    alert.setTimeout(5000); //5 секунд
                    Display.getDisplay(midlet).setCurrent(alert);

                }
                break;
            }
        }

    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            midlet.startMenu();
        }
    }
}
