/*
 * String helpers: one keeps an ordered, semicolon-separated list of shop ids, the other advances a
 * two-character serial. The serial is read from PrefsSys and runs 00–99, then 0A–9Z, then AA–ZZ,
 * then restarts at 01.
 */
package com.zenvotec.crm.utils;

import com.zenvotec.crm.preferences.PrefsSys;

public class CrmUtils {
	/**
	 * 将shopId插入到currIds的指定位置
	 * @param currIds			当前station 中shopId
	 * @param shopId			需要插入的shopId
	 * @param nextId			下一个shopId
	 * @param preId				上一个shopId
	 * @return
	 */	
    public static String insertShopId(String currIds, int shopId, int nextId, int preId) {
		// preId 0 puts the id at the front and nextId 0 puts it at the end; otherwise it is placed
		// before nextId.
		if(currIds.length() > 0) {
			if(preId == 0) {
				currIds = shopId+";"+currIds; 
			} else if(nextId == 0) {
				currIds = currIds + ";" + Integer.toString(shopId);				
			} else{
				StringBuffer s = new StringBuffer(currIds);
				String strNextId = Integer.toString(nextId);
				// Wrapping both sides in ';' matches whole ids only; for "12;3;45" and nextId 3,
				// ";3;" is found at index 3, where "3" starts in the original, giving "12;X;3;45".
				int i = (";" + currIds + ";").indexOf(";" + strNextId + ";");
				// Leaves the list unchanged when nextId is absent (-1) or is the first id (0).
				if(i>0) {
					s.insert(i, shopId+";");
					currIds = s.toString();
				}
			}
		} else {
			// With an empty list only a front insertion (preId 0) adds the id; otherwise an empty
			// string is returned.
			if(preId == 0)
				currIds = Integer.toString(shopId);
		}
		
		return currIds;
	}
    
    /**
     * 返回当前车组流水号的下一个流水号
     */
    public static String getNextSerialNum(String currSerialNum){
    	String[] num = {"0","1","2","3","4","5","6","7","8","9"};
    	String[] naturenum = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
    	
    	//获取当前缓存的车组流水号
    	String orderSerial = PrefsSys.getOrderSerial();
    	
    	//根据当前车组流水号算出下个车号
    	String serialOne = orderSerial.substring(0,1);
    	// The stored serial must be at least one character; only a single remaining character can
    	// match the tables below.
    	String serialTwo = orderSerial.substring(1,orderSerial.length());
    	
    	int i=0;
		int j=0;
    	for(i=0; i<num.length; i++){
    		if(serialOne.equals(num[i])){
    			for(j=0; j<num.length; j++){
    				if(serialTwo.equals(num[j])){
    					//边界处理
    					if(j == 9){
    						if(i == 9){
    							//例：由"99"到"0A"的变化
		    					currSerialNum = num[0] + naturenum[0];
    						}else{
    							//例：由"19"到"20"的变化
    							currSerialNum = num[i+1] + num[0];
    						}
    					}else{
    						currSerialNum = num[i] + num[j+1];
    					}
    					return currSerialNum;
    				}
    			}
    			// Reached only when the second character was not a digit, so it is tried as a
    			// letter.
    			if(j>=num.length){
    				for(int k=0; k<naturenum.length; k++){
    					if(serialTwo.equals(naturenum[k])){
    						//边界处理
	    					if(k == 25){
	    						if(i == 9){
	    							//例：由"9Z"到"AA"的变化
			    					currSerialNum = naturenum[0] + naturenum[0];
	    						}else{
	    							//例：由"1Z"到"2A"的变化
	    							currSerialNum = num[i+1] + naturenum[0];
	    						}
	    					}else{
	    						currSerialNum = num[i] + naturenum[k+1];
	    					}
							return currSerialNum;
    					}
    				}
    			}
    		}
    	}
    	// The first character was not a digit, so only letter–letter serials remain.
    	if(i>=num.length){
    		for(j=0; j<naturenum.length; j++){
    			if(serialOne.equals(naturenum[j])){
    				for(int k=0; k<naturenum.length; k++){
    					if(serialTwo.equals(naturenum[k])){
	    					//边界处理
	    					if(k == 25){
    							//例：由"AZ"到"BA"的变化；"ZZ"之后重新从"01"开始
		    					currSerialNum = (j == 25) ? num[0] + num[1] : naturenum[j+1] + naturenum[0];
	    					}else{
	    						currSerialNum = naturenum[j] + naturenum[k+1];
	    					}
    						return currSerialNum;
    					}
    				}
    			}
    		}
			if(j>=naturenum.length){
				//无法识别时返回"01"
				currSerialNum = num[0] + num[1];
				return currSerialNum;
			}
    	}
		// A digit followed by an unrecognised character also restarts at "01".
		currSerialNum = num[0] + num[1];
		return currSerialNum;
    }
}
