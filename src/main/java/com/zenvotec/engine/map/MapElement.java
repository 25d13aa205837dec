/*
 * One parsed map feature: type code, raw name bytes, point bytes.
 */
package com.zenvotec.engine.map;

public class MapElement
{
    public int type;
    public byte[] name;
    public byte[] points;
}
