import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas for play and the result screen; paint and keyPressed share syncobj, so a move is never
 * drawn half-applied.
 */
public class CanGame extends Canvas
{
	/**
	 * Full battery in internal units; a step costs 3 plus floor/6, so on floor 1 a full battery
	 * lasts 800 steps.
	 */
	private static final int BAT_MAX = 800*3;
	private static final int MAP_NUM = 5;

	/** Parent display */
	private Display display;

	/** Parent midlet */
	private LabyrinthAdv owner;

	/** Screen size */
	private int scrW,scrH;

	/**
	  * Game status<BR>
	  * 0: playing<BR>  1: go to next level<BR>  2: battery is dry<BR>  3: end (view the result)<BR>
	  */
	private int gameStatus;

	/** Page number (or multipurpose) */
	private int page;

	/** Dungeon map */
	private Dmap map;

	/** Sprites */
	private Spritex[] mparts;
	private Spritex obj,gem,arrows;

	/** My coordinate in labyrinth */
	private int mx,my;
	/**
	  * My direction<BR>
	  * 0 - 3: up/west/south/east
	  */
	private int mdir;

	/** Floor number */
	private int floor;

	/** Battery life */
	private int battery;

	/** How many gems of each class you have */
	private int[] earn = new int[8];

	/** (tentative) Display the comment of the incurred event */
	private int dspCount;
	private String itemName;

	/**
	  * Floor image parts number<BR>
	  * value is 0 - 4
	  */
	private int pno;

	/**
	  * CanGameThread instance for giving the sensation of lapse of time<BR>
	  * Turned on only while you wait for kill at the time of the end
	  */
	private CanGameThread thr = null;

	/** Score */
	private int score;

	/** Ranking positions of the last score and level */
	private int scoreRank,depthRank;

	// synchronized (sensibilisation) of the key-touch (activation) and the update (display) of the screen
	/** Sync object */
	private Object syncobj = new Object();
    GameSound gs;
    private boolean sd_Flag = false;


	public CanGame(Display d,LabyrinthAdv owner)
	{
		display = d;
		this.owner = owner;

		DebugPrint.println("** CanGame constructor.");

		scrW = getWidth();
		scrH = getHeight();

		// Four frames, one per facing direction, chosen by mdir.
		obj = new Spritex(owner,"/obj.png");obj.setSplit(4,1);

		// One tile sheet per map style, chosen by pno; each has 5 frames: two wall forms, two
		// floor forms and stairs.
		mparts = new Spritex[MAP_NUM];
		for(int i = 0;i < MAP_NUM;i ++)
		{
			mparts[i] = new Spritex(owner,"/map"+(i+1)+".png");
			mparts[i].setSplit(5,1);
		}

		gem=new Spritex(owner,"/gem.png");gem.setSplit(4,2);

		// Twelve compass frames: 0-3 blue, 4-7 green, 8-11 red.
		arrows = new Spritex(owner,"/arrows.png");arrows.setSplit(12,1);
        try {
        //Sound
        gs = new GameSound();
        }
        catch(Exception  e) {
        	e.printStackTrace();
        }
        initAll();
	}

	public void start()
	{
		display.setCurrent(this);
		repaint();
		// Shows the canvas and forces play back to status 0.
		gameStatus = 0;
	}

	/** Initialize everything (level 1, full battery, no gems) */
	public void initAll()
	{
		initGame(1);  // invokes initGame()
		// initGame leaves the battery and gems alone, so a new level keeps both and only a full
		// restart resets them.
		battery = BAT_MAX;
		for(int i = 0;i < 8;i ++) earn[i] = 0;
		pno = 0;
	}

	/** Re-initialize of the game (floor number setup and floor configuration) */
	public void initGame(int lvl)
	{
		dspCount = 0;

		floor = lvl;
		map = new Dmap(floor);
		mx = map.getStartX();my = map.getStartY();
		mdir = 2;
		// Style cycles with the floor: floors 1-5 use sheets 0-4, and floor 6 goes back to sheet
		// 0.
		pno = (floor-1)%MAP_NUM;
	}

