/**
 * Builds a 39 × 39 maze in a flat row-major byte array (index y * MAP_X + x). It walls the border,
 * puts a pillar on every cell with both coordinates even, then makeWall extends each interior
 * pillar into one random neighbour. The constructor then picks odd start and stair cells and
 * scatters gem objects on plain floor cells, marking each used cell FLOOR2 so no two objects share
 * one. The second constructor restores a saved grid and positions but creates no objects; max
 * stays 0, so object queries there find nothing. getAttr reports any out-of-range cell as WALL,
 * and objects are looked up or removed by coordinate.
 */
public
class Dmap {
	public	static final int	FLOOR = 0;
	public	static final int	FLOOR2 = 1;
	public	static final int	STAIR = 2;
	public	static final int	WALL = 3;
	public	static final int	MAP_X = 39;
	public	static final int	MAP_Y = 39;

	private	byte[]	attr;
	private	int	start_x;
	private	int	start_y;
	private	int	next_x;
	private	int	next_y;	
	private int	level;
	private DmapObj[] objs;
	/**
	 * Number of object slots; a slot whose placement failed keeps -1 coordinates and is never
	 * matched or counted.
	 */
	private	int	max;
	
	public Dmap(int level) {
		super();
		DebugPrint.println("* Dmap constructor.");
		this.level = level;
		attr = new byte[MAP_X*MAP_Y];
		for(int i = 0; i < attr.length; i++ ) attr[i] = 0;
		for(int y = 0; y < MAP_Y; y++ ) attr[ y * MAP_X + 0 ] = WALL;
		for(int y = 0; y < MAP_Y; y++ ) attr[ y * MAP_X + MAP_X - 1] = WALL;
		for(int x = 0; x < MAP_X; x++ ) attr[ 0 * MAP_X + x ] = WALL;
		for(int x = 0; x < MAP_X; x++ ) attr[ (MAP_Y-1) * MAP_X + x ] = WALL;
		for(int y = 0; y < MAP_Y; y++ ) {
			for(int x = 0; x < MAP_X; x++ ) {
				if ( (x % 2 == 0) && (y % 2 == 0)) attr[ y * MAP_X + x ] = WALL; 
			}
		}
		makeWall();
		// OR with 1 makes the coordinate odd, for example 12 becomes 13. A cell with both
		// coordinates odd is never a pillar, border or makeWall target.
		start_x = (RomData.random( MAP_X - 2)+1) | 0x1;
		start_y = (RomData.random( MAP_Y - 2)+1) | 0x1;
		
		// Up to 200 tries for a stair column more than 5 cells from the start; if none succeeds,
		// the last try is kept. The row loop below works the same way.
		for(int i = 0; i < 200; i++) {
			next_x = (RomData.random( MAP_X - 2)+1) | 0x1;
			if ( Math.abs(start_x - next_x) > 5 ) break;
		}
		for(int i = 0; i < 200; i++) {
			next_y = (RomData.random( MAP_Y - 2)+1) | 0x1;
			if ( Math.abs(start_y - next_y) > 5 ) break;
		}

		attr[ next_y * MAP_X + next_x ] = STAIR;
		// Written after the stair, so if both land on one cell it is marked as the start. FLOOR2
		// also keeps objects off it, since placement accepts only FLOOR.
		attr[ start_y * MAP_X + start_x ] = FLOOR2;
		
		// Every fifth level gets more objects: 20 + random(30) instead of 5 + random(20).
		if ( (level % 5) == 0 )
			max = RomData.random(30) + 20;
		else
			max = RomData.random(20) + 5;
		objs = new DmapObj[max];
		DebugPrint.println("" + max + " objects allocated.(LV." + level + ")");
		int x = 0, y = 0, type;
		for(int i = 0; i < max; i++) {
			objs[i] = new DmapObj();
			// Up to 50 tries to find a FLOOR cell; if all fail, the slot keeps its -1 coordinates.
			for(int j=0; j<50; j++) {
				x = RomData.random( MAP_X-2)+1;
				y = RomData.random( MAP_Y-2)+1;
				if ( attr[ y * MAP_X + x ] == FLOOR ) break;
			}
			if ( attr[ y * MAP_X + x ] == FLOOR ) {
				attr[ y * MAP_X + x ] = FLOOR2;
				type = choiceGem(level);
				objs[i].setData(x, y, type);
			}
		}
	}

