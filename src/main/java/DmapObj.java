/**
 * Holds one map object's cell and type; -1 coordinates mark an empty or removed slot, which
 * isValid reports as false.
 */
class DmapObj {
	private	int	x;
	private	int	y;
	private	int	type;
	
	DmapObj() {
		super();
		x = y = type = -1;
	}
	
	void
	setData(int x, int y, int ty) {
		this.x = x;
		this.y = y;
		this.type = ty;
	}
	
	boolean
	isObject(int x, int y) {
		if ( (x == this.x) && (y == this.y) ) return true;
		return false;
	}
	
	int
	getObject() {
		return type;
	}

	boolean
	isValid() {
		if ( (this.x >= 0) && (this.y >= 0) ) return true;
		return false;
	}
}
