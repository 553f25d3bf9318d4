/*
 * Pins down the game screen's rules by driving one shared GameScreen frame by frame: movement and
 * clamping, shooting, the bot's turns and fire, hits and health, the bonus, frame timing, the end
 * of a game and the soft keys. The screen is booted once per class, and before each test
 * newGameByHand goes back to the menu and calls the private setGame so every test starts from a
 * fresh game. Each Host.frame paints one frame by hand, and that painting is what advances
 * positions, so tests set private fields, paint, and read fields back. Random sources are swapped
 * for fixed ones so the bot's and the bonus's rolls are known.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest {

    /**
     * Shared by all tests and never rebuilt, so each test relies on newGameByHand to undo what the
     * previous one changed.
     */
    private static GameScreen game;

    @BeforeClass
    public static void boot() throws Exception {
        game = Host.boot().game;
    }

    /** A new game with its own loop stopped and the bot held against the left wall at y 150. */
    @Before
    public void newGameByHand() throws Exception {
        // Clears the loop flag first, so that, as the method's comment says, only frames painted
        // through Host.frame move the game.
        game.running = false;
        Main.main.startMenu();
        Host.until(() -> Host.current() == Main.main.menu);
        Thread.sleep(150);
        // setGame is private, so it is reached by reflection; the tests show that afterwards
        // health is 99 and the player starts at x 219.
        Method setGame = GameScreen.class.getDeclaredMethod("setGame");
        setGame.setAccessible(true);
        setGame.invoke(game);
        // Releasing with code 0 is how these tests drop a held key, so no key pressed by an
        // earlier test keeps acting.
        game.keyReleased(0);
        // Every roll of this Random turns the bot left, so at the wall it stays put.
        Host.set(game, "botRandom", Host.fixed(4));
        // playerBulletOnBot depends on this spot: its bullet at 0,155 lies 2 pixels right of and 5
        // below the bot's corner.
        Host.set(game, "botX", -2);
        Host.set(game, "botY", 150);
        Host.set(game, "botDirection", 3);
    }

    /**
     * Sets both the coordinate fields and the sprite, since tests read either one and collisions
     * are checked against the sprites.
     */
    private void placePlayer(int x, int y) throws Exception {
        Host.set(game, "playerX", x);
        Host.set(game, "playerY", y);
        sprite("player").setPosition(x, y);
    }

    private GameSprite sprite(String name) throws Exception {
        return (GameSprite) Host.get(game, name);
    }

    /** Puts a bot bullet, standing still, on the player for the next frame. */
    private void botBulletOnPlayer() throws Exception {
        // The 5-pixel offset puts the bullet inside the player's frame rather than on its edge.
        Host.set(game, "botShotX", Host.i(game, "playerX") + 5);
        Host.set(game, "botShotY", Host.i(game, "playerY") + 5);
        Host.set(game, "botShotDirection", -2);
        sprite("botBullet").setVisible(true);
        Host.frame(game);
    }

    /** Puts a player bullet, standing still, on the bot held at the wall for the next frame. */
    private void playerBulletOnBot() throws Exception {
        Host.set(game, "playerShotX", 0);
        Host.set(game, "playerShotY", 155);
        Host.set(game, "playerShotDirection", -2);
        Host.frame(game);
    }

    /**
     * Presses without releasing, so the key stays held for every frame until keyReleased is
     * called.
     */
    private void hold(int action) {
        game.keyPressed(game.getKeyCode(action));
    }

    @Test
    public void fireOnStartRunsTheGameLoopOnTheGameScreen() throws Exception {
        // FIRE on the menu sets running at once; the game screen then shows up asynchronously, and
        // its own loop, with no hand-painted frames, moves the held-left player.
        Main.main.menu.keyPressed(Main.main.menu.getKeyCode(Canvas.FIRE));
        assertTrue(game.running);
        Host.until(() -> Host.current() == game);
        int x = Host.i(game, "playerX");
        hold(Canvas.LEFT);
        Host.until(() -> Host.i(game, "playerX") < x);
    }

    @Test
    public void heldKeyMovesThePlayerFivePixelsAFrameUntilReleased() throws Exception {
        // Two frames at 5 pixels each take the player from its start at 219 to 209, and the sprite
        // follows the field.
        hold(Canvas.LEFT);
        Host.frame(game);
        Host.frame(game);
        assertEquals(209, Host.i(game, "playerX"));
        assertEquals(209, sprite("player").getX());
        // After release a further frame leaves x at 209; one frame of up then gives y 294.
        game.keyReleased(game.getKeyCode(Canvas.LEFT));
        Host.frame(game);
        assertEquals(209, Host.i(game, "playerX"));
        hold(Canvas.UP);
        Host.frame(game);
        assertEquals(294, Host.i(game, "playerY"));
    }

    @Test
    public void playerIsClampedInsideTheScreenOnEachSide() throws Exception {
        // From 4,4 a 5-pixel step would reach -1, so the player is clamped at 2 on both axes.
        placePlayer(4, 4);
        hold(Canvas.LEFT);
        Host.frame(game);
        hold(Canvas.UP);
        Host.frame(game);
        assertEquals(2, Host.i(game, "playerX"));
        assertEquals(2, Host.i(game, "playerY"));
        // From 216,296 a step would reach 221 and 301, clamped to 218 and 298.
        placePlayer(216, 296);
        hold(Canvas.RIGHT);
        Host.frame(game);
        hold(Canvas.DOWN);
        Host.frame(game);
        assertEquals(218, Host.i(game, "playerX"));
        assertEquals(298, Host.i(game, "playerY"));
    }

    @Test
    public void fireShootsOneBulletSevenPixelsAFrameAndTheNextOnlyAfterItLeft() throws Exception {
        placePlayer(100, 100);
        // With direction 0 the bullet appears at 106,82, that is 6 right of and 18 above the
        // player at 100,100.
        Host.set(game, "playerDirection", 0);
        hold(Canvas.FIRE);
        Host.frame(game);
        assertEquals(106, Host.i(game, "playerShotX"));
        assertEquals(82, Host.i(game, "playerShotY"));
        int frames = 0;
        // Counts frames until the shot is ready again, checking a 7-pixel rise each frame; the cap
        // of 50 turns a shot that never leaves into a failure instead of an endless loop.
        while (Host.i(game, "playerShotReady") == 0 && frames++ < 50) {
            int y = Host.i(game, "playerShotY");
            Host.frame(game);
            assertEquals(y - 7, Host.i(game, "playerShotY"));
        }
        // 14 frames of 7 pixels take the bullet from 82 to -16; with fire still held the next
        // frame fires a new one at 82.
        assertEquals(14, frames);
        Host.frame(game);
        assertEquals(82, Host.i(game, "playerShotY"));
    }

    @Test
    public void botTurnsAtTheEdgeAndFiresOnlyOnThePlayersColumn() throws Exception {
        placePlayer(100, 200);
        // From 216 the bot moves 3 to 219, and the following frame brings it back to 214.
        Host.set(game, "botX", 216);
        Host.set(game, "botDirection", 1);
        Host.frame(game);
        assertEquals(219, Host.i(game, "botX"));
        Host.frame(game);
        assertEquals(214, Host.i(game, "botX"));

        Host.set(game, "action", 0);
        // At x 95, off the player's column at 100, the bot does not fire and the shot direction
        // stays -2.
        Host.set(game, "botX", 95);
        Host.set(game, "botY", 50);
        Host.set(game, "botDirection", 2);
        Host.set(game, "botFlagShot", 1);
        Host.set(game, "botShotDirection", -2);
        Host.frame(game);
        assertEquals(-2, Host.i(game, "botShotDirection"));
        // Once the bot is at 100 it fires: the shot appears at 106 on x and at 86, written as 55 +
        // 24 + 7, on y, and its sprite is shown.
        Host.set(game, "botX", 100);
        Host.frame(game);
        assertEquals(106, Host.i(game, "botShotX"));
        assertEquals(55 + 24 + 7, Host.i(game, "botShotY"));
        assertTrue(sprite("botBullet").isVisible());
    }

    @Test
    public void botShotToTheRightAfterAHitIsShownAndHits() throws Exception {
        // The bot sits 80 pixels left of the player on the same row, heading in direction 1 with
        // its bullet hidden; the loop stops as soon as health leaves 99, and within 12 frames a
        // bullet must land for 8 damage.
        placePlayer(100, 100);
        Host.set(game, "botX", 20);
        Host.set(game, "botY", 100);
        Host.set(game, "botDirection", 1);
        Host.set(game, "botFlagShot", 1);
        Host.set(game, "botShotDirection", -2);
        sprite("botBullet").setVisible(false);
        for (int frame = 0; frame < 12 && Host.i(game, "playerHealth") == 99; frame++) {
            Host.frame(game);
        }
        assertEquals(91, Host.i(game, "playerHealth"));
    }

    @Test
    public void hitsMoveHealthAndScoreAndTouchingSendsBothBack() throws Exception {
        // Bot health starts at 50 so the 3-point changes can be seen both ways.
        Host.set(game, "botHealth", 50);
        placePlayer(100, 100);
        hold(Canvas.FIRE);
        Host.frame(game);
        game.keyReleased(0);
        // A bot hit takes 8 from the player, 99 to 91, and adds 3 to the bot, 50 to 53, then hides
        // the bot's bullet.
        botBulletOnPlayer();
        assertEquals(91, Host.i(game, "playerHealth"));
        assertEquals(53, Host.i(game, "botHealth"));
        assertFalse(sprite("botBullet").isVisible());
        // The hit ends the bot's shot, not the player's one in flight.
        assertEquals(1, Host.i(game, "botFlagShot"));
        assertEquals(0, Host.i(game, "playerShotReady"));

        // A player hit takes 3 from the bot, 53 to 50, adds a score between 1 and 10 and makes the
        // player's shot ready; the assert message prints the score when it falls outside that
        // range.
        Host.set(game, "playerShotReady", 0);
        playerBulletOnBot();
        assertEquals(50, Host.i(game, "botHealth"));
        assertTrue(String.valueOf(game.score), game.score >= 1 && game.score <= 10);
        assertEquals(1, Host.i(game, "playerShotReady"));

        // The bot at 100,115 moving in direction 0 overlaps the player moving down from 100,100;
        // after one frame both are back at 115 and 100.
        Host.set(game, "botX", 100);
        Host.set(game, "botY", 115);
        Host.set(game, "botDirection", 0);
        Host.set(game, "botFlagShot", 0);
        hold(Canvas.DOWN);
        Host.frame(game);
        assertEquals(115, Host.i(game, "botY"));
        assertEquals(100, Host.i(game, "playerY"));
    }

    @Test
    public void healthIsCappedAt99AndTheGameEndsOnlyBelowZero() throws Exception {
        placePlayer(100, 100);
        // The bot's +3 from 98 is capped at 99, and 8 damage on 8 health leaves 0 with the game
        // still on.
        Host.set(game, "botHealth", 98);
        Host.set(game, "playerHealth", 8);
        botBulletOnPlayer();
        assertEquals(99, Host.i(game, "botHealth"));
        assertEquals(0, Host.i(game, "playerHealth"));
        assertFalse((Boolean) Host.get(game, "gameOver"));
        // A second hit would go to -8; the game ends and health reads 0.
        botBulletOnPlayer();
        assertTrue((Boolean) Host.get(game, "gameOver"));
        assertEquals(0, Host.i(game, "playerHealth"));
    }

    @Test
    public void bonusRollPlacesItAndTouchingItGivesFive() throws Exception {
        placePlayer(100, 100);
        Host.set(game, "playerHealth", 50);
        // (2 >>> 1) % 5 rolls 1, and 2 % 220 puts the bonus at 2,2.
        Host.set(game, "rnd", Host.fixed(2));
        // With one unit left on the bonus timer and a second gone by, this frame rolls the bonus
        // and sets the timer back to 10.
        Host.set(game, "currentBonusTime", 1);
        Host.set(game, "secondsTime", System.currentTimeMillis() - 1000);
        Host.frame(game);
        assertEquals(2, sprite("bonus").getX());
        assertEquals(2, sprite("bonus").getY());
        assertEquals(10, Host.i(game, "currentBonusTime"));

        // At 5,5 the player overlaps the bonus at 2,2, so health rises by 5 from 50 to 55 and the
        // bonus turns off.
        placePlayer(5, 5);
        Host.frame(game);
        assertEquals(55, Host.i(game, "playerHealth"));
        assertFalse((Boolean) Host.get(game, "bonusActive"));
    }

    @Test
    public void aRollOfZeroHidesTheBonus() throws Exception {
        Host.set(game, "rnd", Host.fixed(2));
        // A timer of 0 rolls this frame; fixed(2) shows the bonus at 2, then fixed(0) rolls (0 >>>
        // 1) % 5, which is 0, and parks it at -25,-25.
        Host.set(game, "currentBonusTime", 0);
        Host.frame(game);
        assertEquals(2, sprite("bonus").getX());
        Host.set(game, "rnd", Host.fixed(0));
        Host.set(game, "currentBonusTime", 0);
        Host.frame(game);
        assertEquals(-25, sprite("bonus").getX());
        assertEquals(-25, sprite("bonus").getY());
    }

    @Test
    public void framesAreCountedEachSecondAndTheDelayFollows() throws Exception {
        // With the count start a second old, the next frame adds one to fpsLocal, 40 to 41, and
        // publishes it as fps.
        Host.set(game, "fps", 25L);
        Host.set(game, "fpsLocal", 40L);
        Host.set(game, "fpsStart", System.currentTimeMillis() - 1000);
        Host.set(game, "frameDelay", 25);
        Host.frame(game);
        assertEquals(41L, Host.get(game, "fps"));
        // The delay is adjusted from the fps value held when the frame starts: 25 leaves it alone,
        // 41 on the next frame raises it to 26, and 20 lowers it to 25.
        assertEquals(25, Host.i(game, "frameDelay"));
        Host.frame(game);
        assertEquals(26, Host.i(game, "frameDelay"));
        Host.set(game, "fps", 20L);
        Host.frame(game);
        assertEquals(25, Host.i(game, "frameDelay"));
        // At a delay of 20, a count of 20 leaves it at 20.
        Host.set(game, "frameDelay", 20);
        Host.frame(game);
        assertEquals(20, Host.i(game, "frameDelay"));
    }

    @Test
    public void gameOverSlidesInTheBandsForALossAndMarksAWin() throws Exception {
        placePlayer(100, 100);
        // The hit drives health below zero, ending the game with reason 1, a loss.
        Host.set(game, "playerHealth", 0);
        botBulletOnPlayer();
        assertEquals(1, Host.i(game, "endReason"));
        Image last = null;
        // Sixty frames let the bands slide all the way: the top band and the title reach 0 and the
        // bottom band reaches 160.
        for (int frame = 0; frame < 60; frame++) {
            last = Host.frame(game);
        }
        assertEquals(0, Host.i(game, "titleTopY"));
        assertEquals(160, Host.i(game, "titleBottomY"));
        assertEquals(0, Host.i(game, "titleX"));
        int[] pixel = new int[1];
        // Masking off alpha, the pixel at 235,165 must be pure red.
        last.getRGB(pixel, 0, 1, 235, 165, 1, 1);
        assertEquals(0xff0000, pixel[0] & 0xffffff);

        newGameByHand();
        // A 3-point hit on 2 health ends the game with reason 2, a win.
        Host.set(game, "botHealth", 2);
        playerBulletOnBot();
        assertTrue((Boolean) Host.get(game, "gameOver"));
        assertEquals(2, Host.i(game, "endReason"));
    }

    @Test
    public void restartAfterTheEndStartsANewGameAndSavesTheScore() throws Exception {
        game.score = 7;
        // Key code -6, the left soft key, writes the score to the record store.
        game.keyPressed(-6);
        assertEquals("7", Main.main.rsReadString());

        placePlayer(100, 100);
        Host.set(game, "playerHealth", 0);
        botBulletOnPlayer();
        // Key code -7 after the end starts a new game with health 99 and x 219, and stores a score
        // of 0.
        game.keyPressed(-7);
        assertFalse((Boolean) Host.get(game, "gameOver"));
        assertEquals(99, Host.i(game, "playerHealth"));
        assertEquals(219, Host.i(game, "playerX"));
        assertEquals("0", Main.main.rsReadString());
    }

    @Test
    public void restartIsIgnoredWhilePlaying() throws Exception {
        Host.set(game, "playerHealth", 50);
        // The same key while playing leaves health untouched.
        game.keyPressed(-7);
        assertEquals(50, Host.i(game, "playerHealth"));
    }

    @Test
    public void leftSoftKeyPausesToTheMenuAndStartGoesOnWithTheSameGame() throws Exception {
        Main.main.startGame();
        Host.until(() -> Host.current() == game);
        Host.set(game, "playerHealth", 60);
        game.score = 12;
        // The left soft key stops the loop, saves 12 and shows the menu; FIRE resumes the same
        // game with health and score kept.
        game.keyPressed(-6);
        assertFalse(game.running);
        Host.until(() -> Host.current() == Main.main.menu);
        assertEquals("12", Main.main.rsReadString());

        Main.main.menu.keyPressed(Main.main.menu.getKeyCode(Canvas.FIRE));
        Host.until(() -> Host.current() == game);
        assertTrue(game.running);
        assertEquals(60, Host.i(game, "playerHealth"));
        assertEquals(12, game.score);
    }
}
