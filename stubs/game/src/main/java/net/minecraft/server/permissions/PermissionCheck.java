// Stand-in for Minecraft's PermissionCheck: passes when a permission set reaches a level.
package net.minecraft.server.permissions;

public record PermissionCheck(int level) {
    public boolean check(PermissionSet permissions) {
        return permissions != null && permissions.level() >= level;
    }
}
