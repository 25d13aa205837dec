/*
 * Converts between screen pixels, map-scope pixels and map coordinates, and steps a map view
 * through a fixed ladder of zoom scales. Screen geometry is measured from a reference point placed
 * a given percentage of the screen height above the bottom edge: getleftTopPt places the scope so
 * its centre lands on that point, and the coordinate conversions, rotation and pinch helpers all
 * work from it, flipping y because scope pixels grow upward while screen y grows downward. Each
 * zoom method moves a Ratio scale index, derives the coarser grid level with getRatioYU2GPS, and
 * writes both, together with multiple and opType, into the shared MapOpPara and the MapScope; the
 * scope size is then recomputed, and that must happen after multiple is set because the size is
 * divided by it. A static road-name array filled by saveRoadnames serves later lookups by index,
 * and the remaining helpers turn scales and distances into label strings.
 */
package com.zenvotec.map.utils;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.zenvotec.crm.CrmApplication;
import com.zenvotec.crm.common.Constant;
import com.zenvotec.engine.map.MapGridId;
import com.zenvotec.engine.map.MapScope;
import com.zenvotec.engine.map.MapUtils;
import com.zenvotec.framework.debug.YXLog;
import com.zenvotec.framework.hardware.HardWare;

import java.io.File;

public class MapUtil {
    public final static String TAG = "MapUtil";

    /**
     * Convenience overload that pulls percent, rotation, angle, multiple and k_div from the
     * operation parameters, so callers must set multiple on mapOpPara before calling.
     */
    public static void updateScopeWH(final int[] screensize,
                                     final MapScope mapScope,
                                     final MapOpPara mapOpPara) {
        updateScopeWH(screensize,
                      mapScope,
                      mapOpPara.screenPercent,
                      mapOpPara.isRotate,
                      mapOpPara.angle,
                      mapOpPara.multiple,
                      mapOpPara.k_div);
    }

    /*在这个函数里不要使用mapscope的刷新宽度,还要考虑k_div*/
    public static void updateScopeWH( final int[] screensize,
                                      final MapScope mapScope,
                                      final int percent,
                                      final boolean isrotate,
                                      final int angle,
                                      final byte multiple,
                                      final byte k_div ) {
        /*获取显示区域的大小(px)*/
        int max_x = 0;
        int max_y = 0;
        int max_wh = 0;

        // In the rotated case the scope becomes a square whose side is twice the distance from the
        // screen reference point to a top corner, divided by multiple; the size does not depend on
        // the angle. Example: a 720x1280 screen with percent 30 gives max_x 360 and max_y 896, a
        // diagonal of 965 from sqrt(932416), and a side of 965 when multiple is 2. The split form
        // h/100*p + h%100*p/100 gives h*p/100 without forming the full product, so 1280 with 70
        // gives 840 + 56 = 896.
        if (true == isrotate) {/*旋转则需考虑percent*/
            max_x = screensize[0] / 2;
            max_y = screensize[1] / 100 * (100 - percent) + screensize[1]
                    % 100 * (100 - percent) / 100;
            max_wh = (int) Math.sqrt(max_x * max_x + max_y * max_y);
            max_wh = max_wh * 2 / multiple;
            mapScope.pHeight = max_wh;
            mapScope.pWidth = max_wh;
        } else {
            // Unrotated, the scope is the screen divided by multiple, so a 720x1280 screen gives
            // 360x640 at multiple 2 and 180x320 at multiple 4.
            max_x = screensize[0] / multiple;
            max_y = screensize[1] / multiple;
            mapScope.pWidth = max_x;
            mapScope.pHeight = max_y;

            YXLog.i(TAG, "the width and height of mapscope is:"
                    + mapScope.pWidth + ":" + mapScope.pHeight);

        }
        // Both branches are scaled by k_div/2, so k_div 2 leaves the size unchanged and k_div 4
        // doubles it. Multiplying before dividing keeps odd sizes exact when k_div is even.
        mapScope.pWidth = mapScope.pWidth * k_div / 2;
        mapScope.pHeight = mapScope.pHeight * k_div / 2;

    }

    /**
     * Maps a Ratio scale index to a grid level from 0 to 11. Two pairs share a level: RATIO_2K5
     * and RATIO_5K both give 0, and RATIO_25M and RATIO_50M both give 11. Any value at or above
     * RATIO_MAX, and any negative byte, gives 0.
     */
    public static byte getRatioYU2GPS( byte ratio ) {
        byte gpsratio = 0;
        if( ratio < Ratio.RATIO_MAX ) {
            switch( ratio ) {
            case Ratio.RATIO_2K5:
                gpsratio = 0;
                break;
            case Ratio.RATIO_5K:
                gpsratio = 0;
                break;
            case Ratio.RATIO_10K:
                gpsratio = 1;
                break;
            case Ratio.RATIO_25K:
                gpsratio = 2;
                break;
            case Ratio.RATIO_50K:
                gpsratio = 3;
                break;
            case Ratio.RATIO_100K:
                gpsratio = 4;
                break;
            case Ratio.RATIO_250K:
                gpsratio = 5;
                break;
            case Ratio.RATIO_500K:
                gpsratio = 6;
                break;
            case Ratio.RATIO_1M:
                gpsratio = 7;
                break;
            case Ratio.RATIO_2M5:
                gpsratio = 8;
                break;
            case Ratio.RATIO_5M:
                gpsratio = 9;
                break;
            case Ratio.RATIO_10M:
                gpsratio = 10;
                break;
            case Ratio.RATIO_25M:
                gpsratio = 11;
                break;
            case Ratio.RATIO_50M:
                gpsratio = 11;
                break;
            default:
                gpsratio = 0;
                break;
            }
        }
        return gpsratio;
    }

