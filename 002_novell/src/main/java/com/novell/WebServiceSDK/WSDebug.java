package com.novell.WebServiceSDK;

/**
 * Debug trace of the WebService layer. Each level can be switched on by itself:
 * 0 requests sent, 1 replies received, 2 connections, 3 trust manager,
 * 4 WebService calls, 5 publisher, 7 subscriber.
 */
public class WSDebug
{
    private static boolean[] m_Levels = new boolean[8];

    /**
     * Switches the trace of one level on or off.
     * @param level the trace level
     * @param on true to print the trace of that level
     */
    public static void setDebug(int level, boolean on)
    {
        m_Levels[level] = on;
    }

    /**
     * Prints a line if its level is switched on.
     */
    public static void trace(int level, String msg)
    {
        if (m_Levels[level]) {
            System.out.println(msg);
        }
    }

    /**
     * Prints a character, without a line break, if its level is switched on.
     */
    public static void trace(int level, char c)
    {
        if (m_Levels[level]) {
            System.out.print(c);
        }
    }
}
