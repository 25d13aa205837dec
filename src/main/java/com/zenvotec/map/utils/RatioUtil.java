/*
 * Gives the zoom factor between two map scale levels, each looked up in the Ratio enum by its
 * ordinal.
 */
package com.zenvotec.map.utils;

import com.zenvotec.framework.debug.YXLog;

public class RatioUtil {
	// 1:10K ~ 1:50M
	enum Ratio {

		MAPRATIO_10K(1),
		MAPRATIO_20K(2),
		MAPRATIO_50K(5),
		MAPRATIO_100K(10),
		MAPRATIO_200K(20),
		MAPRATIO_500K(50),
		MAPRATIO_1M(100),
		MAPRATIO_2M(200),
		MAPRATIO_5M(500),
		MAPRATIO_10M(1000),
		MAPRATIO_20M(2000),
		MAPRATIO_50M(5000);
	    
		private final int value;
		Ratio(int value){
	    	this.value = value;
	    }
	    public int getValue(){
	    	return value;
	    }
	};
	
    public static float calcMultiple( byte preRatio, byte curRatio) {
    	YXLog.i("RatioUtil", "the ratio value is:" + preRatio + ":" + curRatio);
    
		// Values rise with ordinal, so the larger index is the numerator and the result is at
		// least 1: levels 3 and 1 give 10/2 = 5.0 in either order; an index outside 0 to 11
		// throws.
		return (preRatio > curRatio) ? (float)Ratio.values()[preRatio].getValue() / (float)Ratio.values()[curRatio].getValue()
				                     : (float)Ratio.values()[curRatio].getValue() / (float)Ratio.values()[preRatio].getValue();
	}	
}