    /**
     * Inverse of getRatioYU2GPS. Level 0 is ambiguous, so multiple decides it: 2 gives RATIO_5K,
     * and 4 or any other value leaves yuratio at 0, which equals RATIO_2K5. Level 11 always
     * returns RATIO_25M, never RATIO_50M, and unknown levels fall back to RATIO_10K.
     */
    public static byte getRatioGPS2YU( byte gpsratio,
                                       MapOpPara mapOpPara ) {
        byte yuratio = 0;
        byte multiple = mapOpPara.multiple;
        switch( gpsratio ) {
        case 0:
            if( multiple == 2 ) {
                yuratio = Ratio.RATIO_5K;
            } else if( multiple == 4 ) {
                yuratio = Ratio.RATIO_2K5;
            }
            break;
        case 1:
            yuratio = Ratio.RATIO_10K;
            break;
        case 2:
            yuratio = Ratio.RATIO_25K;
            break;
        case 3:
            yuratio = Ratio.RATIO_50K;
            break;
        case 4:
            yuratio = Ratio.RATIO_100K;
            break;
        case 5:
            yuratio = Ratio.RATIO_250K;
            break;
        case 6:
            yuratio = Ratio.RATIO_500K;
            break;
        case 7:
            yuratio = Ratio.RATIO_1M;
            break;
        case 8:
            yuratio = Ratio.RATIO_2M5;
            break;
        case 9:
            yuratio = Ratio.RATIO_5M;
            break;
        case 10:
            yuratio = Ratio.RATIO_10M;
            break;
        case 11:
            yuratio = Ratio.RATIO_25M;
            break;
        default:
            yuratio = Ratio.RATIO_10K;
            break;
        }
        return yuratio;
    }

    /**
     * Trace line width shrinks as the level grows, from 11 at level 0 down to 4 for levels 4 to 6;
     * every other value, including negatives, gets 2.
     */
    public static int getLineWidthByRatio( byte ratio ) {
        int trace_line_width;
        switch( ratio ) {
        case 0:
            trace_line_width = 11;
            break;
        case 1:
            trace_line_width = 9;
            break;
        case 2:
            trace_line_width = 7;
            break;
        case 3:
            trace_line_width = 6;
            break;
        case 4:
            trace_line_width = 4;
            break;
        case 5:
            trace_line_width = 4;
            break;
        case 6:
            trace_line_width = 4;
            break;
        default:
            trace_line_width = 2;
            break;
        }
        return trace_line_width;
    }

    /*转换为RGB565格式*/
    public static int color2int( Color color ){
        // Keeps the top 5 bits of red in bits 11 to 15, the top 6 bits of green in bits 5 to 10
        // and the top 5 bits of blue in bits 0 to 4. White therefore gives 0xF800 + 0x07E0 +
        // 0x001F = 0xFFFF. The fields do not overlap, so the sums act like a bitwise OR.
        return( (color.getRed() & 0xf8 ) << 8 )
             + ( ( color.getGreen() & 0xfc ) << 3 )
             + ( ( color.getBlue() & 0xf8 ) >> 3 );
    }
    /*
     * 根据屏幕坐标计算经纬度
     * x:鼠标点的x坐标
     * y:鼠标点的y坐标
     */
    public static int[] pixel2Wgs84(
            MapScope mapScope,
            int[] screensize,
            int percent, int x, int y ) {
        // Subtracting the scope's on-screen top-left turns the touch point into a scope pixel
        // measured downward. The flip against pHeight then measures it upward, which is the axis
        // MapScope.pixel2Wgs84 takes; getWGS2XY performs the reverse flip.
        int[] lefttop = getleftTopPt( mapScope, screensize, percent );
        int[] result = new int[2];

        result[0] = x - lefttop[0];
        result[1] = y - lefttop[1];  //min value of x is lefttop[0], but result[0] is more than 0.
        result[1] = mapScope.pHeight - result[1];

        result = mapScope.pixel2Wgs84( result[0], result[1] );
        return result;
    }



    /*
     * 根据经纬度获取所在点的坐标
     */
    public static int[] getWGS2XY( MapScope mapScope,
                             int[] screensize,
                             int percent, int lon, int lat ) {
        // The pixel from wgs842Pixel has y growing upward inside the scope. Flipping it against
        // pHeight and adding the scope's top-left from getleftTopPt gives screen coordinates that
        // pixel2Wgs84 maps back to the same point, up to integer rounding.
        int[] mapscopeloc;
        mapscopeloc = mapScope.wgs842Pixel( lon, lat);   //这里是相对于mapscope的坐标轴
        mapscopeloc[1] = mapScope.pHeight - mapscopeloc[1];

        int[] lefttop = getleftTopPt( mapScope, screensize, percent );  //这里是相对于mapscope在屏幕的坐标

        int[] result = new int[2];
        result[0] = mapscopeloc[0] + lefttop[0];
        result[1] = mapscopeloc[1] + lefttop[1];

        return result;
    }

