/*
 * Callback taking an int data-type code plus an AppType value.
 */
package com.zenvotec.framework.common;

import java.io.IOException;

public interface Informer {
	void informer(int dataType, AppType appType) throws IOException;
}
