// Stand-in for the `_65` channel SDK's role data: keeps each value set, in order, for the log.
package com._65.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserExtraData {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setDataType(int dataType) {
        values.put("dataType", dataType);
    }

    public void setRoleID(String roleID) {
        values.put("roleID", roleID);
    }

    public void setRoleName(String roleName) {
        values.put("roleName", roleName);
    }

    public void setRoleLevel(String roleLevel) {
        values.put("roleLevel", roleLevel);
    }

    public void setServerID(int serverID) {
        values.put("serverID", serverID);
    }

    public void setServerName(String serverName) {
        values.put("serverName", serverName);
    }

    public void setRolePartyName(String rolePartyName) {
        values.put("rolePartyName", rolePartyName);
    }

    public void setCreateRoleTime(long createRoleTime) {
        values.put("createRoleTime", createRoleTime);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
