/*
 * Plays three short tones through the Nokia Sound API, each built from a tone-format byte array
 * held in a static field. The constructor creates and initialises all three Sound objects. Each
 * start method plays its sound once only when it is stopped, so triggers that arrive while it is
 * playing are dropped. The snd argument does not affect which sound plays. Two of the arrays are
 * built at class load from hex text by convertHexStringToBytes.
 */
import com.nokia.mid.sound.Sound;

public class
GameSound
{
    /**
     * PK is static, so it is set when the class loads, before this field initialiser runs; the
     * constructor then calls init again with the same data.
     */
    Sound sound_pk = new Sound( PK, Sound.FORMAT_TONE);
    Sound sound_elestone;
    Sound sound_level;

	public
	GameSound()
	{
		sound_pk.init( PK, Sound.FORMAT_TONE );
		sound_elestone = new Sound( ELESTONE, Sound.FORMAT_TONE );
		sound_elestone.init( ELESTONE, Sound.FORMAT_TONE );
		sound_level = new Sound( LEVEL, Sound.FORMAT_TONE );
		sound_level.init( LEVEL, Sound.FORMAT_TONE );

	}

	public void
	start_pk(int snd)
	{
		// Every value of snd reaches the default branch, so the argument has no effect.
		switch (snd) {
		default:
			// only start when not already playing
			if ( this.sound_pk.getState() == Sound.SOUND_STOPPED ) this.sound_pk.play(1);
			break;
		}
	}

	public void
	start_level(int snd)
	{
		switch (snd) {
		default:
			if ( this.sound_level.getState() == Sound.SOUND_STOPPED ) this.sound_level.play(1);
			break;
		}
	}

	public void
	start_elestone(int snd)
	{
		switch (snd) {
		default:
			if ( this.sound_elestone.getState() == Sound.SOUND_STOPPED ) this.sound_elestone.play(1);
			break;
		}
	}

	private static final byte PK[] = {
		0x02, 0x4A, 0x3A, 0x59, 0x41, (byte)0xBD, (byte)0xAD, (byte)0x95,
		(byte)0xC9, (byte)0xA4, 0x0C, 0x02, 0x0A, (byte)0x89, 0x53, 0x54,
		0x49, (byte)0x8A, 0x04, 0x00, 0x52, 0x30, 0x01, 0x48,
		0x00 };

	/**
	 * Built once at class load; a non-hex character here would make class initialisation fail,
	 * because parseByte throws.
	 */
	private static final byte ELESTONE[] =
	convertHexStringToBytes( "024A3A400400091CC2B430E000" );

	private static final byte LEVEL[] = 
	convertHexStringToBytes( "524946463E03000057415645666D74201400000031000100112B0000BF08000041000000020040016661637404000000800B0000646174618A0200000CE95CA28922649B84D6A5922BA360394ADE4A4D82A374ADDA26AF61F43C65D4A1AC28BEB15515BA728D416EB90AC835EDD6A9F10C408FA448B571034693334D3AC9BA98DF989340CDBA5123879380A4C6582D15DF6063C751E25C5DE0DBAC554FB3A82C398E550DB68D6AC96EF20DA4923445B0B909C491B3CA71F21DB68D1CC9F54E89A7A6D43B840ABFCCCCE6AAC5A444B02D9753044CD9726456FDA1A44E8673C1A4FBA92E5425364D9B47C27025C499249C917119BE5513E779B811F2346BA5354CC961A6185F61125BA6135ADDC1D4D6653C139F61AB32BB2087F3615DB1BA1BF190BB258EF1132C915DC5A2F1137C6EB17456B80B1623A23919D47538721BC5E293BB91215FCB0305CDA2B6DAAC22B4643E2075A7419E21BB588D3321F1BAEC9A35C1DC90F2F01218F599D9A4711B0A5F04CBB4AA152662D5B766AA19CE6E25196E939C4F618F1B011689C99C46FD2154B78DAB6E1401131B56DF1A17C169478D5D39CD5591DAC61364A163A54EE217E625EB344B2A0B38879DB1755411BA35EC9CAD54EC6159DA8D222A3E8E1C77A340642CAF53B7C480ABBA519655A780E49C8A2A47E11AB771F815388A54D5CD5F19408EDCA672B204D0551D4356700262552AB9CA559D7DD7064F6029E974F31E9360DBAC515507D4805B48721CF9DB80234796AC59C9F77F91AD005492243A6ED202E454E418427407DA4A92380A3103CE4A52D771D58CBB07092B8024C5B22C590680E4CAAE5C6934A0A4B66D2477376024B989DB28C6292F20DD0FC434A41AD7331DB091E7A870BA0C6C53D856AFD60C046EEC3A6DA53D4DC5160F607AEFC5E466278024C99624C944802459922429478024499224198074614D65024892E4B6712800489224499228004892244992280048922449924C4953544E000000494E464F49434F502E000000446F6E616C6420532E204772696666696E202D20436F6D7075746572204D7573696320436F6E73756C74696E6700494352440B000000313939352D30352D30320000444953502100000001000000703133366E323238202D20446F6E616C6420532E204772696666696E0000" );

	/**
	 * Turns each pair of hex digits into one byte as first * 16 + second; for example, "3F" gives
	 * 3 * 16 + 15 = 63, and "FF" gives 255, which the cast stores as -1. An odd trailing digit is
	 * ignored, because the length is halved with integer division. An empty string returns null.
	 */
	private static
	byte[]
	convertHexStringToBytes(String strHex)
	{
		if(strHex.length() > 0) 
		{
			int intNumBytes = strHex.length()/2;
			byte temp[] = new byte[intNumBytes];
			int intArrayIndex = 0,intStringIndex = 0;
			Character CharMSB = null, CharLSB = null;
			String strMSB = "", strLSB = "";
			byte byteMSB = 0, byteLSB = 0;

			for(int k=1; k <= intNumBytes; k++)
			{
				char charMSB = strHex.charAt(intStringIndex);
				char charLSB = strHex.charAt(intStringIndex+1);

				CharMSB = new Character (charMSB);
				CharLSB = new Character (charLSB);

				strMSB = CharMSB.toString();
				strLSB = CharLSB.toString();
				// Each single character is parsed in base 16, so it yields 0 to 15 and fits in a
				// byte before the combine step.
				byteMSB = Byte.parseByte(strMSB, 16);
				byteLSB = Byte.parseByte(strLSB, 16);		
				temp[intArrayIndex] = (byte)(byteMSB * 16 + byteLSB);
				intStringIndex += 2;
				intArrayIndex++;
			}
			return temp;
		}
		return null;
	}
  
}
