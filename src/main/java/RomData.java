/*
 * Holds fixed game tables: gem names with their prices at the same index, the soft-key labels
 * LabyrinthAdv uses, and a shared random-number helper.
 */
import java.util.Random;

// アプリ内固定のROMデータ
public final class RomData
{
	public static final String[] gems = {
		"Diamond",
		"Sapphire",
		"Ruby",
		"Emerald",
		"Aquamarine",
		"Amethyst",
		"Coal",
		"Electric Stone"
	};
	
	public static final int[] gemprice = {
		100000,
		 25000,
		 10000,
		  2500,
		  1000,
		   250,
		    10,
		     1
	};

	public static final String[] softkeyLabel = {
		"End", "Stop", "Help", "Status", "Return"
	};

	private static Random rnd = new Random();

	// コンストラクタ
	// インスタンス生成を許さないんでprivate
	private RomData()
	{
	}
	
	// ランダム生成
	public static int random(int max)
	{
		if (max == 0) return 0;		// 0除算を避ける
		// The remainder lies strictly between -max and max, so the result is 0 to |max|-1; for
		// example, -7 with max 5 gives 2.
		return Math.abs(rnd.nextInt() % max);
	}
	
}
