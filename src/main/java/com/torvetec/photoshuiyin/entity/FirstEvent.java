/*
 * Carries a message string plus optional date, name, symbol and contract type id; each constructor
 * fills a different subset and leaves the rest null, and only name, symbol and contractTypeId can
 * be changed later.
 */
package com.torvetec.photoshuiyin.entity;

public class FirstEvent {
    private String mMsg;
    private String date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getContractTypeId() {
        return contractTypeId;
    }

    public void setContractTypeId(String contractTypeId) {
        this.contractTypeId = contractTypeId;
    }

    private String name;
    private String symbol;
    private String contractTypeId;

    /**
     * Leaves date, name, symbol and contractTypeId null.
     */
    public FirstEvent(String msg) {
        mMsg = msg;
    }
    public FirstEvent(String msg, String date) {
        mMsg = msg;
        this.date=date;
    }


    /**
     * Leaves date null, so getDate returns null for events built this way.
     */
    public FirstEvent(String mMsg,String name, String symbol, String contractTypeId) {
        this.mMsg = mMsg;
        this.name = name;
        this.symbol = symbol;
        this.contractTypeId = contractTypeId;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getDate() {
        return date;
    }

    @Override
    public String toString() {
        return "FirstEvent{" +
                "mMsg='" + mMsg + '\'' +
                "date='" + date + '\'' +
                '}';
    }
}