	protected void paint(Graphics g)
	{
		String str;
		int a;

		g.setFont(owner.fnt);
		// Height of the top status bar; the map and result text are drawn below it.
		int oy = owner.fnt.getHeight()+4;

		//Background
		g.setColor(0);
		g.fillRect(0,0,scrW,oy);

		// synchronize with keyPressed()
		synchronized(syncobj)
		{
			if (gameStatus == 3)
			{
				// result screen
				CanRank.drawGrad(g,0,0x0080ff,scrW,scrH);

				if (page < 7)
				{
					// the number of gems...
					int y = oy+20;
					str = "["+RomData.gems[6-page]+"]";
					int x = (scrW - owner.fnt.stringWidth(str))/2;
					CanStatus.drawShadowString(g,str,x,y,0xffffff);

					y += owner.fnt.getHeight()+4;
					a = getGems(6-page)*RomData.gemprice[6 - page];
					str = ""+getGems(6-page)+"x"+RomData.gemprice[6-page]+"pts.";
					CanStatus.drawShadowString(g,str,x,y,0xffffff);
					y += owner.fnt.getHeight()+2;
					str = "> "+a+"pts.";
					CanStatus.drawShadowString(g,str,x,y,0xc0ffff);
				}
				else if (page >= 8)
				{
					// rankings
					int y = oy+20;
					str = "GAME OVER";
					int x = (scrW - owner.fnt.stringWidth(str))/2;
					CanStatus.drawShadowString(g,str,x,y,0xffc0c0);
					y += owner.fnt.getHeight()+8;
					if (scoreRank < 5)
					{
						str = "YR SCORE IS TOP 5!";
						x = (scrW - owner.fnt.stringWidth(str))/2;
						CanStatus.drawShadowString(g,str,x,y,0xfff080);
						y += owner.fnt.getHeight()+2;
					}
					if (depthRank < 5)
					{
						str = "YR LEVEL IS TOP 5!";
						x = (scrW - owner.fnt.stringWidth(str))/2;
						CanStatus.drawShadowString(g,str,x,y,0xfff080);
						y += owner.fnt.getHeight()+2;
					}
				}
				str = "Total score : "+score+"pts.";
				CanStatus.drawShadowString(g,str,1,oy+5,0xc0ffff);
			} else {
				// the central section of the map
				for(int y = 0;y < 7;y ++)
					for(int x = 0;x < 8;x ++)
					{
						// paint the hole (ground floor first)
						int i = map.getAttr(mx-2+x,my-2+y);
						switch(i)
						{
						case Dmap.FLOOR:
						case Dmap.FLOOR2:
							// floor (alternately painted when two parts interchange)
							a = (mx-2+x+my-2+y)%2;
							mparts[pno].setForm(2+a);
							break;
						case Dmap.STAIR:
							// stairs
							mparts[pno].setForm(4);
							break;
						case Dmap.WALL:
							// wall
							if (map.getAttr(mx-2+x,my-2+y+1) == Dmap.WALL)
							// behind both walls follow
								mparts[pno].setForm(0);
							else	// there is something different from the wall in behind
								mparts[pno].setForm(1);
							break;
						}
						mparts[pno].drawImage(g,x*24,oy+y*24);

						// object
						a = map.isObject(mx-2+x,my-2+y);
						if (a >= 0)
						{
							gem.setForm(a);
							gem.drawImage(g,x*24,oy+y*24);
						}
					}

				// myself
				g.setColor(0);  // fill in the shadow
				// 3*16 equals 2*24, so the player is drawn on the tile at mx,my.
				obj.setForm(mdir);obj.drawImage(g,3*16,oy+3*16);

				// battery gauge
				a = battery*scrW/BAT_MAX;
				g.setColor(0);
				g.drawLine(0,oy-2,scrW,oy-2);
				g.setColor(0xff0000);
				g.drawLine(0,oy-3,scrW,oy-3);// top bars
				g.drawLine(0,oy-4,scrW,oy-4);
				g.setColor(0x00ff40);// gauge
				// Under 250 per mille, a quarter of full, the gauge turns yellow.
				if (getBatteryRest() < 250) g.setColor(0xffff40);
				if (a > 0)
				{
					g.drawLine(0,oy-3,a,oy-3);
					g.drawLine(0,oy-4,a,oy-4);
				}
			}

			// comment display
			int x = 1;
			str = "";
			switch(gameStatus)
			{
			case 0:
				// in-game: level, acquired gem messages, compass
				g.setColor(0xf0f0f0);
				str = "LV."+floor+": ";
				// dspCount drops once per repaint, so a pickup message lasts five paints.
				if (dspCount > 0)
				{
					str += itemName + " Taken!";
					dspCount --;
				}
				x = 1;
				break;
			case 1:
				// clear message
				g.setColor(0x80f0a0);
				str = "GO TO NEXT LEVEL!";
				x = (scrW - owner.fnt.stringWidth(str))/2;
				break;
			case 2:
				// completed battery
				g.setColor(0xffff40);
				str = "BATTERY IS DRY!!";
				x = (scrW - owner.fnt.stringWidth(str))/2;
				break;
			case 3:
				// result screen
				g.setColor(0xffff40);
				str = "RESULT";
				x = (scrW - owner.fnt.stringWidth(str))/2;
				break;
			}
			g.drawString(str,x,2,Graphics.TOP|Graphics.LEFT);

			// compass
			int dx = mx-map.getNextX();
			int dy = my-map.getNextY();
			// Squared distance to the exit, compared with 50 and 200 so no square root is needed:
			// red is under about 7 tiles, green under about 14.
			int ax = dx*dx+dy*dy;
			if (gameStatus < 3)
			{
				// find the direction of destination on the map
				if (Math.abs(dx) >= Math.abs(dy))
				{
					if (dx == 0)
					{
						if (dy > 0) str = "^";
						else str = "v";
					}
					else if (dx > 0) str = "<";
					else str = ">";
				} else {
					if (dy == 0)
					{
						if (dx > 0) str = "<";
						else str = ">";
					}
					else if (dy > 0) str = "^";
					else str = "v";
				}

				// determine the color
				int col;
				if (ax == 0)
				{
					// On the target the dot replaces the arrow; col 0 falls to the blue branch and
					// frame 0.
					str = ".";
					col = 0;
				}
				else if (ax < 10*10/2) col = 0xff0000;
				else if (ax < 10*10*2) col = 0x00ff00;
				else col = 0x0000ff;

				g.setColor(0xffffff);
				a = owner.fnt.getHeight()+4;
				g.fillArc(1,oy+1,a,a,0,360);

				// the determination of image : 0-3 blue, 4-7 green, 8-11 red, each in the order up/right/down/left
				int pos = 0;
				// Comparison is by reference, which matches only because str always holds one of
				// these literals, and Java interns literals.
				if (col == 0xff0000)
				{
					if (str == "^") pos = 8;
					else if (str == "v") pos = 10;
					else if (str == "<") pos = 11;
					else if (str == ">") pos = 9;
					else pos = 8;
				} else if (col == 0x00ff00)
				{
					if (str == "^") pos = 4;
					else if (str == "v") pos = 6;
					else if (str == "<") pos = 7;
					else if (str == ">") pos = 5;
					else pos = 4;
				} else {
					if (str == "^") pos = 0;
					else if (str == "v") pos = 2;
					else if (str == "<") pos = 3;
					else if (str == ">") pos = 1;
					else pos = 0;
				}
				arrows.setForm(pos);
				arrows.drawImage(g,5,oy+5);
			}
		}
	}

