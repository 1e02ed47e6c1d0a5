/*
 * Plays LabyrinthAdv through MicroEmulator's headless mode and checks its screens, movement, gems,
 * result count and saved rankings. boot starts the emulator once for the class. Before each test,
 * start installs a fresh record store manager and restarts the MIDlet up to its title canvas. Keys
 * reach the shown canvas by reflection on its public keyPressed, and soft keys go through the
 * emulator's DisplayAccess. Private fields such as mx, my and battery are read back by reflection,
 * and a breadth-first search over the Dmap drives walking, gem finding and the maze checks, so
 * every walk follows a shortest way.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.FileRecordStoreManager;
import org.microemu.device.ui.CommandUI;
import org.microemu.util.MemoryRecordStoreManager;

/** Plays LabyrinthAdv in MicroEmulator's headless mode, one test a job of ../shared/jobs.md. */
public class LabyrinthAdvTest
{
	/**
	 * KEYS, DX and DY are parallel by index (up, down, left, right, with y growing downward), and
	 * k ^ 1 swaps 0 with 1 and 2 with 3, giving the opposite direction.
	 */
	private static final int[] KEYS = { Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT };
	private static final int[] DX = { 0, 0, -1, 1 };
	private static final int[] DY = { -1, 1, 0, 0 };
	private static Common emulator;
	private LabyrinthAdv midlet;

	/**
	 * Used only by the file record store test, as the folder that holds its stores.
	 */
	@Rule
	public TemporaryFolder phone = new TemporaryFolder();

