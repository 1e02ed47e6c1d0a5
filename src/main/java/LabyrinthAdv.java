/*
 * Runs the MIDlet: builds the five screens and their soft-key commands in startApp, routes each
 * command by the screen it came from, and moves between the title, game, help, status and ranking
 * screens when those screens ask. Holds two five-entry rankings (score and depth) plus the last
 * rank earned in each. These are loaded from record storage in the constructor and written back
 * when the app is destroyed unconditionally. Storage holds twelve records as decimal strings:
 * slots 0-4 hold scores, 5-9 depths, and 10 and 11 the last ranks. updateScore and updateDepth
 * insert a new value and record its rank, which showRanking then hands to the ranking screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

// ラビリンス・アドベンチャー
// メインクラス
public class LabyrinthAdv extends MIDlet implements CommandListener
{
	/**
	 * Twelve record slots: five scores, five depths and the two last-rank values.
	 */
	private static final int REC_MAX = 12;
	private Display display;

	private CanGame game;
	private CanHelp help;
	private CanTitle title;
	private CanStatus status;
	private CanRank rank;

	private Command comExit, comAbort, comSts, comHelp, comRet;

	public Font fnt;

	private ManageStorage ms;
	/**
	 * Kept in descending order with index 0 the best; updateScore and updateDepth keep that order.
	 */
	private int[] score = new int[5];
	private int[] depth = new int[5];
	/**
	 * Rank index 0-4 of the latest result, or 5 when it did not place.
	 */
	private int lastscore;
	private int lastdepth;
	
	// コンストラクタ
	public LabyrinthAdv()
	{
		fnt = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		DebugPrint.println("* Contsructor.");
		display = Display.getDisplay(this);

		// Runs before startApp, so the rankings are in memory before any screen can show or update
		// them.
		openRanking();
	}
	
	// アプリ開始時に呼ばれる
	//   ダイナミックインスタンス初期化代わりにもなる
	public void startApp() throws MIDletStateChangeException
	{
		DebugPrint.println("* startApp()");
		// オブジェクト生成
		title = new CanTitle(display, this);
		game = new CanGame(display, this);
		help = new CanHelp(display);
		status = new CanStatus(display, this);
		rank = new CanRank(display, this);

		// 各画面のコマンド設定
		comExit = new Command(RomData.softkeyLabel[0], Command.BACK, 5);
		comAbort = new Command(RomData.softkeyLabel[1], Command.BACK, 2);
		comHelp = new Command(RomData.softkeyLabel[2], Command.BACK, 3);
		comSts = new Command(RomData.softkeyLabel[3], Command.BACK, 4);
		// comRet is shared by the help, status and ranking screens, and commandAction tells them
		// apart by the source screen.
		comRet = new Command(RomData.softkeyLabel[4], Command.BACK, 1);

		title.addCommand(comHelp);
		title.addCommand(comExit);
		title.setCommandListener(this);
		game.addCommand(comSts);
		game.addCommand(comAbort);
		game.setCommandListener(this);
		help.addCommand(comRet);
		help.setCommandListener(this);
		status.addCommand(comRet);
		status.setCommandListener(this);
		rank.addCommand(comRet);
		rank.setCommandListener(this);

		// タイトル画面表示
		title.start();
	}
	
	// アプリ終了時に呼ばれる
	public void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
		// ランキングを保存しておく
		if (unconditional == true)
			saveRanking();
		title.destroy();
	}
	
	public void pauseApp()
	{
	}

	// ランキング読み込み(or設定作成)
	private void openRanking()
	{
		ms = new ManageStorage(this, REC_MAX);
		int i;
		// An empty store means first run: defaults are written with init, which also records each
		// new record ID in slot order.
		if (ms.getRecords() == 0) {
			// 該当データなしなら作成
			// スコアランキング
			for (i = 0; i < 5; i++) {
				// Defaults descend as 5000, 4000, 3000, 2000, 1000.
				score[i] = 1000 * (5 - i);
				byte[] dat = String.valueOf(score[i]).getBytes();
				ms.init(i, dat);
			}
			// 踏破レベルランキング
			for (i = 0; i < 5; i++) {
				// Defaults descend as 10, 8, 6, 4, 2.
				depth[i] = 10 - (i * 2);
				byte[] dat = String.valueOf(depth[i]).getBytes();
				ms.init(i + 5, dat);
			}
			// 前回獲得ランク
			lastscore = 5;
			byte[] dat = String.valueOf(lastscore).getBytes();
			ms.init(10, dat);
			lastdepth = 5;
			dat = String.valueOf(lastdepth).getBytes();
			ms.init(11, dat);
		} else {
			// なんかデータあったら読み込み
			ms.reset();
			// スコアランキング
			for (i = 0; i < 5; i++) {
				// This relies on reset having run first, because reset fills the slot-to-record-ID
				// table that load indexes.
				byte[] dat = ms.load(i);
				String datstr = new String(dat);
				score[i] = Integer.parseInt(datstr);
			}
			// 踏破レベルランキング
			for (i = 0; i < 5; i++) {
				byte[] dat = ms.load(i + 5);
				String datstr = new String(dat);
				depth[i] = Integer.parseInt(datstr);
			}
			// 前回獲得ランク
			byte[] dat = ms.load(10);
			String datstr = new String(dat);
			lastscore = Integer.parseInt(datstr);
			dat = ms.load(11);
			datstr = new String(dat);
			lastdepth = Integer.parseInt(datstr);
		}
		ms.close();
	}

	// ランキングセーブ
	private void saveRanking()
	{
		// A fresh storage object is opened, so reset has to rebuild the ID table before save can
		// overwrite the records in place.
		ms = new ManageStorage(this, REC_MAX);
		ms.reset();
		int i;

		// スコアランキング
		for (i = 0; i < 5; i++) {
			byte[] dat = String.valueOf(score[i]).getBytes();
			ms.save(i, dat);
		}
		// 踏破レベルランキング
		for (i = 0; i < 5; i++) {
			byte[] dat = String.valueOf(depth[i]).getBytes();
			ms.save(i + 5, dat);
		}
		// 前回獲得ランク
		byte[] dat = String.valueOf(lastscore).getBytes();
		ms.save(10, dat);
		dat = String.valueOf(lastdepth).getBytes();
		ms.save(11, dat);
		ms.close();
	}

	// コマンドアクション
	public void commandAction(Command command, Displayable screen)
	{
		// Commands are dispatched on the source screen first, since comRet leads to a different
		// destination on each screen.
		if (screen == title) {
			if (command == comExit) {
				// ゲーム終了
				try{
					// Passing true makes destroyApp save the rankings; if it throws,
					// notifyDestroyed is skipped and the exception is ignored.
					destroyApp(true);
					notifyDestroyed();
				}
				catch(MIDletStateChangeException e){}
			} else if (command == comHelp) {
				// ヘルプ画面
				help.start();
			}
		} else if (screen == game) {
			if (command == comAbort) {
				// ゲーム中止
				returnToTitle();
			} else if (command == comSts) {
				// ステータス画面:ゲームメイン動作中だけ
				if (game.getNowMode() == 0)
					changeStatus();
			}
		} else if (screen == help) {
			if (command == comRet)
				returnToTitle();
		} else if (screen == status) {
			if (command == comRet)
				returnGame();
		} else if (screen == rank) {
			if (command == comRet)
				returnToTitle();
		}	
	}

	// タイトル画面に戻る 
	public void returnToTitle()
	{
		// A new title screen is built on each return, so its commands and listener must be
		// attached again.
		title.destroy();
		title = new CanTitle(display, this);
		title.addCommand(comHelp);
		title.addCommand(comExit);
		title.setCommandListener(this);
		title.start();
	}
	
	// ゲーム画面に移行 
	public void startGame(boolean sound_on)
	{
		// ゲームデータ初期化
		game.initAll();
		game.setSound(sound_on);
		game.start();
	}
	
	// 挿入Ad画面に移行 
	public void startAd()
	{
		display.setCurrent(new AdScreen(this));
	}
	
	// ゲーム画面復帰 
	public void returnGame()
	{
		game.start();
	}
	
	// ランキング画面移行
	public void showRanking()
	{
		int i;
		// Ranking screen slots 0-4 take scores and 5-9 take depths, the same layout as storage.
		for (i = 0; i < 5; i++) {
			rank.setData(i, score[i]);
			rank.setData(i + 5, depth[i]);
		}
		rank.setLastscore(lastscore);
		rank.setLastdepth(lastdepth);
		rank.start();
	}

	// ステータス画面へ移行 
	public void changeStatus()
	{
		int i;
		// Copies eight gem counts, one per RomData.gems entry, before showing the status screen.
		for (i = 0; i < 8; i++)
			status.setData(i, game.getGems(i));
		status.start();
	}

	// ゲーム状態の取得
	public int getNowLevel()
	{
		return game.getNowLevel();
	}
	public int getRestGems()
	{
		return game.getRestGems();
	}
	public int getRestBattery()
	{
		return game.getBatteryRest();
	}

	// ランキング更新 
	public int updateScore(int value)
	{
		int i, j;
		int r = 5;
		
		// Scans from the best entry, and the first entry the value meets or beats gives its rank,
		// so a tie places the new value above the old one. Example: with scores 5000, 4000, 3000,
		// 2000, 1000 and value 3500, the scan stops at i=2 and the tail shifts down, dropping
		// 1000. The result is 5000, 4000, 3500, 3000, 2000 with rank 2.
		for (i = 0; i < 5; i++) {
			if (value >= score[i]) {
				// よりランクの高いところを発見
				// その下を全部下げる
				for (j = 4; j > i; j--)
					score[j] = score[j - 1];
				score[i] = value;
				r = i;
				break;
			}
		}
		// どこにも引っかからなかったら圏外で放置
		lastscore = r;
		return r;
	}
	public int updateDepth(int value)
	{
		int i, j;
		int r = 5;
		
		// Same insertion as updateScore, applied to depth; a value below all five returns 5 and
		// leaves the array unchanged.
		for (i = 0; i < 5; i++) {
			if (value >= depth[i]) {
				// よりランクの高いところを発見
				// その下を全部下げる
				for (j = 4; j > i; j--)
					depth[j] = depth[j - 1];
				depth[i] = value;
				r = i;
				break;
			}
		}
		// どこにも引っかからなかったら圏外で放置
		lastdepth = r;
		return r;
	}
	
}
