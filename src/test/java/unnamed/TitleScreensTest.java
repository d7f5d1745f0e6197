/*
 * Headless tests of the title flow: the logo, the sound prompt, loading, the start screen, the
 * title menu and its exit, plus the volume, help and about screens and pausing. Each test drives
 * the canvas with the frames and press helpers. It then checks GameCanvas2.state, the volume,
 * canvas.scroll, or record 2, whose first byte follows the stored volume.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TitleScreensTest extends Headless {
	@Test
	public void startLeadsFromTheLogoThroughTheSoundPromptToTheTitleMenu() {
		// One frame shows the logo, and 19 more reach the sound prompt.
		frames(1);
		assertEquals(GameCanvas2.STATE_LOGO, GameCanvas2.state);
		frames(19);
		assertEquals(GameCanvas2.STATE_SOUND, GameCanvas2.state);
		// Pressing 6 before 5 picks the answer that gives volume 0, and entering loading has
		// already written that 0 into record 2.
		press(6);
		press(5);
		assertEquals(GameCanvas2.STATE_LOADING, GameCanvas2.state);
		assertEquals(0, GameCanvas2.volume);
		assertEquals(0, record(2)[0]);
		// Thirty frames of loading reach the start screen. From there, 5 and two frames open the
		// title menu with its image loaded.
		frames(30);
		assertEquals(GameCanvas2.STATE_START, GameCanvas2.state);
		press(5);
		frames(2);
		assertEquals(GameCanvas2.STATE_MAIN_MENU, GameCanvas2.state);
		assertNotNull(GameCanvas2.menuImage);
	}

	@Test
	public void exitYesReachesTheEndingAndDestroysTheMidlet() throws Exception {
		toTitleMenu(true);
		// On the title menu, 2 then 5 opens the exit prompt, and 4 then 5 confirms it. Twenty
		// ending frames stop the loop, and MIDlet's private destroyed flag, read by reflection,
		// shows the MIDlet was destroyed.
		press(2);
		press(5);
		assertEquals(GameCanvas2.STATE_EXIT, GameCanvas2.state);
		press(4);
		press(5);
		assertEquals(GameCanvas2.STATE_ENDING, GameCanvas2.state);
		frames(20);
		assertFalse(canvas.running);
		java.lang.reflect.Field destroyed = javax.microedition.midlet.MIDlet.class.getDeclaredField("destroyed");
		destroyed.setAccessible(true);
		assertTrue(destroyed.getBoolean(midlet));
	}

	@Test
	public void soundPromptYesGivesVolumeSix() {
		toTitleMenu(true);
		// Answering yes gives volume 6 and a record 2 of 185 bytes.
		assertEquals(6, GameCanvas2.volume);
		assertEquals(185, record(2).length);
	}

	@Test
	public void volumeScreenChangesAndStoresTheVolume() {
		toTitleMenu(false);
		press(8);
		press(5);
		assertEquals(GameCanvas2.STATE_VOLUME, GameCanvas2.state);
		// Three presses of 6 and one of 4 take the volume from 0 to 2. Record 2 keeps 0 until 5
		// confirms, which also leaves sound on and returns to the title menu.
		press(6);
		press(6);
		press(6);
		press(4);
		assertEquals(2, GameCanvas2.volume);
		assertEquals(0, record(2)[0]);
		press(5);
		assertEquals(2, record(2)[0]);
		assertTrue(GameCanvas2.soundOn);
		frames(1);
		assertEquals(GameCanvas2.STATE_MAIN_MENU, GameCanvas2.state);
	}

	@Test
	public void helpScrollsWithinItsText() {
		toHelpWithLongText();
		// The lowest scroll is the text height minus the 288 px window. Holding 8 for 400 frames
		// stops there, and 2 brings the scroll back to exactly 0.
		int bottom = GameCanvas2.textBox.getTextHeight() - 288;
		press(8);
		press(8);
		frames(400);
		assertEquals(bottom, canvas.scroll);
		press(2);
		press(2);
		press(2);
		frames(400);
		assertEquals(0, canvas.scroll);
		press(5);
		frames(1);
		assertEquals(GameCanvas2.STATE_MAIN_MENU, GameCanvas2.state);
	}

	/** The help screen with a text surely taller than its 288 px window, whatever the font. */
	private void toHelpWithLongText() {
		toTitleMenu(true);
		press(8);
		press(8);
		press(5);
		assertEquals(GameCanvas2.STATE_INFO, GameCanvas2.state);
		StringBuffer text = new StringBuffer();
		// Forty numbered lines make the text taller than the window for any font size the test may
		// meet.
		for (int i = 0; i < 40; i++) {
			text.append("line ").append(i).append("/n");
		}
		GameCanvas2.textBox.setText(text.toString());
	}

	@Test
	public void aboutTextShorterThanTheWindowDoesNotScroll() {
		toTitleMenu(true);
		// Two presses of 2 from the first title entry open the about screen.
		press(2);
		press(2);
		press(5);
		assertEquals(GameCanvas2.STATE_ABOUT, GameCanvas2.state);
		// Text shorter than the window keeps the scroll at 0 even while 8 is held for 50 frames.
		press(8);
		frames(50);
		assertEquals(0, canvas.scroll);
	}

	@Test
	public void hiddenCanvasPausesAndTheLeftSoftKeyResumesTheSameScreen() {
		toHelpWithLongText();
		// hideNotify pauses within three frames and keeps the scroll. Key 5 does nothing while
		// paused, and the left soft key 10 returns to help, which goes on scrolling.
		press(8);
		frames(5);
		int scroll = canvas.scroll;
		assertTrue(scroll > 0);
		canvas.hideNotify();
		frames(3);
		assertEquals(GameCanvas2.STATE_PAUSED, GameCanvas2.state);
		assertEquals(scroll, canvas.scroll);
		canvas.showNotify();
		press(5);
		assertEquals(GameCanvas2.STATE_PAUSED, GameCanvas2.state);
		press(10);
		assertEquals(GameCanvas2.STATE_INFO, GameCanvas2.state);
		assertTrue(canvas.scroll > scroll);
		// Paused over the exit prompt, "no" still returns to the screen that raised it.
		press(5);
		// Key 5 leaves help, then 2 and 5 raise the exit prompt to pause over.
		frames(1);
		press(2);
		press(5);
		assertEquals(GameCanvas2.STATE_EXIT, GameCanvas2.state);
		pauseAndResume();
		press(5);
		frames(1);
		assertEquals(GameCanvas2.STATE_MAIN_MENU, GameCanvas2.state);
	}
}
