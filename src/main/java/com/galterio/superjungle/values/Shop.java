/*
 * Shop text is held as three parallel String arrays of six entries each, so one index selects the
 * same item's title, description and purchase prompt.
 */
package com.galterio.superjungle.values;

public class Shop {
    /**
     * Position in this array sets each item's index, so reordering one array without the other two
     * mismatches the text.
     */
    public static final String[] title = {
            "FLash",
            "Frezze 'em",
            "Shield",
            "Magnet",
            "Oxygen Tank",
            "Star"
    };
    public static final String[] description = {
            "Increase speed and jump height",
            "Freeze Enemies and move freely",
            "Protect you from Enemies",
            "Pull Goods that near by",
            "You need to breath under water",
            "Can't get enough Star to open new world?"
    };
    /**
     * Each prompt ends with a space after its last word, so text joined onto it stays separated.
     */
    public static final String[] buyInfo = {
            "Increase Flash duration with cost ",
            "Increase Freeze time with cost ",
            "Increase Shield duration with cost ",
            "Increase Magnet distance with cost ",
            "Increase Oxygen capacity with cost ",
            "Get Star to open new World. Cost "
    };
}
