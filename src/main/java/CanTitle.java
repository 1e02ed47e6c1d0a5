/*
 * Shows the title menu with three entries (start game, ranking, sound toggle) and keeps two values
 * on the device: the sound flag and a count of plays left. Each value is a single 4-byte int
 * record in its own record store. The constructor opens both stores and loads the values. start()
 * resets the cursor and makes the canvas current, and keyPressed moves the cursor or hands control
 * to the owner, saving the sound flag after every FIRE. Reads and writes address the newest
 * record, ID getNextRecordID() - 1, and reading an empty store first seeds it with one record.
 * destroy() closes both stores.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public
class CanTitle extends Canvas {
	private	Display	display;
	private	LabyrinthAdv	owner;
	private	int	scrW, scrH;
	private	Image	logo = null;
	/**
	 * Index of the highlighted entry, 0 to 2; keyPressed wraps it at both ends and paint
	 * highlights it.
	 */
	private	int	menu;
	private	RecordStore recordStore;
	private boolean sound_on = false;
	private	RecordStore controlStore;
	/**
	 * Plays left; it is read from controlStore at construction and written back each time it is
	 * decremented.
	 */
	private int	control = 0;
	/**
	 * Credit count written into an empty control store, and also returned when that store could
	 * not be opened.
	 */
	private final int	PLAYTIME = 3;
	/**
	 * While true, credits are neither checked nor consumed, so the ad branch in keyPressed is
	 * never taken.
	 */
	private final boolean	nolimit = true;
		
	public
	CanTitle(Display d, LabyrinthAdv owner) {
		super();
		this.display = d;
		this.owner = owner;
		DebugPrint.println("** CanTitle constructor.");
		scrW = getWidth();
		scrH = getHeight();
		DebugPrint.println("** screen:(" + scrW + "," + scrH + ")");
		try {
			// A failed load leaves logo null; paint then skips the image and starts the text at y
			// = 15.
			logo = Image.createImage("/logo.png");
		} catch ( IOException ioe ) {
		}
		try {
			// Opening with create = true makes the store on first run. If either open throws, the
			// reads are skipped, so sound stays off and control stays 0.
			recordStore = RecordStore.openRecordStore("com.orangegum.j2me.D2rpg1", true);
			controlStore = RecordStore.openRecordStore("com.orangegum.j2me.D2rpg5", true);
			sound_on = readSetting();
			control = readControl();
			System.out.println("can play " + control + " times");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void
	start() {
		// The cursor returns to GAME START each time the title is shown again.
		menu = 0;
		display.setCurrent(this);
		repaint();
	}
	
	public
	void destroy() {
		logo = null;
		try {
			recordStore.closeRecordStore();
			controlStore.closeRecordStore();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	protected
	void paint(Graphics g) {
		// Fills the screen with dark blue (0x000080); nothing else clears it, so the whole area is
		// redrawn each time.
		g.setColor(0x80);
		g.fillRect(0, 0, scrW, scrH);
		g.setFont( owner.fnt );
		// Text starts 15 pixels below the logo's height; the logo itself is drawn 2 pixels from
		// the top.
		int y = 15;
		if ( this.logo != null ) {
			g.drawImage(logo, scrW / 2, 2, Graphics.TOP | Graphics.HCENTER );
			y += logo.getHeight();
		}
		// The selected entry is drawn white and the others grey, so menu is the only state the
		// highlight depends on.
		if ( this.menu == 0 ) {
			g.setColor( 0xFFFFFF );
		} else {
			g.setColor( 0x404040 );
		}
		String str = "GAME START";
		// Centres the label: with scrW 120 and a label 60 wide, x = (120 - 60) / 2 = 30.
		g.drawString( str,  (scrW - owner.fnt.stringWidth(str)) / 2, y, Graphics.TOP | Graphics.LEFT );
		// Each line moves down by the font height plus one pixel of spacing.
		y += owner.fnt.getHeight() + 1;
		if ( this.menu == 1 ) {
			g.setColor( 0xFFFFFF );
		} else {
			g.setColor( 0x404040 );
		}
		str = "RANKING";
		g.drawString( str,  (scrW - owner.fnt.stringWidth(str)) / 2, y, Graphics.TOP | Graphics.LEFT );
		y += owner.fnt.getHeight() + 1;
		if ( this.menu == 2 ) {
			g.setColor( 0xFFFFFF );
		} else {
			g.setColor( 0x404040 );
		}
		if ( this.sound_on )
			str = "SOUND ON";
		else
			str = "SOUND OFF";
		g.drawString( str,  (scrW - owner.fnt.stringWidth(str)) / 2, y, Graphics.TOP | Graphics.LEFT );
		y += owner.fnt.getHeight() + 1;
		// The footer is drawn light green and is never selectable, since menu only ranges over 0
		// to 2.
		g.setColor( 0x80FF80 );
		str = "(C)2002 EXAMPLE CO";
		g.drawString(str, (scrW - owner.fnt.stringWidth(str)) / 2, y, Graphics.TOP | Graphics.LEFT );
	}
	
	protected
	void showNotify() {
	}
	
	protected
	void hideNotify() {
	}
	
	public
	void keyPressed(int keyCode) {
		int game;
		// Code 0 is mapped to 0 without asking getGameAction, which MIDP treats as an invalid key
		// code; game action 0 matches no case, so the key is ignored.
		if ( keyCode == 0x00 ) {
			game = 0;
		} else {
			game = this.getGameAction(keyCode);
		}
		switch ( game ) {
		case UP:
			// Wraps upward: from 0, UP gives -1 and then 2.
			menu--;
			if ( menu == -1 ) menu = 2;
			repaint();
			break;
		case DOWN:
			// Wraps downward: from 2, DOWN gives 3 and then 0.
			menu++;
			if ( menu == 3 ) menu = 0;
			repaint();
			break;
		case FIRE:
			if ( menu == 0 ) {
				// Unless play is unlimited, each start uses one credit; with none left the ad is
				// shown instead.
				if ( !nolimit && control <= 0 ) {
					owner.startAd();
				} else {
					// Pre-decrement so the stored value matches the new count; for example, 3
					// becomes 2 and 2 is saved.
					if ( !nolimit ) saveControl(--control);
					owner.startGame(sound_on);
				}
			}
			if ( menu == 1 ) {
				owner.showRanking();
			}
			if ( menu == 2 ) {
				// XOR with true flips the flag.
				sound_on ^= true;
			}
			// Runs after every FIRE, whichever entry was chosen, so the flag is rewritten even
			// when it did not change.
			saveSetting(sound_on);
			repaint();
			break;
		}
	}

	/**
	 * Overwrites the newest record with newScore as a 4-byte big-endian int. It relies on
	 * readControl having added that record already. Failures are only printed, so the in-memory
	 * count can differ from the stored one.
	 */
	public void saveControl(int newScore)
	{
		byte[] b = null;
		int[] dataID = new int[1];

		if ( controlStore == null ) {
			return;
		}
	
		try {
			int recordID = controlStore.getNextRecordID();
			if ( recordID > 0 ) {
				// With one seeded record (ID 1), the next ID is 2 and record 1 is written. If the
				// lookup fails, dataID stays 0, setRecord throws a RecordStoreException, and the
				// save is only logged.
				dataID[0] = recordID - 1;
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream das = new DataOutputStream(baos);
		try {
			das.writeInt(newScore);
		} catch (Exception e) {
			System.out.println("Can't save:" + e);
		}
		b = baos.toByteArray();
		try {
			controlStore.setRecord(dataID[0], b, 0 , b.length);
		} catch(RecordStoreException rse) {
			System.out.println("Unable to save:" + rse);
		}
	}
	
	/**
	 * Returns PLAYTIME when the store is missing or empty, and otherwise the first int of the
	 * newest record. Any read failure, including a record shorter than 4 bytes, leaves the result
	 * at 0.
	 */
	public int
	readControl() {
		byte[] data = null;
		int[] scoreList = { 0 };
		int[] dataID = new int[1];

		if ( controlStore == null ) {
			return PLAYTIME;
		}

		try {
			// On first run, one record holding PLAYTIME is added, so later reads and saveControl
			// find a record to address.
			if ( controlStore.getNumRecords() == 0 ) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream das = new DataOutputStream(baos);
				try {
					das.writeInt(PLAYTIME);
				} catch (Exception e) {
					System.out.println("Can't save:" + e);
				}
				byte[] b = baos.toByteArray();
				dataID[0] = controlStore.addRecord(b, 0, b.length);
				return PLAYTIME;
			} else {
				int recordID = controlStore.getNextRecordID();
				if ( recordID > 0 ) {
					dataID[0] = recordID - 1;
				}
				// getRecord returns null for a zero-length record; that case counts as 0 plays
				// left.
				data = controlStore.getRecord(dataID[0]);
				if (data != null) {
					ByteArrayInputStream bais = new ByteArrayInputStream(data);
					DataInputStream dis = new DataInputStream(bais);
					scoreList[0] = dis.readInt();
				} else {
					scoreList[0] = 0;
				}
			}
		} catch(Exception rse) {
			System.out.println("unable to load:" + rse);
		}
		return scoreList[0];
	}

	
	/**
	 * Stores the flag as 1 or 0, overwriting the newest record the same way saveControl does.
	 */
	public void saveSetting(boolean newSetting)
	{
		int value = 0;
		if ( newSetting ) value = 1;
		byte[] b = null;
		int[] dataID = new int[1];

		if ( recordStore == null ) {
			return;
		}
	
		try {
			int recordID = recordStore.getNextRecordID();
			if ( recordID > 0 ) {
				dataID[0] = recordID - 1;
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream das = new DataOutputStream(baos);
		try {
			das.writeInt(value);
		} catch (Exception e) {
			System.out.println("Can't save:" + e);
		}
		b = baos.toByteArray();
		try {
			recordStore.setRecord(dataID[0], b, 0 , b.length);
		} catch(RecordStoreException rse) {
			System.out.println("Unable to save:" + rse);
		}
	}
	
	/**
	 * Only a stored 1 yields true; any other value, a missing store or a failed read gives false.
	 * An empty store is seeded with 0, so the first run starts with sound off.
	 */
	public boolean
	readSetting() {
		byte[] data = null;
		int[] setting = { 0 };
		int[] dataID = new int[1];

		if ( recordStore == null ) {
			return false;
		}

		try {
			if ( recordStore.getNumRecords() == 0 ) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream das = new DataOutputStream(baos);
				try {
					das.writeInt(0);
				} catch (Exception e) {
					System.out.println("Can't save:" + e);
				}
				byte[] b = baos.toByteArray();
				dataID[0] = recordStore.addRecord(b, 0, b.length);
			} else {
				int recordID = recordStore.getNextRecordID();
				if ( recordID > 0 ) {
					dataID[0] = recordID - 1;
				}
				data = recordStore.getRecord(dataID[0]);
				if (data != null) {
					ByteArrayInputStream bais = new ByteArrayInputStream(data);
					DataInputStream dis = new DataInputStream(bais);
					setting[0] = dis.readInt();
				} else {
					setting[0] = 0;
				}
		 	}
		} catch(Exception rse) {
			System.out.println("unable to load:" + rse);
		}
		if ( setting[0] == 1 )
			return true;
		return false;
	}
}
