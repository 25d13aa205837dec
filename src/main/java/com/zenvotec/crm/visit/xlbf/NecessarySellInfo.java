/*
 * Serializable holder for one parsed necessary-sell download reply. It carries the ack type, the
 * begin and end result numbers, extra data with a total and a time version, and the list of
 * commodity forms. NecessaryShellParser fills it; the forms, result numbers and extra data are set
 * only when the ack type is 1.
 */
package com.zenvotec.crm.visit.xlbf;

import com.zenvotec.crm.basicinfo.ExternData;
import com.zenvotec.crm.basicinfo.FormKAChannel;
import com.zenvotec.crm.basicinfo.ResultNo;

import java.io.Serializable;
import java.util.ArrayList;

public class NecessarySellInfo implements Serializable {
    private int ackType;
    private ResultNo resultNo;
    private ExternData externData;
    /**
     * Null unless the reply had AckType 1 and a Form array was present.
     */
    private ArrayList<FormKAChannel> forms;

    public int getAckType() {
        return ackType;
    }

    public void setAckType(int ackType) {
        this.ackType = ackType;
    }

    public ResultNo getResultNo() {
        return resultNo;
    }

    public void setResultNo(ResultNo resultNo) {
        this.resultNo = resultNo;
    }

    public ExternData getExternData() {
        return externData;
    }

    public void setExternData(ExternData extraData) {
        this.externData = extraData;
    }

    public ArrayList<FormKAChannel> getForms() {
        return forms;
    }

    public void setForms(ArrayList<FormKAChannel> forms) {
        this.forms = forms;
    }

}