	/**
	 * Picks a gem type from 0 to 7 using the map's level. When random(100) is below 20 the result
	 * is 7. Otherwise type = 6 - (min + random(max - min)). At level 1 that is 6 - random(4); at
	 * level 30, min 2 and max 7 give 6 - (2 + random(5)). The result is clamped to 0–7.
	 */
	private int
	choiceGem(int lev) {
		int type;
		
		if ( RomData.random(100) < 20 ) return 7;
		
		int min = this.level / 10;
		if ( min > 2 ) min = 2;
		
		int max = 4 + ( this.level - 1 ) / 5;
		if ( max > 7 ) max = 7;
		
		type = 6 - ( min + RomData.random( max - min ) );
		if ( type < 0 ) type = 0;
		else if ( type > 7 ) type = 7;
		return type;
	}

	public Dmap(byte[] map, int sx, int sy, int nx, int ny) {
		attr = new byte[MAP_X*MAP_Y];
		for(int i = 0; i < attr.length; i++ ) attr[i] = map[i];
		start_x = sx;
		start_y = sy;
		next_x = nx;
		next_y = ny;
	}

	/**
	 * For each interior pillar at even (x, y), sets one adjacent cell to WALL: 0 is up, 1 right, 2
	 * down and 3 left. The range given to random is 4 only in column x == 2, the one column where
	 * left is offered. Only FLOOR cells change.
	 */
	private void makeWall() {
		for(int x = 2; x < MAP_X-2; x += 2) {
			for(int y = 2; y < MAP_Y-2; y += 2) {
				int dir = RomData.random( (x == 2) ? 4 : 3  );
				int d;
				switch(dir) {
				case 1:
					d = y * MAP_X + (x+1);
					break;
				case 2:
					d = (y+1) * MAP_X + x;
					break;
				case 3:
					d = y * MAP_X + (x-1);
					break;
				default:
					d = (y-1) * MAP_X + x;
					break;
				}
				if ( attr[d] == FLOOR ) attr[d] = WALL;
			}
		}
	}

	public int
	getAttr(int x, int y) {
		// Treating out-of-range cells as walls lets callers probe neighbours without their own
		// bounds checks.
		if ( x < 0 || x >= MAP_X ) return WALL;
		if ( y < 0 || y >= MAP_Y ) return WALL;
		return attr[y * MAP_X + x];
	}

	public int
	getStartX() {
		return start_x;
	}

	public int
	getStartY() {
		return start_y;
	}

	public int
	getNextX() {
		return next_x;
	}

	public int
	getNextY() {
		return next_y;
	}

	public byte[]
	getMapAttr() {
		// Returns the live array, so any change a caller makes alters this map.
		return attr;
	}

	public int
	isObject(int x, int y) {
		// Returns the type of the first object at (x, y), or -1 when none is there.
		for(int i = 0; i < max; i++ ) {
			if ( objs[i].isObject(x, y) == true ) {
				return objs[i].getObject();
			}
		}
		return -1;
	}
	
	public void
	deleteObject(int x, int y) {
		for(int i = 0; i < max; i++ ) {
			if ( objs[i].isObject(x, y) == true ) {
				// Resetting to -1 makes the slot invalid, and it no longer matches any map cell.
				objs[i].setData(-1, -1, -1);
				return;
			}
		}
	}

	public int
	getValidObject() {
		int num = 0;
		for(int i = 0; i < max; i++ ) {
			if ( objs[i].isValid() == true ) {
				num++;
			}
		}
		return num;
	}
	
}