    /**
     * Reference pixel inside the scope: horizontally centred, and mapScope.percent of the height
     * up from the bottom, expressed as a row counted from the top. Example: pHeight 965 and
     * percent 30 give 270 + 19 = 289, so the row is 965 - 289 - 1 = 675. The extra 1 converts a
     * height into a last-row index.
     */
    private static int[] reflocInMapScope( MapScope mapScope ) {
        int[] refloc = new int[2];
        refloc[0] = mapScope.pWidth / 2;
        refloc[1] = mapScope.pHeight / 100
                * mapScope.percent + mapScope.pHeight
                % 100 * mapScope.percent / 100;

        refloc[1] = mapScope.pHeight - refloc[1] - 1;
        return refloc;
    }

    /**
     * Reference point on screen: half the width across, and percent of the height above the bottom
     * edge. Example: 1280 high at percent 30 gives 360 + 24 = 384, so y is 1280 - 384 = 896. Every
     * rotation and pinch helper here uses this point as its origin.
     */
    private static int[] reflocInScreen( int percent,
                                         int[] screensize ) {
        int[] screenloc = new int[2];
        screenloc[0] = screensize[0] / 2;
        screenloc[1] = screensize[1] / 100 * percent + screensize[1]
                % 100 * percent / 100;

        screenloc[1] = screensize[1] - screenloc[1];

        return screenloc;
    }

    private static int[] shift( MapScope mapScope,
                               int percent,
                               int[] screensize ) {
        int[] refloc = reflocInMapScope( mapScope );
        int[] screenloc = reflocInScreen( percent, screensize );
        int[] tmploc = new int[2];

        tmploc[0] = refloc[0] - screenloc[0];
        tmploc[1] = refloc[1] - screenloc[1];

        return refloc;
    }

    /*
     * 根据mapscope的rotate angle计算在屏幕的位置
     * 1. 计算参照点refloc
     * 2. refloc为旋转中心点，根据angle计算x,y移植
     */
    public static int[] XYRotate(
            MapScope mapScope,
            int x,
            int y,
            int angle,
            int percent,
            int[] screensize  ){
        /*refloc即为坐标原点*/
        int[] refloc = reflocInScreen( percent, screensize );

        // sin(450-(360-angle)) equals cos(angle) and sin(360-angle) equals -sin(angle), so the two
        // lines rotate the offset from the reference point: x' = dx*cos + dy*sin and y' = -dx*sin
        // + dy*cos. Each product is truncated to int separately. Example: at angle 90, a point 100
        // px right of the reference maps to 100 px above it, because the cos term truncates to 0
        // and the sin term is -1.
        int x_sin = (int) ((x - refloc[0]) * sin( 450 - (360 - angle) ));
        int y_sin = (int) ((y - refloc[1]) * sin( 360 - angle ));
        int x_s = refloc[0] + x_sin - y_sin;

        x_sin = (int) ((x - refloc[0]) * sin( 360 - angle ));
        y_sin = (int) ((y - refloc[1]) * sin( 450 - (360 - angle) ));
        int y_s = refloc[1] + x_sin + y_sin;

        // Results beyond the 16-bit signed range are replaced with ±4096 rather than clamped to
        // the limit, so a far-off point ends up at a fixed distance on the same side.
        if (Math.abs( x_s ) > 32767 ) {
            if ( x_s > 0 ) {
                x_s = 4096;
            } else {
                x_s = -4096;
            }
        }
        if (Math.abs( y_s ) > 32767 ) {
            if ( y_s > 0 ) {
                y_s = 4096;
            } else {
                y_s = -4096;
            }
        }
        int[] result = new int[2];
        result[0] = x_s;
        result[1] = y_s;
        return( result );
    }

    /**
     * Reads the shared MapOpPara from the MapScopePara singleton, steps one scale finer, writes
     * the result back with updateMapOpPara and then resizes the scope against the stored device
     * size. It returns false and changes nothing when already at RATIO_2K5. RATIO_50M and unknown
     * indices jump to RATIO_10K.
     */
    private static boolean ZoomOut(MapScope mapScope, CrmApplication crmApp) {
        MapOpPara mapOpPara = MapScopePara.getInstance().getMapOpPara();
        byte currentRatio = mapOpPara.currentRatio ;
        if ( currentRatio == Ratio.RATIO_2K5 ) {
            return false;
        } else {
            byte ratio;
            switch( currentRatio ) {
            case Ratio.RATIO_5K:
                ratio = Ratio.RATIO_2K5;
                break;
            case Ratio.RATIO_10K:
                ratio = Ratio.RATIO_5K;
                break;
            case Ratio.RATIO_25K:
                ratio = Ratio.RATIO_10K;
                break;
            case Ratio.RATIO_50K:
                ratio = Ratio.RATIO_25K;
                break;
            case Ratio.RATIO_100K:
                ratio = Ratio.RATIO_50K;
                break;
            case Ratio.RATIO_250K:
                ratio = Ratio.RATIO_100K;
                break;
            case Ratio.RATIO_500K:
                ratio = Ratio.RATIO_250K;
                break;
            case Ratio.RATIO_1M:
                ratio = Ratio.RATIO_500K;
                break;
            case Ratio.RATIO_2M5:
                ratio = Ratio.RATIO_1M;
                break;
            case Ratio.RATIO_5M:
                ratio = Ratio.RATIO_2M5;
                break;
            case Ratio.RATIO_10M:
                ratio = Ratio.RATIO_5M;
                break;
            case Ratio.RATIO_25M:
                ratio = Ratio.RATIO_10M;
                break;
            default:
                ratio = Ratio.RATIO_10K;
                break;
            }
            mapOpPara.currentRatio = ratio;
            // mapScope.ratio and gpsRatio hold the grid level, not the Ratio index kept in
            // currentRatio; both must be updated together for the level-based lookups to agree.
            mapScope.ratio = getRatioYU2GPS( ratio );

            mapOpPara.gpsRatio = mapScope.ratio;
            mapOpPara.opType = 3;
            // RATIO_2K5 and RATIO_5K share grid level 0, so multiple is the only thing that
            // separates them. At 4 the scope from updateScopeWH is half the size it has at 2, and
            // getRatioGPS2YU and getRealDistanceByRatio read multiple to tell the two scales
            // apart.
            if (ratio == Ratio.RATIO_2K5) {
                mapOpPara.multiple = 4;
            } else {
                mapOpPara.multiple = 2;
            }
            // The singleton is updated before updateScopeWH runs, so the new multiple is already
            // stored when the scope size is recomputed.
            MapScopePara.getInstance().updateMapOpPara( mapOpPara );
            updateScopeWH( MapScopePara.getInstance().getDeviceSize(),
                           mapScope,
                           mapOpPara );

            return true;
        }
    }

