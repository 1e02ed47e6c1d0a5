/*
 * Shows the player's status on three pages that wrap around. Pages 1 and 2 list gem counts stored
 * earlier through setData. Page 3 asks the owner for the current level, remaining gems and
 * battery. Fire returns to the game. The static drawShadowString is shared by the ranking and game
 * canvases.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/** Canvas for status display */
public class CanStatus extends Canvas
{
	private Display display;
	private LabyrinthAdv owner;
	private int scrW,scrH;
	private int[] num = new int[8];
	private int page;

	public CanStatus(Display d,LabyrinthAdv owner)
	{
		display = d;
		this.owner = owner;

		DebugPrint.println("** CanStatus constructor.");

		scrW = getWidth();
		scrH = getHeight();
	}

	/** Started(Make this canvas appear) */
	public void start()
	{
		// Every time the screen is shown it opens on page 1.
		page = 1;
		display.setCurrent(this);
		repaint();
	}

	protected void paint(Graphics g)
	{
		g.setFont(owner.fnt); 
		String str;
		int oy = owner.fnt.getHeight()+10;

		// Background fades from pure blue at the top to dark red at the bottom.
		CanRank.drawGrad(g,0xff,0x400000,scrW,scrH);

		// Page number drawing
		str = "<< Status Page "+page+" >>";
		g.setColor(0x80ff80);
		g.drawString(str,(scrW - owner.fnt.stringWidth(str))/2,5,0);

		int y = oy+10;
		switch(page)
		{
		case 1:
			// gem classes 6 down to 3
			for(int i = 6;i >= 3;i --)
			{
				str = RomData.gems[i]+" : "+num[i];
				drawShadowString(g,str,4,y,0xffffff);
				y += owner.fnt.getHeight()+4;
			}
			break;
		case 2:
			// gem classes 2 down to 0
			for(int i = 2;i >= 0;i --)
			{
				str = RomData.gems[i]+" : "+num[i];
				drawShadowString(g,str,4,y,0xffffff);
				y += owner.fnt.getHeight()+4;
			}
			break;
		case 3:
			// current status (level, remaining gems, battery)
			str = "Present LV : "+owner.getNowLevel();
			drawShadowString(g,str,4,y,0xffffff);
			y += owner.fnt.getHeight()+4;
			str = "Remaining gem on this flr : "+owner.getRestGems();
			drawShadowString(g,str,4,y,0xffffff);
			y += owner.fnt.getHeight()+4;
			// The battery comes in tenths of a percent, so 734 splits into 73 and 4 and shows as
			// "73.4%".
			int i = owner.getRestBattery();
			int a = i/10;
			int x = i%10;
			str = "Battery life : "+a+"."+x+"%";
			drawShadowString(g,str,4,y,0xffffff);
			y += owner.fnt.getHeight()+4;
			break;
		}
	}

	/** Drawing letter with shaded local program */
	public static void drawShadowString(Graphics g,String st,int x,int y,int col)
	{
		// Black copies offset one pixel right and one pixel down are drawn first, so the coloured
		// text on top gets a shadow.
		g.setColor(0);
		g.drawString(st,x+1,y,0);
		g.drawString(st,x,y+1,0);
		g.setColor(col);
		g.drawString(st,x,y,0);
	}


	/** A key-touch handler (main) */
	public void keyPressed(int keyCode)
	{
		int game;
		if (keyCode == 0){
			game = 0;
		}else{
			game = getGameAction(keyCode);
		}

		boolean fired = false;
		switch (game)
		{
		case Canvas.UP:
		case Canvas.LEFT:
			// Paging backward from 1 wraps to 3; paging forward from 3 wraps to 1.
			if (page == 1)
				page = 3;
			else
				page --;
			repaint();
			break;
		case Canvas.DOWN:
		case Canvas.RIGHT:
			if (page == 3)
				page = 1;
			else
				page ++;
			repaint();
			break;
		case Canvas.FIRE:
			fired = true;
			break;
		}
		
		if(keyCode == 8){fired = true;}//key press center
		
		if (fired)
			owner.returnGame();
	}

	/** Set data */
	public void setData(int ofs,int dat)
	{
		// ofs indexes the eight gem classes 0 to 7; page 1 shows classes 6 down to 3 and page 2
		// shows 2 down to 0.
		num[ofs] = dat;
	}
}
