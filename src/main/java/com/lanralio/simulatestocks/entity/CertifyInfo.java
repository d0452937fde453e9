/*
 * Serializable value pairing an integer certifyId with a title and a selection flag; the
 * two-argument constructor fills only id and title, and each setter overwrites its field without
 * any checks.
 */
package com.lanralio.simulatestocks.entity;

import java.io.Serializable;

public class CertifyInfo implements Serializable {


    private static final long serialVersionUID = 1L;
    private int certifyId;
    private String certifyTitle;
    /**
     * Starts false under both constructors, so an entry stays unselected until setFlag(true) is
     * called.
     */
    private boolean flag = false;

    public CertifyInfo() {
    }

    public CertifyInfo(int certifyId, String certifyTitle) {
        this.certifyId = certifyId;
        this.certifyTitle = certifyTitle;
    }

    public int getCertifyId() {
        return certifyId;
    }

    public void setCertifyId(int certifyId) {
        this.certifyId = certifyId;
    }

    public String getCertifyTitle() {
        return certifyTitle;
    }

    public void setCertifyTitle(String certifyTitle) {
        this.certifyTitle = certifyTitle;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }


}
