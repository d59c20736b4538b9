/*
 * Has getters only and nothing in the class sets a field. Each int therefore reads 0 and each
 * String null unless the fields are filled from outside the class.
 */
package com.zenbelix.wzcq.been;

/**
 * 网页 payPurch 传来的支付参数
 */
public class PayInfoBeen {
    private int userRoleId;
    /**
     * The amount is kept as a String, while the role and server ids are ints.
     */
    private String amount;
    private int serverId;
    private String userRoleName;
    private String desc;
    private String extrasParams;
    private String productId;
    private String userServer;
    private String subject;

    public int getUserRoleId() {
        return userRoleId;
    }

    public String getAmount() {
        return amount;
    }

    public int getServerId() {
        return serverId;
    }

    public String getUserRoleName() {
        return userRoleName;
    }

    public String getDesc() {
        return desc;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public String getProductId() {
        return productId;
    }

    public String getUserServer() {
        return userServer;
    }

    public String getSubject() {
        return subject;
    }
}