	public void keyPressed(int keyCode)
	{
		int game;
		// Key code 0 maps to no game action rather than being passed to getGameAction.
		if (keyCode == 0){
			game = 0;
		}else{
			game = getGameAction(keyCode);
		}
		// synchronize with paint()
		synchronized(syncobj)
		{
			boolean fired = false;
			boolean moved = false;
			switch (game)
			{
			case Canvas.UP:
				if (gameStatus == 0)
				{
					// Any tile but a wall can be entered.
					if (map.getAttr(mx,my-1) != Dmap.WALL)
					{
						my--;
						mdir = 0;
						moved = true;
					}
				}
				break;
			case Canvas.DOWN:
				if (gameStatus == 0)
				{
					if (map.getAttr(mx,my+1) != Dmap.WALL)
					{
						my++;
						mdir = 2;
						moved = true;
					}
				}
				break;
			case Canvas.LEFT:
				if (gameStatus == 0)
				{
					if (map.getAttr(mx-1,my) != Dmap.WALL)
					{
						mx--;
						mdir = 1;
						moved = true;
					}
				}
				break;
			case Canvas.RIGHT:
				if (gameStatus == 0)
				{
					if (map.getAttr(mx+1,my) != Dmap.WALL)
					{
						mx++;
						mdir = 3;
						moved = true;
					}
				}
				break;

			case Canvas.FIRE:
				fired = true;
				break;
			}
			// Battery is charged before the pickup, so an Electric Stone found on the draining
			// step still refills it before the check below.
			if (moved)
			{
				// used one battery step
				decBattery(floor);
				// get object
				int o;
				if ((o = map.isObject(mx,my)) >= 0)
				{
					// Class o (0-7) indexes both earn and RomData.gems; class 7 also recharges.
					earn[o] ++;
					dspCount = 5;
					itemName = RomData.gems[o];
					map.deleteObject(mx,my);
					//sound
					if(itemName.equals("Electric Stone")) 
					{
						if(sd_Flag) gs.start_elestone(1);
					}
					else
					{
					if(sd_Flag) gs.start_pk(1);
					}
					//battery recovery
					if (o == 7) incBattery(floor);
				}
				repaint();
			}
			// Key code 8 counts as fire, in addition to the FIRE game action.
			if(keyCode == 8){fired = true;}//key press center
			if (fired)
			{
				if (gameStatus == 0)
				{
					// During play, fire hands over to the owner's status screen.
					owner.changeStatus();
				}else
				if (gameStatus == 1)
				{
					// next level
					floor ++;
					initGame(floor);
					repaint();
					gameStatus = 0;
				}else
				if (gameStatus == 2)
				{
					// completed battery and stay labyrinth
					gameStatus = 3;
					repaint();
					// The thread calls roll() every 2 seconds to tally the result, starting from
					// score 0 and page 0.
					thr = new CanGameThread(this);
					score = 0;
					thr.start();
					page = 0;
				}else
				if (gameStatus == 3)
				{
					// Only after roll() has moved page past 8, once the rankings are shown.
					if (page > 8)
					{
						// return to the title
						killThread();
						owner.returnToTitle();
					}
				}
			}
		}

		// check of game status
		if (gameStatus == 0)
		{
			if (battery == 0)
				gameStatus = 2;
			else if (map.getAttr(mx,my) == Dmap.STAIR)
			{
				gameStatus = 1;
				if (sd_Flag) gs.start_level(1);
			}
		}
	}

