/*
 * Runs the game as a MIDlet: each start deletes the saved-score store and shows the menu canvas.
 * The menu then calls back into this instance to start the game thread, read the saved score or
 * exit. The score is saved as one record holding a single int, and getText loads bundled text
 * resources as strings.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Main extends MIDlet {

    public Display    d;
    public RecordStore rs = null;
    public ByteArrayOutputStream baos;
    public ByteArrayInputStream bais;
    public DataOutputStream dos;
    public DataInputStream dis;
    public GameScreen game;
    public MenuCanvas menu;
    /**
     * Set in the constructor; MenuCanvas's FIRE handler reaches startGame through it.
     */
    public static Main main;
    /**
     * Store name used by every save, read and delete.
     */
    public String nameRecord = "CW";
    public int myRecord;

    public Main() {
        // Assigned before the screens are built, so Main.main is already set when either
        // constructor runs.
        Main.main = this;
        menu = new MenuCanvas(this);
        game = new GameScreen(this);
    }

    public void startApp() {
        // Every start removes the store. On first launch no store exists, so the call throws; the
        // exception is swallowed and the menu still appears.
        deleteRecord();
        Display.getDisplay(this).setCurrent(menu);
    }

    public void startGame() {
        // running is set before the thread starts; game runs as a Runnable on its own thread while
        // the display switches to it.
        game.running = true;
        new Thread(game).start();
        Display.getDisplay(this).setCurrent(game);
    }

    public void startMenu() {
        Display.getDisplay(this).setCurrent(menu);
    }
    
    public void deleteRecord(){     try {
           RecordStore.deleteRecordStore(this.nameRecord);
         } catch (Exception e) {
}
    }

    public void recordsStoreWrite() {
        try {
            rs = RecordStore.openRecordStore(nameRecord, true);

            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            // The record holds only the score, as a 4-byte big-endian int.
            dos.writeInt(game.score);

            byte[] b = baos.toByteArray();
            // The first save adds record 1; later saves overwrite it.
            if (rs.getNumRecords() < 1) {
                rs.addRecord(b, 0, b.length);
            } else {
                rs.setRecord(1, b, 0, b.length);
            }
            dos.close();
            baos.close();
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public String rsReadString() {
        try {
            // If opening fails, rs keeps its earlier value and the getRecord failure below is
            // swallowed.
            rs = RecordStore.openRecordStore(nameRecord, false);
        } catch (RecordStoreException e) {
        }
        try {
            byte[] b = rs.getRecord(1); //читаем только 1 запись

            bais = new ByteArrayInputStream(b);
            DataInputStream dis = new DataInputStream(bais);
            // myRecord is reset only after getRecord succeeds, so if opening or reading fails the
            // previous value is returned, for example 0 when nothing was ever read.
            myRecord = 0;
            myRecord = dis.readInt();
            dis.close();
            rs.closeRecordStore();
        } catch (Exception e) {
        }
        return Integer.toString(myRecord);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void exit() {
        destroyApp(false);
        notifyDestroyed();
    }

    public String getText(String filename) {
        DataInputStream input = new DataInputStream(this.getClass().getResourceAsStream(filename));
        StringBuffer sb = new StringBuffer();
        try {
            int ch;
            // байты 0xC0..0xFF (cp1251) переводятся в кириллицу Unicode
            while ((ch = input.read()) != -1) {
                // Bytes outside that range keep their value, so 0x41 stays 'A' while 0xC0 becomes
                // 0xC0 + 0x350 = U+0410.
                sb.append((char) (ch >= 0xc0 && ch <= 0xff ? ch + 0x350 : ch));
            }
            input.close();
        } catch (Exception eee) {
            // Text gathered before a failure is still returned; a missing resource gives a null
            // stream, so the first read throws and the result is an empty string.
            System.err.println("ERROR in getText() "+eee);
        }
        return sb.toString();

    }
}
