/*
 * Holds one loaded grid's elements by kind; equality and hashing use ratio and grid id.
 */
package com.zenvotec.engine.map;

public class MapGrid
{
    public byte loadType;
    public byte ratio;
    public MapGridId gridId;
    public MapElement[] regionObj;
    public MapElement[] roadObj;
    public MapElement[] railObj;
    public MapElement[] poiObj;
    public MapElement[] borderLineObj;
    
    /**
     * Arrays start empty rather than null, so kinds absent from the buffer read as length zero.
     */
    public MapGrid()
    {
    	ratio = 0;
    	gridId = new MapGridId(0, 0);
    	regionObj = new MapElement[0];
    	roadObj = new MapElement[0];
    	railObj = new MapElement[0];
    	poiObj = new MapElement[0];
    	borderLineObj = new MapElement[0];
    }
    
    @Override
	public int hashCode() {
		final int prime = 37;
		int result = 17;
		// loadType stays out: equals lets a loadType of 0 match any other.
		result = prime * result + ratio;
		result = prime * result + gridId.hashCode();
		return result;
	}

	/**
	 * A loadType of 0 matches any loadType: 0 and 2 are equal when ratio and id match, but 1 and 2
	 * are not.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		MapGrid other = (MapGrid) obj;
		return (other.loadType == 0 || loadType == 0 || other.loadType == loadType)
		    && ratio == other.ratio && gridId.equals(other.gridId);
	}
}
