package org.bukkit;

/** Stand-in for the Bukkit API's ChatColor (stubs/): only the members that the plug-in and the stand-in server call. */
public enum ChatColor {
    GREEN('a'),
    RED('c'),
    GOLD('6'),
    WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
