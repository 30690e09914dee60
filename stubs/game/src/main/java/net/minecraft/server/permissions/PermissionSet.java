// Stand-in for Minecraft's PermissionSet: here a permission level 0..4, as the op levels are.
package net.minecraft.server.permissions;

public record PermissionSet(int level) {
    public static final PermissionSet NO_PERMISSIONS = new PermissionSet(0);
    public static final PermissionSet ALL_PERMISSIONS = new PermissionSet(4);

    public static PermissionSet forLevel(int level) { return new PermissionSet(level); }
}
