package org.bukkit;

/** Stand-in for the Bukkit API's Material (stubs/): only the members that the plug-in and the stand-in server call. */
public enum Material {
    AIR,
    STONE,
    DIAMOND_SWORD,
    CRAFTING_TABLE,
    NAME_TAG,
    PLAYER_HEAD;

    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
