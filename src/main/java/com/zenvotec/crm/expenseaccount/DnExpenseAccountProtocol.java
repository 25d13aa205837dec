package com.zenvotec.crm.expenseaccount;

import com.zenvotec.crm.declareaffair.DnAck;

/**
 * 费用报销上传的应答（DnExpenseAccount）：ack 1 为成功。
 */
public class DnExpenseAccountProtocol extends DnAck {
}
