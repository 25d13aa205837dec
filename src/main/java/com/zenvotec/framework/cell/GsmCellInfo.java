package com.zenvotec.framework.cell;

import com.zenvotec.framework.common.AppType;

import java.util.LinkedList;

/**
 * Holds one snapshot of GSM cell data: a main cell, a list of neighbour cells and their total
 * count. CellLocation fills it by creating Cell objects through an instance of this class and
 * passing them to the setters.
 */
public class GsmCellInfo implements AppType 
{
	private int numofCell = 0;  //Cell的总数量（主基站＋临近基站数量）
	private Cell mainCell;  //主基站
	private LinkedList<Cell> nearCellList; //near Cell list
	//-----------------------------------------------------------------
	/*内部类*/
	
	public class Cell
	{
		public int cellId = 0;  //基站的id
		public int lacId = 0; //网络区域id
		/**
		 * tav is stored as given; CellLocation always sets it to 0.
		 */
		public int tav = 0;
	//-----------这里只写set和get-----------------
		public Cell()
		{
			
		}
		
		public int getCellId()
		{
			return cellId;
		}
		
		public void setCellId(int cellId)
		{
			this.cellId = cellId;
		}
		
		public int getLacId()
		{
			return lacId;
		}
		
		public void setLacId(int lacId)
		{
			this.lacId = lacId;
		}
		
		public int getTav()
		{
			return tav;
		}
		
		public void setTav(int tav)
		{
			this.tav = tav;
		}
	}
	
	//-------------------------------------------------------
	/*****Construct****/
	public GsmCellInfo()
	{
		// Starts with an empty main cell and an empty near list, so the getters return non-null
		// values before the first update. The count stays 0 until CellLocation sets it.
		mainCell = new Cell();
		nearCellList = new LinkedList<Cell>();
		numofCell = 0;
	}
	
	
	public int getNumofCell() {
		return numofCell;
	}
	public void setNumofCell(int numofCell) {
		this.numofCell = numofCell;
	}
	public Cell getMainCell() {
		return mainCell;
	}
	public void setMainCell(Cell mainCell) {
		this.mainCell = mainCell;
	}
	public LinkedList<Cell> getNearCellList() {
		return nearCellList;
	}
	public void setNearCellList(LinkedList<Cell> nearCellList) {
		this.nearCellList = nearCellList;
	}
}