    /**
     * Same step as the private overload, but it works on the caller's MapOpPara and screen size
     * and never touches the MapScopePara singleton, so persisting the change is left to the
     * caller.
     */
    public static boolean ZoomOut( MapScope mapScope, MapOpPara mapOpPara, int[] screensize ) {
        byte currentRatio = mapOpPara.currentRatio ;
        if (currentRatio == Ratio.RATIO_2K5) {
            return false;
        } else {
            byte ratio;
            switch( currentRatio ) {
            case Ratio.RATIO_5K:
                ratio = Ratio.RATIO_2K5;
                break;
            case Ratio.RATIO_10K:
                ratio = Ratio.RATIO_5K;
                break;
            case Ratio.RATIO_25K:
                ratio = Ratio.RATIO_10K;
                break;
            case Ratio.RATIO_50K:
                ratio = Ratio.RATIO_25K;
                break;
            case Ratio.RATIO_100K:
                ratio = Ratio.RATIO_50K;
                break;
            case Ratio.RATIO_250K:
                ratio = Ratio.RATIO_100K;
                break;
            case Ratio.RATIO_500K:
                ratio = Ratio.RATIO_250K;
                break;
            case Ratio.RATIO_1M:
                ratio = Ratio.RATIO_500K;
                break;
            case Ratio.RATIO_2M5:
                ratio = Ratio.RATIO_1M;
                break;
            case Ratio.RATIO_5M:
                ratio = Ratio.RATIO_2M5;
                break;
            case Ratio.RATIO_10M:
                ratio = Ratio.RATIO_5M;
                break;
            case Ratio.RATIO_25M:
                ratio = Ratio.RATIO_10M;
                break;
            default:
                ratio = Ratio.RATIO_10K;
                break;
            }
            mapOpPara.currentRatio = ratio;
            mapScope.ratio = getRatioYU2GPS( ratio );

            mapOpPara.gpsRatio = mapScope.ratio;
            mapOpPara.opType = 3;
            if (ratio == Ratio.RATIO_2K5) {
                mapOpPara.multiple = 4;
            } else {
                mapOpPara.multiple = 2;
            }
            updateScopeWH( screensize,
                    mapScope,
                    mapOpPara );

            return true;
        }
    }

    /**
     * Steps one scale coarser using the singleton's parameters and returns false at RATIO_25M. An
     * index missing from the switch, such as RATIO_50M, keeps the preset RATIO_10K. multiple is
     * always reset to 2, because zooming in can never land on RATIO_2K5.
     */
    private static boolean ZoomIn( MapScope mapScope, CrmApplication crmApp) {
        MapOpPara mapOpPara = MapScopePara.getInstance().getMapOpPara();
        byte currentRatio = mapOpPara.currentRatio;

        byte ratio = Ratio.RATIO_10K;
        if (currentRatio == Ratio.RATIO_25M) {
            return false;
        } else {

            switch( currentRatio ) {
            case Ratio.RATIO_2K5:
                ratio = Ratio.RATIO_5K;
                break;
            case Ratio.RATIO_5K:
                ratio = Ratio.RATIO_10K;
                break;
            case Ratio.RATIO_10K:
                ratio = Ratio.RATIO_25K;
                break;
            case Ratio.RATIO_25K:
                ratio = Ratio.RATIO_50K;
                break;
            case Ratio.RATIO_50K:
                ratio = Ratio.RATIO_100K;
                break;
            case Ratio.RATIO_100K:
                ratio = Ratio.RATIO_250K;
                break;
            case Ratio.RATIO_250K:
                ratio = Ratio.RATIO_500K;
                break;
            case Ratio.RATIO_500K:
                ratio = Ratio.RATIO_1M;
                break;
            case Ratio.RATIO_1M:
                ratio = Ratio.RATIO_2M5;
                break;
            case Ratio.RATIO_2M5:
                ratio = Ratio.RATIO_5M;
                break;
            case Ratio.RATIO_5M:
                ratio = Ratio.RATIO_10M;
                break;
            case Ratio.RATIO_10M:
                ratio = Ratio.RATIO_25M;
                break;
            default:
                break;
            }
            mapOpPara.currentRatio = ratio;
            mapScope.ratio = getRatioYU2GPS( ratio );

            mapOpPara.gpsRatio = mapScope.ratio;
            mapOpPara.opType = 3;
            mapOpPara.multiple = 2;

            MapScopePara.getInstance().updateMapOpPara(mapOpPara);
            updateScopeWH( MapScopePara.getInstance().getDeviceSize(),
                           mapScope,
                           mapOpPara.screenPercent,
                           mapOpPara.isRotate,
                           mapOpPara.angle,
                           mapOpPara.multiple,
                           mapOpPara.k_div );

            return true;
        }
    }

