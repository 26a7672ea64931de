package me.yokeyword.fragmentation;

/**
 * Stand-in for Fragmentation's ExtraTransaction (not served by any registry). Nothing in the app
 * calls its options, so it carries none.
 */
public class ExtraTransaction {
}
