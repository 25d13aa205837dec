/*
 * Identifies a grid by integer longitude and latitude indices, with value-based equality and
 * hashing.
 */
package com.zenvotec.engine.map;

import com.zenvotec.framework.common.AppType;

public class MapGridId implements AppType
{
	public int idLon;
	public int idLat;

	public MapGridId()
	{
		idLon = 0;
		idLat = 0;
	}

	public MapGridId(int idLon, int idLat)
	{
		this.idLon = idLon;
		this.idLat = idLat;
	}

	/**
	 * Folds both indices into seed 17: (1, 2) gives 37 × 630 + 2 = 23312, while (2, 1) gives
	 * 23348.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 37;
		int result = 17;
		result = prime * result + idLon;
		result = prime * result + idLat;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MapGridId other = (MapGridId) obj;
		if (other.idLon != idLon || other.idLat != idLat)
		{
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		return "MapGridId [idLon=" + idLon + ", idLat=" + idLat + "]";
	}
}