    /**
     * Singleton-free variant of ZoomIn: it mutates the given MapOpPara and MapScope and sizes the
     * scope from the supplied screen size.
     */
    public static boolean ZoomIn( MapScope mapScope, MapOpPara mapOpPara, int[] screensize ) {
        byte currentRatio = mapOpPara.currentRatio;

        byte ratio = Ratio.RATIO_10K;
        if (currentRatio == Ratio.RATIO_25M) {
            return false;
        } else {

            switch( currentRatio ) {
            case Ratio.RATIO_2K5:
                ratio = Ratio.RATIO_5K;
                break;
            case Ratio.RATIO_5K:
                ratio = Ratio.RATIO_10K;
                break;
            case Ratio.RATIO_10K:
                ratio = Ratio.RATIO_25K;
                break;
            case Ratio.RATIO_25K:
                ratio = Ratio.RATIO_50K;
                break;
            case Ratio.RATIO_50K:
                ratio = Ratio.RATIO_100K;
                break;
            case Ratio.RATIO_100K:
                ratio = Ratio.RATIO_250K;
                break;
            case Ratio.RATIO_250K:
                ratio = Ratio.RATIO_500K;
                break;
            case Ratio.RATIO_500K:
                ratio = Ratio.RATIO_1M;
                break;
            case Ratio.RATIO_1M:
                ratio = Ratio.RATIO_2M5;
                break;
            case Ratio.RATIO_2M5:
                ratio = Ratio.RATIO_5M;
                break;
            case Ratio.RATIO_5M:
                ratio = Ratio.RATIO_10M;
                break;
            case Ratio.RATIO_10M:
                ratio = Ratio.RATIO_25M;
                break;
            default:
                break;
            }
            mapOpPara.currentRatio = ratio;
            mapScope.ratio = getRatioYU2GPS( ratio );

            mapOpPara.gpsRatio = mapScope.ratio;
            mapOpPara.opType = 3;
            mapOpPara.multiple = 2;

            updateScopeWH( screensize,
                    mapScope,
                    mapOpPara.screenPercent,
                    mapOpPara.isRotate,
                    mapOpPara.angle,
                    mapOpPara.multiple,
                    mapOpPara.k_div );

            return true;
        }
    }

    /*
     * 根据refloc及手指移动的位置和放大的倍数计算实际的屏幕坐标
     */
    public static int[] XYZoomIn(
            MapScope mapScope,
            int x,
            int y,
            int percent,
            int[] screensize,
            int multiple ) {
        // Pinch mapping toward the screen reference point: the offset from it is divided by
        // multiple, with integer division truncating toward zero. Example: reference x 360,
        // multiple 2 and touch x 400 give 360 + 20 = 380.
        int[] result = new int[2];
        int[] refloc = reflocInScreen( percent, screensize );
        int xtmp = refloc[0] + (x - refloc[0]) / multiple;
        int ytmp = refloc[1] + (y - refloc[1]) / multiple;
        result[0] = xtmp;
        result[1] = ytmp;
        return( result );
    }
    /*
    * 根据refloc及手指移动的位置和放大的倍数计算实际的屏幕坐标
    */
    public static int[] XYZoomOut(
            MapScope mapScope,
            int x,
            int y,
            int percent,
            int[] screensize,
            int multiple ) {
        // Opposite mapping: the offset is multiplied, so reference x 360, multiple 2 and touch x
        // 400 give 360 + 80 = 440.
        int[] result = new int[2];
        int[] refloc = reflocInScreen( percent, screensize );
        int xtmp = refloc[0] + (x - refloc[0]) * multiple;
        int ytmp = refloc[1] + (y - refloc[1]) * multiple;
        result[0] = xtmp;
        result[1] = ytmp;
        if ( Math.abs( xtmp ) > 32767 ) {
            if ( xtmp > 0 ) {
                xtmp = 4096;
            } else {
                xtmp = -4096;
            }
        }
        if ( Math.abs( ytmp ) > 32767 ) {
            if ( ytmp > 0 ) {
                ytmp = 4096;
            } else {
                ytmp = -4096;
            }
        }
        return( result );
    }