	/** Get the current game status (0 - 3) */
	public int getNowMode()
	{
		return gameStatus;
	}

	private void decBattery(int level)
	{
		// For example, floor 12 costs 5 per step.
		int sub = 3;
		// the consumption of battery
		sub += level/6;
		battery -= sub;
		if (battery < 0) battery = 0;
	}

	private void incBattery(int level)
	{
		// Recharge shrinks with depth: at floor 1, tmp is 790, and add is 48 plus 0.24 per unit of
		// random(790). tmp never drops below 200.
		int tmp = 800-(level+level%5)*5;
		if (tmp < 200) tmp = 200;
		int add = (RomData.random(tmp)+200)*BAT_MAX/10000;
		battery += add;
		if (battery > BAT_MAX) battery = BAT_MAX;
	}

	/** Get the number of acquired gems of a specified class　0-7 */
	public int getGems(int ofs)
	{
		return earn[ofs];
	}

	/** Get what floor I am */
	public int getNowLevel()
	{
		return floor;
	}

	/** Get the number of gems left */
	public int getRestGems()
	{
		return map.getValidObject();
	}

	/** Get battery life (per thousand) */
	public int getBatteryRest()
	{
		// the percent per thousands
		return 1000*battery/BAT_MAX;
	}

	// called periodically by CanGameThread on the result screen
	public void roll()
	{
		// Pages 0-6 each add one gem class, from class 6 down to 0; pages 7 and 8 then finish the
		// tally.
		if (page >= 0 && page < 7)
		{
			score += getGems(6-page)*RomData.gemprice[6-page];
			page ++;
			repaint();
		}else
		if (page == 7 || page == 8)
		{
			page ++;
			// Rankings are updated once, on reaching page 8; a position under 5 means top five.
			if (page == 8)
			{
				scoreRank = owner.updateScore(score);
				depthRank = owner.updateDepth(floor);
			}
			repaint();
		}
	}

	/** Kill thread */
	public void killThread()
	{
		if (thr != null)
		{
			thr.kill();
			// Spins until run() has seen alive false and returned, which can take up to one
			// 2-second sleep.
			while(thr.isAlive()) { }
			thr = null;
		}
	}
	
	//sound on or off
	public void setSound(boolean soundon){
		// Pickup and level sounds play only while this is true, and never without a sound object.
		sd_Flag =soundon && gs != null;
	}
}
