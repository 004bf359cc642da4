package org.bukkit;

/**
 * Stand-in for Bukkit's ChatColor: the codes that the plugin uses, written as '§' and a code.
 */
public enum ChatColor {
    GREEN('a'), RED('c'), YELLOW('e'), GOLD('6'), GRAY('7'), DARK_GRAY('8'), MAGIC('k'), BOLD('l'), RESET('r');

    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    /**
     * Turns altColorChar followed by a colour or format code into '§' and that code.
     */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = '§';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