	@BeforeClass
	public static void boot()
	{
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "LabyrinthAdv" });
		// The cast to Common is needed for setRecordStoreManager and initMIDlet, which every test
		// uses through start.
		emulator = (Common) MIDletBridge.getMicroEmulator();
	}

	/** Each test starts on a phone with empty record stores. */
	@Before
	public void start() throws Exception
	{
		// Installed before restart so the MIDlet reads the fresh store; it stays for the whole
		// test, so a restart inside a test keeps what End saved.
		emulator.setRecordStoreManager(new MemoryRecordStoreManager());
		restart();
	}

	/** Starts the MIDlet as the emulator does; a running one gets destroyApp(true) first. */
	private void restart() throws Exception
	{
		emulator.initMIDlet(true);
		// Reassigned on every restart, since End or Back ends the previous instance.
		midlet = (LabyrinthAdv) MIDletBridge.getCurrentMIDlet();
		screen(CanTitle.class);
	}

	private Displayable current()
	{
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Waits until the display shows a screen of the given class. */
	private <T> T screen(Class<T> type) throws Exception
	{
		// Polls up to 100 times at 50 ms, about 5 s, because a screen change may land after the
		// triggering call returns; the failure message names the screen actually shown.
		for (int i = 0; i < 100 && !type.isInstance(current()); i++)
			Thread.sleep(50);
		assertTrue("showing " + current(), type.isInstance(current()));
		return type.cast(current());
	}

	/** Calls the public keyPressed of the screen shown. */
	private void key(int action) throws Exception
	{
		Canvas canvas = (Canvas) current();
		// getMethod finds only public methods, so the screen class must declare keyPressed public;
		// getKeyCode turns the game action into the device key code that the canvas maps back.
		canvas.getClass().getMethod("keyPressed", int.class).invoke(canvas, canvas.getKeyCode(action));
	}

	/** Presses the soft key that holds the command with this label. */
	private void command(String label)
	{
		DisplayAccess access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		// The first command with a matching label is fired on the current screen as if its soft
		// key were pressed; if none matches, the test fails.
		for (Object ui : access.getCurrentUI().getCommandsUI()) {
			Command c = ((CommandUI) ui).getCommand();
			if (c.getLabel().equals(label)) {
				access.commandAction(c, current());
				return;
			}
		}
		fail("no " + label + " on " + current());
	}

	private List<String> softKeys()
	{
		List<String> labels = new ArrayList<String>();
		for (Object ui : MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().getCurrentUI().getCommandsUI())
			labels.add(((CommandUI) ui).getCommand().getLabel());
		return labels;
	}

	private static Object get(Object o, String name) throws Exception
	{
		// getDeclaredField looks only on the runtime class, not its superclasses, and
		// setAccessible opens private fields.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static int getInt(Object o, String name) throws Exception
	{
		return ((Integer) get(o, name)).intValue();
	}

	private CanGame startGame() throws Exception
	{
		// The title menu starts on item 0, so FIRE here starts the game.
		key(Canvas.FIRE);
		return screen(CanGame.class);
	}

	/** Steps from every cell to the target, BFS over the cells that are neither walls nor stairs. */
	private static int[] distances(Dmap map, int x, int y)
	{
		int[] d = new int[Dmap.MAP_X * Dmap.MAP_Y];
		Arrays.fill(d, -1);
		LinkedList<Integer> queue = new LinkedList<Integer>();
		// Cells are indexed y * MAP_X + x, and -1 marks a cell not reached. The target itself may
		// be the stairs, since only its neighbors are tested.
		d[y * Dmap.MAP_X + x] = 0;
		queue.add(y * Dmap.MAP_X + x);
		while (!queue.isEmpty()) {
			int c = queue.remove();
			for (int k = 0; k < 4; k++) {
				// There is no bounds check here; it relies on the border being walls, which the
				// maze test asserts.
				int nx = c % Dmap.MAP_X + DX[k], ny = c / Dmap.MAP_X + DY[k];
				int a = map.getAttr(nx, ny);
				// Stairs are excluded, so a walk never steps on them except as its target.
				if (a != Dmap.WALL && a != Dmap.STAIR && d[ny * Dmap.MAP_X + nx] < 0) {
					d[ny * Dmap.MAP_X + nx] = d[c] + 1;
					queue.add(ny * Dmap.MAP_X + nx);
				}
			}
		}
		return d;
	}

	/** Walks with the arrow keys along a shortest way, stopping shortOf steps before x,y. */
	private void walkTo(CanGame game, int x, int y, int shortOf) throws Exception
	{
		int[] d = distances((Dmap) get(game, "map"), x, y);
		int mx = getInt(game, "mx"), my = getInt(game, "my");
		assertTrue("reachable", d[my * Dmap.MAP_X + mx] >= 0);
		// Each press must move exactly the chosen step, or the assertions fail. With shortOf 1 the
		// walk stops next to the target, so a test can read state just before stepping on.
		while (d[my * Dmap.MAP_X + mx] > shortOf) {
			int k = 0;
			// Takes the first direction in KEYS order whose neighbor is one step closer; the
			// search guarantees that one exists.
			while (d[(my + DY[k]) * Dmap.MAP_X + mx + DX[k]] != d[my * Dmap.MAP_X + mx] - 1)
				k++;
			key(KEYS[k]);
			// The expected value is evaluated before mx is reassigned, so this compares the old
			// position plus the step with the new one.
			assertEquals(mx + DX[k], mx = getInt(game, "mx"));
			assertEquals(my + DY[k], my = getInt(game, "my"));
		}
	}

	/** The nearest cell with a gem of the class asked (or, with electric false, of any other). */
	private int[] nearestGem(CanGame game, boolean electric) throws Exception
	{
		Dmap map = (Dmap) get(game, "map");
		int[] d = distances(map, getInt(game, "mx"), getInt(game, "my"));
		int[] best = null;
		for (int i = 0; i < d.length; i++) {
			// A negative isObject means no object, and class 7 counts as the Electric Stone.
			// Strict < keeps the first cell in row-major order on ties, and unreachable gems are
			// skipped. The result is {x, y, class} or null.
			int o = map.isObject(i % Dmap.MAP_X, i / Dmap.MAP_X);
			if (o >= 0 && (o == 7) == electric && d[i] >= 0 && (best == null || d[i] < d[best[1] * Dmap.MAP_X + best[0]]))
				best = new int[] { i % Dmap.MAP_X, i / Dmap.MAP_X, o };
		}
		return best;
	}

	/** Starts games until the level holds an Electric Stone and another gem, as the tests need both. */
	private CanGame startGameWithBothGemKinds() throws Exception
	{
		CanGame game = startGame();
		// Each Stop and FIRE starts a new level-1 game, so the loop retries until one level holds
		// both kinds.
		while (nearestGem(game, true) == null || nearestGem(game, false) == null) {
			command("Stop");
			screen(CanTitle.class);
			game = startGame();
		}
		return game;
	}

	/** Walks onto the nearest gem of the kind asked. */
	private void pickUp(CanGame game, boolean electric) throws Exception
	{
		// gem is null when no such gem is reachable, so callers start with
		// startGameWithBothGemKinds.
		int[] gem = nearestGem(game, electric);
		walkTo(game, gem[0], gem[1], 0);
	}

	/** A side of the player with neither wall nor stairs. */
	private static int openSide(CanGame game) throws Exception
	{
		Dmap map = (Dmap) get(game, "map");
		int k = 0;
		// Any attribute at or above STAIR counts as blocked; with all four sides blocked, k runs
		// past the arrays.
		while (map.getAttr(getInt(game, "mx") + DX[k], getInt(game, "my") + DY[k]) >= Dmap.STAIR)
			k++;
		return k;
	}

	/** Steps to an open side and back; the cell left holds no gem now, so the step back costs only battery. */
	private int stepBackCost(CanGame game) throws Exception
	{
		int k = openSide(game);
		key(KEYS[k]);
		// Battery is read after the first step, so a gem or recharge met there is left out and
		// only the return step is measured: 3 on level 1.
		int battery = getInt(game, "battery");
		key(KEYS[k ^ 1]);
		return battery - getInt(game, "battery");
	}

	/** Waits for the result screen's thread, which turns a page every 2 s. */
	private static void waitForPage(CanGame game, int page) throws Exception
	{
		// Waits at most 250 × 100 ms, 25 s; page 9 at 2 s a page needs about 18 s.
		for (int i = 0; i < 250 && getInt(game, "page") < page; i++)
			Thread.sleep(100);
		assertEquals(page, getInt(game, "page"));
	}

	/** Paints the game off screen and gives the compass frame: 0-3 blue, 4-7 green, 8-11 red. */
	private static int compass(CanGame game) throws Exception
	{
		game.paint(Image.createImage(game.getWidth(), game.getHeight()).getGraphics());
		return ((Spritex) get(game, "arrows")).getForm();
	}

	@Test
	public void titleMenuWrapsAndHoldsHelpAndEnd() throws Exception
	{
		CanTitle title = screen(CanTitle.class);
		assertEquals(Arrays.asList("Help", "End"), softKeys());
		// The menu has items 0 to 2 and wraps: UP from 0 gives 2, and DOWN from 2 gives 0.
		key(Canvas.UP);
		assertEquals(2, getInt(title, "menu"));
		key(Canvas.DOWN);
		assertEquals(0, getInt(title, "menu"));
		key(Canvas.DOWN);
		assertEquals(1, getInt(title, "menu"));
	}

	@Test
	public void soundSettingIsKeptAndPlaysTheThreeSounds() throws Exception
	{
		// Item 2 toggles sound; End and restart reload the setting from the record store that
		// start installed.
		key(Canvas.UP);
		key(Canvas.FIRE);
		assertEquals(Boolean.TRUE, get(current(), "sound_on"));
		command("End");
		restart();
		assertEquals(Boolean.TRUE, get(current(), "sound_on"));

		CanGame game = startGameWithBothGemKinds();
		PrintStream out = System.out;
		// The Sound stub prints a line per play, so System.out is captured here and restored in
		// finally even if a walk fails.
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		System.setOut(new PrintStream(played, true));
		try {
			pickUp(game, true);
			pickUp(game, false);
			Dmap map = (Dmap) get(game, "map");
			walkTo(game, map.getNextX(), map.getNextY(), 0);
		} finally {
			System.setOut(out);
		}
		List<String> sounds = new ArrayList<String>();
		for (String line : played.toString().split("\n"))
			if (line.startsWith("Sound:"))
				sounds.add(line);
		// Compared as sets, so order and repeats don't matter: one line for each distinct sound
		// played while taking both gems and reaching the stairs.
		assertEquals(new HashSet<String>(Arrays.asList("Sound: play 13 bytes x1", "Sound: play 25 bytes x1",
				"Sound: play 838 bytes x1")), new HashSet<String>(sounds));
	}

	@Test
	public void helpShowsHowToPlayAndReturns() throws Exception
	{
		command("Help");
		assertEquals("[How to play]", screen(CanHelp.class).getTitle());
		command("Return");
		screen(CanTitle.class);
	}

	@Test
	public void playWalksTheMazeOnBattery() throws Exception
	{
		CanGame game = startGame();
		assertEquals(1, game.getNowLevel());
		Dmap map = (Dmap) get(game, "map");
		int x = map.getStartX(), y = map.getStartY();
		assertEquals(x, getInt(game, "mx"));
		assertEquals(y, getInt(game, "my"));
		// dx and dy point from the stairs to the player, and frames go 0 north, 1 east, 2 south, 3
		// west. For dx = 10 and dy = -4, horizontal wins, the stairs lie west, and dir is 3; 100 +
		// 16 = 116 < 200 adds 4, giving green frame 7.
		int dx = x - map.getNextX(), dy = y - map.getNextY();
		int dir = Math.abs(dx) >= Math.abs(dy) ? (dx > 0 ? 3 : 1) : (dy > 0 ? 0 : 2);
		assertEquals((dx * dx + dy * dy < 200 ? 4 : 0) + dir, compass(game));
		assertEquals(3, stepBackCost(game));

		for (int k = 0; k < 4; k++) {
			int[] d = distances(map, getInt(game, "mx"), getInt(game, "my"));
			// For each direction, finds the nearest reachable cell with a wall on that side;
			// bumping into that wall must neither move the player nor use battery.
			int blocked = -1;
			for (int i = 0; i < d.length; i++)
				if (d[i] >= 0 && map.getAttr(i % Dmap.MAP_X + DX[k], i / Dmap.MAP_X + DY[k]) == Dmap.WALL
						&& (blocked < 0 || d[i] < d[blocked]))
					blocked = i;
			walkTo(game, blocked % Dmap.MAP_X, blocked / Dmap.MAP_X, 0);
			int battery = getInt(game, "battery");
			key(KEYS[k]);
			assertEquals(blocked, getInt(game, "my") * Dmap.MAP_X + getInt(game, "mx"));
			assertEquals(battery, getInt(game, "battery"));
		}
	}

	@Test
	public void gemsAreCountedAndTheElectricStoneRecharges() throws Exception
	{
		CanGame game = startGameWithBothGemKinds();
		int[] gem = nearestGem(game, true);
		// Stopping one step short reads battery and gem count just before the pickup. The stone
		// must net at least 45 over the 3-unit step (1000 before gives at least 1045) unless the
		// battery reaches 2400.
		walkTo(game, gem[0], gem[1], 1);
		int battery = getInt(game, "battery");
		int left = game.getRestGems();
		walkTo(game, gem[0], gem[1], 0);
		assertEquals(1, game.getGems(7));
		assertEquals(left - 1, game.getRestGems());
		assertTrue(getInt(game, "battery") >= battery - 3 + 48 || getInt(game, "battery") == 2400);

		gem = nearestGem(game, false);
		walkTo(game, gem[0], gem[1], 1);
		int count = game.getGems(gem[2]);
		walkTo(game, gem[0], gem[1], 0);
		assertEquals(count + 1, game.getGems(gem[2]));
		// itemName takes the gem's name from RomData.gems, indexed by its class.
		assertEquals(RomData.gems[gem[2]], get(game, "itemName"));
	}

	@Test
	public void stairsLeadToTheNextLevelKeepingBatteryAndGems() throws Exception
	{
		CanGame game = startGame();
		Dmap map = (Dmap) get(game, "map");
		// Stops next to the stairs so the red frame can be checked: 8 plus the direction's frame,
		// so stairs below (k = 1) give south, 10.
		walkTo(game, map.getNextX(), map.getNextY(), 1);
		int x = getInt(game, "mx"), y = getInt(game, "my");
		int k = 0;
		while (x + DX[k] != map.getNextX() || y + DY[k] != map.getNextY())
			k++;
		assertEquals(8 + new int[] { 0, 2, 3, 1 }[k], compass(game));
		key(KEYS[k]);
		assertEquals(1, game.getNowMode());

		// Battery is read after stepping onto the stairs, so only the move to level 2 is checked
		// for keeping it.
		int battery = getInt(game, "battery");
		int[] gems = new int[8];
		for (int i = 0; i < 8; i++)
			gems[i] = game.getGems(i);
		key(Canvas.FIRE);
		assertEquals(0, game.getNowMode());
		assertEquals(2, game.getNowLevel());
		assertNotSame(map, get(game, "map"));
		assertEquals(battery, getInt(game, "battery"));
		for (int i = 0; i < 8; i++)
			assertEquals(gems[i], game.getGems(i));
	}

	@Test
	public void statusPagesTurnAndReturnToTheGameAsItWas() throws Exception
	{
		CanGame game = startGameWithBothGemKinds();
		pickUp(game, true);
		int x = getInt(game, "mx"), y = getInt(game, "my");
		key(Canvas.FIRE);
		CanStatus status = screen(CanStatus.class);
		// The status screen copies the game's earn counts; its pages run 1 to 3 and wrap.
		assertArrayEquals((int[]) get(game, "earn"), (int[]) get(status, "num"));
		assertEquals(1, getInt(status, "page"));
		key(Canvas.UP);
		assertEquals(3, getInt(status, "page"));
		key(Canvas.DOWN);
		assertEquals(1, getInt(status, "page"));
		key(Canvas.RIGHT);
		assertEquals(2, getInt(status, "page"));
		key(Canvas.FIRE);
		// FIRE returns to the very same CanGame object, so position and state are kept.
		assertSame(game, screen(CanGame.class));
		assertEquals(x, getInt(game, "mx"));
		assertEquals(y, getInt(game, "my"));

		command("Status");
		screen(CanStatus.class);
		command("Return");
		screen(CanGame.class);
		assertEquals(0, game.getNowMode());
	}

	@Test
	public void stopGoesBackToTheTitle() throws Exception
	{
		startGame();
		command("Stop");
		screen(CanTitle.class);
		assertEquals(Arrays.asList("Help", "End"), softKeys());
	}

	@Test
	public void dryBatteryEndsTheGameWithTheResult() throws Exception
	{
		CanGame game = startGameWithBothGemKinds();
		pickUp(game, true);
		pickUp(game, false);
		int k = openSide(game);
		// k ^ (i & 1) alternates between the open side and back; 2000 presses bound the loop, and
		// mode 2 means the battery ran dry.
		for (int i = 0; i < 2000 && game.getNowMode() == 0; i++)
			key(KEYS[k ^ (i & 1)]);
		assertEquals(2, game.getNowMode());
		assertEquals(0, getInt(game, "battery"));

		key(Canvas.FIRE);
		// FIRE moves to mode 3, the result count, and a further FIRE during counting keeps mode 3.
		assertEquals(3, game.getNowMode());
		int expected = 0;
		// Only classes 0 to 6 are priced; page 1 shows class 6 alone, and page 9 shows the full
		// sum.
		for (int c = 0; c < 7; c++)
			expected += game.getGems(c) * RomData.gemprice[c];
		waitForPage(game, 1);
		assertEquals(game.getGems(6) * RomData.gemprice[6], getInt(game, "score"));
		key(Canvas.FIRE);
		assertEquals(3, game.getNowMode());
		waitForPage(game, 9);
		assertEquals(expected, getInt(game, "score"));
		int rank = 0;
		// Rank is the first seeded step the score reaches: 3500 fails 5000 and 4000 but reaches
		// 3000, so rank 2; under 1000 gives 5, off the table. Level 1 lies below every seeded
		// depth, hence depthRank 5.
		while (rank < 5 && expected < 5000 - 1000 * rank)
			rank++;
		assertEquals(rank, getInt(game, "scoreRank"));
		assertEquals(5, getInt(game, "depthRank"));
		key(Canvas.FIRE);
		screen(CanTitle.class);
	}

	@Test
	public void rankingShowsBothTablesWithTheLatestEntry() throws Exception
	{
		// 3000 goes in at index 2, above the equal seed, and 1000 drops off; DOWN then FIRE opens
		// item 1, the ranking.
		assertEquals(2, midlet.updateScore(3000));
		key(Canvas.DOWN);
		key(Canvas.FIRE);
		CanRank rank = screen(CanRank.class);
		assertArrayEquals(new int[] { 5000, 4000, 3000, 3000, 2000 }, (int[]) get(rank, "score"));
		assertArrayEquals(new int[] { 10, 8, 6, 4, 2 }, (int[]) get(rank, "depth"));
		// lastscore marks the new entry, and LEFT switches the table from scores (mode 0) to
		// depths (mode 1).
		assertEquals(2, getInt(rank, "lastscore"));
		assertEquals(0, getInt(rank, "mode"));
		key(Canvas.LEFT);
		assertEquals(1, getInt(rank, "mode"));
		command("Return");
		screen(CanTitle.class);
	}

	@Test
	public void rankingIsSeededSavedByEndAndReadBack() throws Exception
	{
		// Record stores in files, read anew at each start, as on a phone.
		emulator.setRecordStoreManager(new FileRecordStoreManager() {
			// Points the suite folder at the temporary folder, which JUnit deletes after the test.
			protected File getSuiteFolder()
			{
				return phone.getRoot();
			}
		});
		// The first start finds no store and seeds it; the second start below reads those seeds
		// from the files.
		restart();
		// Ends without destroyApp, so nothing is saved over the seeds.
		midlet.notifyDestroyed();
		restart();
		assertArrayEquals(new int[] { 5000, 4000, 3000, 2000, 1000 }, (int[]) get(midlet, "score"));
		assertArrayEquals(new int[] { 10, 8, 6, 4, 2 }, (int[]) get(midlet, "depth"));
		RecordStore store = RecordStore.openRecordStore(ManageStorage.REC_NAME, false);
		assertEquals(12, store.getNumRecords());
		store.closeRecordStore();
		// 4500 goes in at index 1 and depth 12 at index 0. End ends the MIDlet and, unlike
		// notifyDestroyed above, saves both tables and the last positions.
		assertEquals(1, midlet.updateScore(4500));
		assertEquals(0, midlet.updateDepth(12));
		command("End");
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
		restart();
		assertArrayEquals(new int[] { 5000, 4500, 4000, 3000, 2000 }, (int[]) get(midlet, "score"));
		assertArrayEquals(new int[] { 12, 10, 8, 6, 4 }, (int[]) get(midlet, "depth"));
		assertEquals(1, getInt(midlet, "lastscore"));
		assertEquals(0, getInt(midlet, "lastdepth"));
	}

	@Test
	public void gameStartGoesThroughTheCreditCheckAndTheAdEndsTheMidlet() throws Exception
	{
		CanTitle title = screen(CanTitle.class);
		// readControl must give the same value before and after the game start.
		assertEquals(3, title.readControl());
		startGame();
		assertEquals(3, title.readControl());
		// The ad screen's Back ends the MIDlet, so a new instance is current.
		midlet.startAd();
		screen(AdScreen.class);
		command("Back");
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void rankingInsertionPutsNewValuesAboveEqualOnesAndDropsTheLowest() throws Exception
	{
		// 999 is below every seed, so it returns 5 and changes nothing. 9000 goes in at 0, pushing
		// 1000 off; 4000 goes in at 2, above the equal entry, pushing 2000 off. Depth 3 takes
		// index 4 from 2.
		assertEquals(5, midlet.updateScore(999));
		assertEquals(0, midlet.updateScore(9000));
		assertEquals(2, midlet.updateScore(4000));
		assertArrayEquals(new int[] { 9000, 5000, 4000, 4000, 3000 }, (int[]) get(midlet, "score"));
		assertEquals(2, getInt(midlet, "lastscore"));
		assertEquals(4, midlet.updateDepth(3));
		assertArrayEquals(new int[] { 10, 8, 6, 4, 3 }, (int[]) get(midlet, "depth"));
	}

	@Test
	public void deeperFloorsCostMoreBattery() throws Exception
	{
		CanGame game = startGame();
		// Pairs of level and step cost: level 5 still costs 3, and level 6 costs 4. initGame sets
		// the level directly, with no stairs.
		int[] cost = { 5, 3, 6, 4 };
		for (int i = 0; i < cost.length; i += 2) {
			game.initGame(cost[i]);
			assertEquals(cost[i + 1], stepBackCost(game));
		}
	}

	@Test
	public void mazeHasWallsAroundPostsAndReachableStairsAwayFromTheStart()
	{
		for (int level = 1; level <= 10; level++) {
			Dmap map = new Dmap(level);
			for (int i = 0; i < Dmap.MAP_X; i++) {
				assertEquals(Dmap.WALL, map.getAttr(i, 0));
				assertEquals(Dmap.WALL, map.getAttr(i, Dmap.MAP_Y - 1));
				assertEquals(Dmap.WALL, map.getAttr(0, i));
				assertEquals(Dmap.WALL, map.getAttr(Dmap.MAP_X - 1, i));
				// Posts stand at every cell with both coordinates even.
				for (int j = 0; j < Dmap.MAP_Y; j += 2)
					if (i % 2 == 0)
						assertEquals(Dmap.WALL, map.getAttr(i, j));
			}
			int sx = map.getStartX(), sy = map.getStartY();
			// The start is on FLOOR2, the stairs are more than 5 apart on both axes and reachable,
			// and objects stand only on FLOOR2, never on the start, numbering getValidObject.
			assertEquals(Dmap.FLOOR2, map.getAttr(sx, sy));
			assertEquals(Dmap.STAIR, map.getAttr(map.getNextX(), map.getNextY()));
			assertTrue(Math.abs(sx - map.getNextX()) > 5 && Math.abs(sy - map.getNextY()) > 5);
			int[] d = distances(map, map.getNextX(), map.getNextY());
			assertTrue(d[sy * Dmap.MAP_X + sx] > 0);
			int objects = 0;
			for (int i = 0; i < d.length; i++)
				if (map.isObject(i % Dmap.MAP_X, i / Dmap.MAP_X) >= 0) {
					assertEquals(Dmap.FLOOR2, map.getAttr(i % Dmap.MAP_X, i / Dmap.MAP_X));
					assertNotEquals(sy * Dmap.MAP_X + sx, i);
					objects++;
				}
			assertEquals(map.getValidObject(), objects);
		}
	}
}
