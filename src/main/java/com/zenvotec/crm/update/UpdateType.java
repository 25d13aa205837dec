/*
 * Request and reply type codes used in update packets and their replies.
 */
package com.zenvotec.crm.update;

public interface UpdateType {
    static final int UPDATE_LIST = 1;               //更新列表请求/回复类型
    static final int UPDATE_FILE = 2;               //更新文件请求/回复类型
}
