/*
 * Shows two five-row tables, scores and levels, on a gradient background. Any direction key or
 * fire swaps between the two tables. Other classes fill the rows through setData and choose which
 * row is highlighted through setLastscore and setLastdepth. drawGrad is static, and the game and
 * status canvases also use it to paint their backgrounds.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/** Canvas for displaying ranking */
public class CanRank extends Canvas
{
	private Display display;
	private LabyrinthAdv owner;
	private int scrW,scrH;

	/** 0: score ranking <br>  1: level ranking */
	private int mode;

	private int[] score = new int[5];
	private int[] depth = new int[5];

	/** Index of the latest entry, which is highlighted */
	private int lastscore, lastdepth;

	public CanRank(Display d, LabyrinthAdv owner)
	{
		display = d;
		this.owner = owner;

		DebugPrint.println("** CanRank constructor.");

		scrW = getWidth();
		scrH = getHeight();

		// Default tables until setData overwrites them: scores 5000, 4000, 3000, 2000, 1000 and
		// levels 10, 8, 6, 4, 2.
		for(int i = 0;i < 5;i ++)
		{
			score[i] = 1000*(5-i);
			depth[i] = 10-2*i;
		}
		// Index 5 matches none of rows 0 to 4, so no row is highlighted at first.
		lastscore = 5;
		lastdepth = 5;
	}

	public void start()
	{
		mode = 0;  // score ranking
		display.setCurrent(this);
		repaint();
	}

	/** Set ranking data */
	public void setData(int pos,int dat)
	{
		// pos works as one combined index: 0 to 4 set score rows and 5 to 9 set depth rows (pos 7
		// sets depth[2]). Values of 10 or more are ignored.
		if (pos < 5)
		{
			score[pos] = dat;
		}else
		if (pos < 10)
		{
			depth[pos-5] = dat;
		}
	}

	public void setLastscore(int sc)
	{
		lastscore = sc;
	}

	public void setLastdepth(int dp)
	{
		lastdepth = dp;
	}

	protected void paint(Graphics g)
	{
		int x;
		String str;

		g.setFont(owner.fnt);
		int oy = owner.fnt.getHeight()+3;

		int top,btm;
		if (mode == 0)
		{
			top = 0x0080ff;
			btm = 0x000000;
			str = "SCORE RANKING";
		} else {
			top = 0xff0080;
			btm = 0x000000;
			str = "LEVEL RANKING";
		}

		drawGrad(g,top,btm,scrW,scrH);
		g.setColor(0xffffff);
		x = (scrW - owner.fnt.stringWidth(str))/2;
		g.drawString(str,x,2,Graphics.TOP|Graphics.LEFT);

		int y = oy+10;
		for(int i = 0;i < 5;i ++)
		{
			int col;
			str = ""+(i+1)+" :  ";
			if (mode == 0)
			{
				str += ""+score[i]+"pts.";
				if (lastscore == i) col = 0xffff40; else col = 0xffffff;
			} else {
				str += "LV."+depth[i];
				if (lastdepth == i) col = 0xffff40; else col = 0xffffff;
			}
			CanStatus.drawShadowString(g,str,4,y,col);
			y += owner.fnt.getHeight()+4;
		}
	}

	/** GRADATION drawing local */
	public static void drawGrad(Graphics g,int top,int bottom,int w,int h)
	{
		// Splits each 0xRRGGBB colour into channels so each channel can be blended on its own.
		int r1 = (top >> 16)&0xff;
		int g1 = (top >> 8)&0xff;
		int b1 = (top)&0xff;

		int r2 = (bottom >> 16)&0xff;
		int g2 = (bottom >> 8)&0xff;
		int b2 = (bottom)&0xff;
		for(int i = 0;i < h;i ++)
		{
			// Each scanline i takes its own blended colour, so the first line is exactly top and
			// later lines move toward bottom.
			int rr = calcmod(r1,r2,i,h);
			int gg = calcmod(g1,g2,i,h);
			int bb = calcmod(b1,b2,i,h);
			g.setColor(rr,gg,bb);
			g.drawLine(0,i,w,i);
		}
	}

	/** proportional calculation of RGB values */
	private static int calcmod(int a1,int a2,int now,int max)
	{
		// Guards the division below when the height is zero.
		if (max == 0) return a1;

		int tmp;
		// Linear blend weighted by distance from each end. For example, a1 = 128, a2 = 0, now = 50
		// and max = 100 give (128*50 + 0*50)/100 = 64.
		tmp = (a1*(max-now)+a2*now)/max;
		if (tmp < 0) tmp = 0; else
		if (tmp > 0xff) tmp = 0xff;
		return tmp;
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
		case Canvas.DOWN:
		case Canvas.LEFT:
		case Canvas.RIGHT:
			// 1-mode flips between 0 and 1.
			mode = 1-mode;
			repaint();
			break;
		case Canvas.FIRE:
			fired = true;
			break;
		}
		// Key code 8 counts as fire even if it maps to no game action; fire also flips the table.
		if(keyCode == 8){fired = true;}//key press center
		if (fired)
		{
			mode = 1-mode;
			repaint();
		}
	}
}
