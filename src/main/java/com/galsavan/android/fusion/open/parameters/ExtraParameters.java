/*
 * Mutable holder for role and server data that the game fills through setters. toString prints
 * every field.
 */
package com.galsavan.android.fusion.open.parameters;

/**
 * Role data as the game fills it. The data type tells the event, e.g. 2 a role created, 3 a
 * role entering a server, 4 a level up.
 */
public class ExtraParameters {
    /**
     * Not checked; left unset it is 0, which is none of the named event types.
     */
    private int dataType;
    /**
     * Stored as given with no unit enforced; left unset it is 0.
     */
    private long roleCreateTime;
    private String roleId;
    /**
     * The level is text, not a number, so any string the game sets passes through unchanged.
     */
    private String roleLevel;
    private String roleName;
    private String roleSociaty;
    private String serverId;
    private String serverName;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleSociaty() {
        return roleSociaty;
    }

    public void setRoleSociaty(String roleSociaty) {
        this.roleSociaty = roleSociaty;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        // Strings are printed as they are, so an unset field shows as null.
        return "ExtraParameters{dataType=" + dataType + ", roleCreateTime=" + roleCreateTime
                + ", roleId=" + roleId + ", roleLevel=" + roleLevel + ", roleName=" + roleName
                + ", roleSociaty=" + roleSociaty + ", serverId=" + serverId
                + ", serverName=" + serverName + "}";
    }
}