    /*
     * 获取mapscope最小网格左上角在屏幕中的位置
     */
    public static Point getLeftmostPt( MapScope mapScope,  int[] screensize, int percent ){
        // getMapScopeMinIDLeftTopFrmPos gives a position with y measured upward inside the scope.
        // The flip and the offset from getleftTopPt move it into screen coordinates.
        Point tmpPt = mapScope.getMapScopeMinIDLeftTopFrmPos();
        tmpPt.y = mapScope.pHeight - tmpPt.y;

        int[] lefttop = getleftTopPt( mapScope, screensize, percent );
        Point leftmostPt = new Point();
        leftmostPt.x = lefttop[0] +  tmpPt.x;
        leftmostPt.y = lefttop[1] + tmpPt.y;

        return( leftmostPt );
    }

    /**
     * Starts by centring the scope on the screen, then shifts it down so the scope centre lands on
     * the reference row from reflocInScreen. Example: a 720x1280 screen, a 965x965 scope and
     * percent 30 give x = 360 - 482 = -122, an initial y of 640 - 482 = 158, and then a shift of
     * 896 - 640 = 256, so y is 414 and 414 + 482 = 896. A scope larger than the screen gives a
     * negative corner.
     */
    public static int[] getleftTopPt(MapScope mapScope, int[] screensize, int percent) {
        int x = screensize[0] / 2 - mapScope.pWidth / 2;
        int y = screensize[1] / 2 - mapScope.pHeight / 2;

        /*根据percent计算y坐标的移位*/
        int clip_y_pos = screensize[1] / 100 * (100 - percent)
                + screensize[1] % 100 * (100 - percent) / 100;

        // delta is the distance between the reference row and the screen's middle row; it is zero
        // at percent 50 and grows as percent falls.
        int delta = clip_y_pos - screensize[1] / 2;
        y += delta;

        int[] leftTop = new int[2];
        leftTop[0] = x;
        leftTop[1] = y;

        return leftTop;
    }

    /*获取mapscope左下角在屏幕中的坐标*/
    public static int[] getleftBottomPt(MapScope mapScope, int[] screensize, int percent) {
        // Bottom is the last row, hence the extra -1 on pHeight.
        int[] lefttop = getleftTopPt( mapScope, screensize, percent );
        int[] leftbottom = new int[2];
        leftbottom[0] = lefttop[0];
        leftbottom[1] = lefttop[1] + mapScope.pHeight - 1;
        return( leftbottom );
    }

    /*
     * 计算参考点在屏幕的位置
     */
    public static int[] getReflocPt( MapScope mapScope, int[] screensize, int percent  ){
        // Only the top-left corner uses the percent argument. The offset inside the scope uses
        // mapScope.percent, measured down from the top as (100 - percent) of pHeight, so the two
        // must agree for the point to match reflocInScreen.
        int[] refpt = new int[2];
        int xtmp;
        int ytmp;

        xtmp = mapScope.pWidth / 2;
        ytmp = mapScope.pHeight * ( 100 - mapScope.percent  ) / 100;

        int[] lefttop = getleftTopPt( mapScope, screensize, percent );
        refpt[0] = lefttop[0] + xtmp;
        refpt[1] = lefttop[1] + ytmp;

        return( refpt );
    }

    public static Point getReflocLeftPt( MapScope mapScope, int[] screensize, int percent ){
        int[] refloc = getReflocPt( mapScope, screensize, percent );  //相对于屏幕的坐标系


        // Subtracting the offset that calcGridPos returns for the reference coordinate gives the
        // screen position of that offset's origin.
        int[] temp = MapUtils.calcGridPos( mapScope.ratio, mapScope.refLon, mapScope.refLat );
        Point refpt = new Point();

        refpt.x = refloc[0] - temp[0];
        refpt.y = refloc[1] - temp[1];

        return( refpt );
    }

    /*
     * 获取左下角坐标
     */
    public static int[] getLeftBottomLatlon( MapScope mapScope ) {
        // Half extents in coordinate units are pixel counts times the per-pixel size for the
        // current level, so the reference coordinate is treated as the scope centre. The result is
        // ordered longitude then latitude. The height is halved with the overflow-avoiding split
        // form: 12345 gives 6150 + 22 = 6172.
        int[] result = new int[2];

        int width = mapScope.pWidth * MapUtils.getPixelWidth( mapScope.ratio ) / 2;
        int height = mapScope.pHeight * MapUtils.getPixelHeight( mapScope.ratio );
        height = height / 100 * (50) + height % 100 * (50) / 100;
        result[1] = mapScope.refLat - height;
        result[0] = mapScope.refLon - width;

        return result;
    }

    /**
     * Mirror of getLeftBottomLatlon: adds the same half extents instead of subtracting them.
     */
    public static int[] getRightTopLatlon( MapScope mapScope ) {
        int[] result = new int[2];

        int width = mapScope.pWidth * MapUtils.getPixelWidth( mapScope.ratio ) / 2;
        int height = mapScope.pHeight * MapUtils.getPixelHeight( mapScope.ratio );
        height = height / 100 * (50) + height % 100 * (50) / 100;
        result[1] = mapScope.refLat + height;
        result[0] = mapScope.refLon + width;

        return result;
    }

