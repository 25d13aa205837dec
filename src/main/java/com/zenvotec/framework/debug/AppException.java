/*
 * Checked exception that carries a message plus either an integer type code, with HTTPOVERTIME as
 * the one named value, or an extra string.
 */
package com.zenvotec.framework.debug;

	public class AppException extends Exception {
		public final static int HTTPOVERTIME = 1;
		/**
		 * Stays 0 unless the (String, int) constructor sets it, and mExtra stays null unless the
		 * (String, String) constructor sets it.
		 */
		private int error=0;
		private static final long serialVersionUID = 1L;
		private String mExtra;	
		
		public AppException(String detailMessage) {
			super(detailMessage);
		}
		
		public AppException(String detailMessage, int type) {			
			super(detailMessage);
			error=type;
		}
		
		public AppException(String detailMessage, String extra) {			
			super(detailMessage);
			mExtra=extra;
		}
	
		public String getExtra() {
			return mExtra;
		}
		
		public int getType(){
			return error;
		}
	}
