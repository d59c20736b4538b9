/*
 * A getters-only holder of the role name, level, server name and numeric server and actor ids,
 * each 0 or null until set from outside.
 */
package com.zenbelix.wzcq.been;

/**
 * 网页 roleInfo 上报的角色信息
 */
public class RoleInfoBeen {
    private String actorname;
    private int userLevel;
    private String userServer;
    private int serverid;
    private int actorid;

    public String getActorname() {
        return actorname;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public String getUserServer() {
        return userServer;
    }

    public int getServerid() {
        return serverid;
    }

    public int getActorid() {
        return actorid;
    }
}