    /**
     * Pans the scope by a screen drag (x, y): the drag is divided by multiple, and y is subtracted
     * because scope pixels grow upward. Example: multiple 2 and x -10 move the reference 5 pixels
     * left, while x 3 moves it by just 1. refLon and refLat are written before the limit checks,
     * so they stay moved even when a component of the returned drag is set to 0.
     */
    public static int[] mapScopeOutRange( int x, int y, MapScope mapScope, MapOpPara mapOpPara ){

        int[] ref = mapScope.wgs842Pixel( mapScope.refLon, mapScope.refLat );
        int ref_x = ref[0] + x / mapOpPara.multiple;
        int ref_y = ref[1] - y / mapOpPara.multiple;

        int[] endloc = mapScope.pixel2Wgs84( ref_x, ref_y );
        mapScope.refLon = endloc[0];
        mapScope.refLat = endloc[1];

        MapGridId[] mapGridIds = mapScope.calcGridId();
        MapGridId min_id = mapGridIds[0];
        MapGridId max_id = mapGridIds[1];

        MapGridId min = MapUtils.getMinGridId( mapScope.ratio );
        MapGridId max = MapUtils.getMaxGridId( mapScope.ratio );

        int comp;
        // The tolerance in grid cells beyond the level's minimum and maximum grid id is 3 when
        // opType is 5 and 2 otherwise. A drag component is zeroed only when it would push further
        // outside.
        if (mapOpPara.opType == 5) {
            comp = 3;
        } else {
            comp = 2;
        }
        if( min_id.idLat < min.idLat - comp && x < 0 ) {
            x = 0;
        }
        if( min_id.idLat < min.idLat - comp && y > 0 ) {
            y = 0;
        }
        if( max_id.idLat > max.idLat + comp && x > 0 ) {
            x = 0;
        }
        if( max_id.idLat > max.idLat + comp && y < 0 ) {
            y = 0;
        }

        return( new int[] { x, y } );
    }

    /**
     * Converts degrees to radians before calling Math.sin, so XYRotate can pass whole-degree
     * angles.
     */
    public static double sin( int angle ) {
        return Math.sin(  angle * 3.141592653589793 / 180 );
    }
    /**
     * Scale indices, finest to coarsest and consecutive from 0. The two-argument ZoomIn and
     * ZoomOut depend on this by adding or subtracting 1. RATIO_MAX is one past the last scale and
     * acts as the bound in getRatioYU2GPS.
     */
    public class Ratio {
        public static final byte RATIO_2K5 = 0;
        public static final byte RATIO_5K = 1;
        public static final byte RATIO_10K = 2;
        public static final byte RATIO_25K = 3;
        public static final byte RATIO_50K = 4;
        public static final byte RATIO_100K = 5;
        public static final byte RATIO_250K = 6;
        public static final byte RATIO_500K = 7;
        public static final byte RATIO_1M = 8;
        public static final byte RATIO_2M5 = 9;
        public static final byte RATIO_5M = 10;
        public static final byte RATIO_10M = 11;
        public static final byte RATIO_25M = 12;
        public static final byte RATIO_50M = 13;
        public static final byte RATIO_MAX = 14;
    }

    /**
     * Label per Ratio index; RATIO_25M and RATIO_50M share a label, and anything unknown shows the
     * RATIO_10K label.
     */
    public static String getRatioValue( byte ratio ) {
        String scaleString;
        switch( ratio ) {
        case Ratio.RATIO_2K5:
            scaleString = "25m";
            break;
        case Ratio.RATIO_5K:
            scaleString = "50m";
            break;
        case Ratio.RATIO_10K:
            scaleString = "100m";
            break;
        case Ratio.RATIO_25K:
            scaleString = "200m";
            break;
        case Ratio.RATIO_50K:
            scaleString = "500m";
            break;
        case Ratio.RATIO_100K:
            scaleString = "1.0km";
            break;
        case Ratio.RATIO_250K:
            scaleString = "2km";
            break;
        case Ratio.RATIO_500K:
            scaleString = "5.0km";
            break;
        case Ratio.RATIO_1M:
            scaleString = "10km";
            break;
        case Ratio.RATIO_2M5:
            scaleString = "25km";
            break;
        case Ratio.RATIO_5M:
            scaleString = "50km";
            break;
        case Ratio.RATIO_10M:
            scaleString = "200km";
            break;
        case Ratio.RATIO_25M:
            scaleString = "500km";
            break;
        case Ratio.RATIO_50M:
            scaleString = "500km";
            break;
        default:
            scaleString = "100m";
            break;
        }
        return scaleString;
    }

    /**
     * Shared by every caller; it stays null until saveRoadnames runs.
     */
    private static String[] roadnames = null;

    public static void saveRoadnames( String[] names ) {
        // Keeps the caller's array reference itself, so later changes to that array show up in
        // lookups.
        roadnames = names;
    }

    public  static String getRoadNameByNo( int roadno ) {
        String roadname = null;
        // Returns null when nothing has been saved or the index is past the end. A negative index
        // passes this check and makes the array access throw ArrayIndexOutOfBoundsException.
        if (roadnames != null && roadno < roadnames.length) {
            roadname = roadnames[roadno];
        }
        return( roadname );
    }

