/*
 * Carries the notice list from a successful list query; NoticeActivity casts the informer's result
 * to this type and reads the list from it.
 */
package com.zenvotec.crm.notices;

import com.zenvotec.framework.common.AppType;

import java.util.List;

/**
 * 查询返回的公告信息队列
 * 
 */
class DnNoticeInfoArray implements AppType {
	private List<DnNoticeQueryProtocol> noticeResultList;

	public List<DnNoticeQueryProtocol> getNoticeResultList() {
		return noticeResultList;
	}

	public void setNoticeResultList(List<DnNoticeQueryProtocol> result) {
		this.noticeResultList = result;
	}

}
