// デバッグ出力
public final class DebugPrint
{
	/**
	 * Always writes str and a line break to standard output, with no switch to silence it.
	 */
	public static void println(String str)
	{
		System.out.println(str);
	}
}