    public static String getDistanseString( int distanse ) {
        String distanseString;

        // 100000 and above shows whole units, truncated: 123456 gives 123km. From 10000 one
        // decimal is shown: 12345 gives 12.3km. From 1000 two decimals are shown: 1234 gives 1.2
        // then 3, so 1.23km. Below 1000, negatives included, the plain value with m is shown.
        if ( distanse >= 100000 ) {
            distanseString = Integer.toString( distanse / 1000 ) + "km";

        } else if ( distanse >= 10000 ) {

            int temp = distanse - distanse / 1000 * 1000;
            distanseString = Integer.toString( distanse / 1000 ) + "."
                    + Integer.toString( temp / 100 ) + "km";

        } else if ( distanse >= 1000 && distanse < 10000 ) {
            int temp = distanse - distanse / 1000 * 1000;
            distanseString = Integer.toString( distanse / 1000 ) + "."
                    + Integer.toString( temp / 100 );

            temp = temp - temp / 100 * 100;
            distanseString = distanseString + Integer.toString( temp / 10 )
                    + "km";

        } else {
            distanseString = Integer.toString( distanse ) + "m";
        }

        return distanseString;
    }

    /*根据当前比列尺计算行车时，确保除数不能为0*/
    public static int getHeartbeatForTMC(MapOpPara mapOpPara, DisplayMetrics dm, int speed) {
        // heightPixels divided by ydpi gives the screen height in inches, and 2.54 turns that into
        // centimetres, rounded up. Example: 1280 px at 320 dpi gives 4 in, 10.16 cm, so 11. At
        // grid level 1 the distance is 200, the product is 2200, and at speed 50 the result is 44.
        // A speed of 0 is divided as 1.
        float deviceHeight = (float) Math.ceil( dm.heightPixels / dm.ydpi * 2.54  );

        int realdis = getRealDistanceByRatio( mapOpPara );
        int realheight = (int )( realdis * deviceHeight );

        int width = realheight / ( (speed == 0) ? 1 : speed );

        return width;
    }

    /*计算GPS 格式的地图的HEIGHT*/
    private static int getRealDistanceByRatio(MapOpPara mapOpPara) {
        // Distance per grid level, switched on gpsRatio rather than on the Ratio index. Level 0
        // again uses multiple to tell RATIO_5K (100) from RATIO_2K5 (50), and unknown levels give
        // 100.
        int distance;

        switch( mapOpPara.gpsRatio ) {
            case 0:
                if (mapOpPara.multiple == 2) {
                    distance = 100;
                } else {
                    distance = 50;
                }
                break;
            case 1:
                distance = 200;
                break;
            case 2:
                distance = 500;
                break;
            case 3:
                distance = 1000;
                break;
            case 4:
                distance = 2000;
                break;
            case 5:
                distance = 5000;
                break;
            case 6:
                distance = 10000;
                break;
            case 7:
                distance = 20000;
                break;
            case 8:
                distance = 50000;
                break;
            case 9:
                distance = 100000;
                break;
            case 10:
                distance = 200000;
                break;
            case 11:
                distance = 500000;
                break;
            default:
                distance = 100;
                break;
        }
        return( distance );
    }

    /**
     * Steps down by subtracting 1, which relies on the consecutive Ratio values. It does not call
     * updateScopeWH; instead it halves the existing scope size when arriving at RATIO_2K5, which
     * matches multiple going from 2 to 4.
     */
    public static boolean ZoomOut( MapScope mapScope, MapOpPara mapOpPara ) {
        byte currentRatio = mapOpPara.currentRatio ;
        if ( currentRatio == Ratio.RATIO_2K5 ) {
            return false;
        } else {
            byte ratio = (byte)( currentRatio - 1 );
            mapOpPara.currentRatio = ratio;
            mapScope.ratio = getRatioYU2GPS( ratio );

            mapOpPara.gpsRatio = mapScope.ratio;
            mapOpPara.opType = 3;
            if (ratio == Ratio.RATIO_2K5) {
                mapOpPara.multiple = 4;
                mapScope.pWidth >>= 1;
                mapScope.pHeight >>= 1;
            } else {
                mapOpPara.multiple = 2;
            }

            return true;
        }
    }

    /**
     * Steps up by adding 1 and returns false at RATIO_25M. Leaving RATIO_2K5 doubles the scope
     * size, undoing the halving that ZoomOut applies on the way down.
     */
    public static boolean ZoomIn( MapScope mapScope, MapOpPara mapOpPara ) {
        byte currentRatio = mapOpPara.currentRatio;

        if ( currentRatio == Ratio.RATIO_25M ) {
            return false;
        } else {
            byte ratio = (byte)( currentRatio + 1 );
            mapOpPara.currentRatio = ratio;
            mapScope.ratio = getRatioYU2GPS( ratio );

            mapOpPara.gpsRatio = mapScope.ratio;
            mapOpPara.opType = 3;
            mapOpPara.multiple = 2;
            if ( currentRatio == Ratio.RATIO_2K5 ) {
                mapScope.pWidth <<= 1;
                mapScope.pHeight <<= 1;
            }

            return true;
        }
    }

    /**
     * Returns true when mapver.dat exists either directly under Constant.MAP_DIR or under yx_gps
     * on the external SD card path. MAP_DIR is joined without a separator, so its value must end
     * with one for the first path to point inside that directory.
     */
    public static boolean isZenvotecMapExist() {
        boolean updateflg = false;
        String rootPath = Constant.MAP_DIR;
        File file = new File( rootPath + "mapver.dat" );
        if( !file.exists() ) {
            String storgePath = HardWare.getExtSDCardPath();
            file = new File( storgePath + "/yx_gps/mapver.dat" );
            if( file.exists() ) {
                updateflg = true;
            }
        } else {
            updateflg = true;
        }
        return updateflg;
    }
}
