/*
 * Wraps one named record store as a fixed table of slots, mapping each slot index to a record ID
 * in recId. On first use, callers add records with init, which fills the slots in call order.
 * Later instances call reset to rebuild the table from the store's IDs, then load or save by slot.
 * close ends each use, and a new instance reopens the store.
 */
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// データストレージ管理クラス

public class ManageStorage
{
	static final String REC_NAME = "Orange Gum";	// レコードセット名
	
	private RecordStore storage;		// データストレージ
	private RecordEnumeration renum;	// イテレータ
	/**
	 * Maps slot index to record ID; it is filled only by init or reset, so load and save need one
	 * of them first.
	 */
	private int[] recId;				// レコードID
	private int recNum = 0;				// 保持レコード数
	private MIDlet owner;				// 所有者
	
	public ManageStorage(MIDlet owner, int max)
	{
		this.owner = owner;
		DebugPrint.println("* Manage Storage constructor.");
		open(max);
	}

	boolean open(int max)
	{
		boolean ret = true;
		
		try {
			// データストアが無ければ作ってもらう
			storage = RecordStore.openRecordStore(REC_NAME, true);

			// keepUpdated is true, so getRecords reflects records that init adds later.
			renum = storage.enumerateRecords(null, null, true);
			int num = renum.numRecords();

			// レコードIDを格納しておく変数の確保
			if (max != 0)
				recNum = max;
			else
				recNum = num + 1;

			// A nonzero max fixes the slot count; zero sizes it to the current record count plus
			// one.
			recId = new int[recNum];

		} catch (RecordStoreException e) {
			DebugPrint.println("  " + e);
			ret = false;
		}

		return ret;
	}
	
	// クローズ
	public void close()
	{
		try {
			storage.closeRecordStore();
			DebugPrint.println("* Manage Storage closed.");
		} catch (RecordStoreException e) {
			DebugPrint.println("  " + e);
		}
	}
	
	// レコード数
	public int getRecords()
	{
		return renum.numRecords();
	}

	// 初期化込み初書込み
	//   あとはセットするだけ
	public void init(int index, byte[] data)
	{
		try {
			// addRecord returns the new ID, so slot order follows call order; store errors are
			// only logged, while a bad index is rethrown.
			recId[index] = storage.addRecord(data, 0, data.length);
			DebugPrint.println("  Added:" + recId[index]);
		} catch (RecordStoreException e) {
			DebugPrint.println("  " + e);
		} catch (ArrayIndexOutOfBoundsException e) {
			DebugPrint.println("  " + e);
			throw e;
		}
	}
	
	// 2回目以降書込み
	public void save(int index, byte[] data)
	{
		try {
			// Overwrites the record in place, keeping its ID, so the slot mapping stays valid.
			storage.setRecord(recId[index], data, 0, data.length);
		} catch (RecordStoreException e) {
			DebugPrint.println("  " + e);
		} catch (ArrayIndexOutOfBoundsException e) {
			DebugPrint.println("  " + e);
			throw e;
		}
	}
	
	// IDをリロードする(読み込みの為のイテレータ準備)
	public void reset()
	{
		renum.reset();
		int i;
		try {
			// If the store holds more records than recId has slots, this throws
			// ArrayIndexOutOfBoundsException.
			// The enumeration order is undefined, so the IDs are sorted ascending, the order in
			// which init added them.
			for (i = 0; i < getRecords(); i++) {
				int id = renum.nextRecordId();
				int j = i;
				// Insertion step: IDs arriving as 3, 1, 2 end up as 1, 2, 3 in slots 0-2.
				for (; j > 0 && recId[j - 1] > id; j--)
					recId[j] = recId[j - 1];
				recId[j] = id;
			}
		} catch (InvalidRecordIDException e) {
			DebugPrint.println("  " + e);
		}
	}

	// 読み込み
	public byte[] load(int index)
	{
		// On a store error, this one-byte array is returned instead of the record.
		byte[] dat = new byte[1];
		try {
			dat = storage.getRecord(recId[index]);
		} catch (RecordStoreException e) {
			DebugPrint.println("  " + e);
		} catch (ArrayIndexOutOfBoundsException e) {
			DebugPrint.println("  " + e);
			throw e;
		}
		return dat;
	}
	
}
