/*
 * Holds one scale level's cell span and the span a single pixel covers.
 */
package com.zenvotec.engine.map;

/*
 * 比例参数
 */
class RatioPara
{
	int gridWidth;
	int gridHeight;
	int pixelWidth;
	int pixelHeight;
	
	RatioPara(int w, int h, int wp, int hp)
	{
		gridWidth = w;
		gridHeight = h;
		pixelWidth = wp;
		pixelHeight = hp;
	}
}
