/*
 * Draws one frame of a resource image split into an sx by sy grid, with frames numbered row by row
 * from 0. setSplit sets the grid, setForm picks the frame, and drawImage clips drawing to that
 * frame's cell. A failed load leaves the image null, so nothing is drawn and both sizes are 0.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Spritex
{

	public static final int FLIP_NORMAL = 1;
	
	private MIDlet owner;
	private int sx, sy;					// 垂直・水平分割数
	private int form;					// Flipされたペインの位置
	private Image img;					// Image保持
	private String name;				// アセット名
	
	public Spritex(MIDlet owner, String fname)
	{
		this.owner = owner;
		name = fname;
		DebugPrint.println("* Spritex constructor.(" + name + ")");
		sx = 1;
		sy = 1;
		form = 0;

		try {
			img = Image.createImage(name);
		} catch (IOException e) {
			img = null;		// エラーだったら当然nullさん
		}
	}

	public void setSplit(int x, int y)
	{
		sx = x;
		sy = y;
	}

	public void setForm(int no)
	{
		int x = no;
		// Wraps the index into 0 to sx*sy-1 using the current split; with 8 frames, -1 becomes 7
		// and 9 becomes 1.
		int limit = sx * sy;
		while (x < 0) x += limit;
		while (x >= limit) x -= limit;
		form = x;
	}

	public int getForm()
	{
		return form;
	}

	// 描画
	public void drawImage(Graphics g, int x, int y)
	{
		if (img != null) {
			// スプライトのペイン数と、素材幅から各ペインの大きさが求まる
			int iw = img.getWidth() / sx;			// 1フレームの幅
			int ih = img.getHeight() / sy;			// 1フレームの高さ
			// Example: a 64x32 image split 4x2 gives 16x16 cells, and frame 5 sits at (16,16).
			int ix = (form % sx) * iw;				// 描画ペイン
			int iy = (form / sx) * ih;				// 描画ペイン

			// クリッピング初期状態を保存
			int cx = g.getClipX();
			int cy = g.getClipY();
			int cw = g.getClipWidth();
			int ch = g.getClipHeight();
			// The clip limits drawing to one cell, and the whole image is offset so the chosen
			// cell lands at (x,y).
			g.setClip(x, y, iw, ih);

			// あとはドローメソッドを叩くだけ
			g.drawImage(img, x - ix, y - iy, Graphics.TOP | Graphics.LEFT);
			
			// クリッピングを戻す
			g.setClip(cx, cy, cw, ch);
		}
	}

	// 1フレームあたりの幅
	public int getWidth()
	{
		int iw = 0;
		if (img != null)
			iw = img.getWidth() / sx;
		return iw;
	}

	public int getHeight()
	{
		int ih = 0;
		if (img != null)
			ih = img.getHeight() / sy;
		return ih;
	}
	
}
