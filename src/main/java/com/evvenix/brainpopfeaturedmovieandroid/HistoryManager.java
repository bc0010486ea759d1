/*
 * Tracks screen navigation as a back-and-forward list held in one shared instance. historyIndex
 * counts the entries up to and including the current one, so the current screen is
 * historyStack[historyIndex-1] and 0 means there is none. addToHistory drops any forward entries
 * before appending. goBack and goForward only move the index, and the get methods read around it
 * without moving it.
 */
package com.evvenix.brainpopfeaturedmovieandroid;

import java.util.ArrayList;

public class HistoryManager {

    public int historyIndex = 0;

    /**
     * Public and mutable; a value of -1 turns off the trim in addToHistory.
     */
    public static int MAX_HISTORY_SIZE = 50;

    private static HistoryManager instance = null;

    private final ArrayList<ContextData> historyStack = new ArrayList<ContextData>();

    /**
     * Removes the entry just before the current one and lowers the index, so it still points at
     * the same screen. For example, [A,B,C] with index 3 becomes [A,C] with index 2, and the
     * current screen is still C.
     */
    public void removePreviousHistory ()
    {
        if (historyStack.size() < 2)
            return;

        if (historyIndex < 2) {
            Logger.write("BwainPOPHistory", "no previous context to return.");
            return;
        }

        historyStack.remove(historyIndex-2);
        historyIndex--;
    }

    /**
     * With index 0 the whole list is discarded and cd becomes the only entry. Otherwise the entry
     * at index-1 is swapped in place and the index stays where it is.
     */
    public void replaceCurrentHistoryWith (ContextData cd)
    {
        // replace the current item, the one just before the history index
        if (historyIndex-1 >= historyStack.size())
            return;

        // no current item yet: start a new history
        if (historyIndex - 1 < 0) {
            historyStack.clear();
            historyStack.add(cd);
            historyIndex = 1;
            return;
        }

        historyStack.remove(historyIndex-1);
        historyStack.add(historyIndex-1, cd);
    }

    public ContextData getCurrentItem ()
    {
        if (historyStack.isEmpty())
            return null;

        if (historyIndex == 0)
            return null;

        return historyStack.get(historyIndex-1);
    }

    public void     clear       ()      {   historyStack.clear();           historyIndex = 0;               }
    public int      historySize ()      {   return historyStack.size();                                     }
    public static HistoryManager getInstance() {

        if (instance == null)
            instance = new HistoryManager();

        return instance;
    }

    HistoryManager  ()                  {                                                       }


    public void addToHistory (ContextData cd)
    {
        final String LogName = "BwainPOPHistory";

        // if we're in the middle of the stack, delete everything past this point first.
        int stackSize = historyStack.size();
        // For example, five entries with index 2 removes positions 4, 3 and 2 from the top down.
        // cd then goes in at position 2 and the index becomes 3.
        if (historyIndex < stackSize) {

            for (int i =  stackSize - 1 ; i > historyIndex - 1; i--) {
                historyStack.remove(i);
                Logger.write(LogName, "removed history item at index "+i+".");
            }
        }

        historyStack.add (cd);
        historyIndex++;

        Logger.write(LogName, "adding screen to stack (new size = " + historySize() + ") with following data:");
        cd.log();

        // The check runs after appending, so the list stays below MAX_HISTORY_SIZE: reaching 50
        // drops the oldest entry and leaves 49. The index is lowered so it still names the same
        // current entry.
        if (historyStack.size() >= MAX_HISTORY_SIZE && MAX_HISTORY_SIZE != -1) {

            Logger.write(LogName, "now removing first item from history, reached max size = "+MAX_HISTORY_SIZE);
            historyStack.remove(0);
            historyIndex--;
        }
    }

    /**
     * Reads the screen behind the current one without moving historyIndex.
     */
    public ContextData getPreviousContextData () {

        final String LogName = "BwainPOPHistory";

        if (historyStack.size() < 2)
            return null;

        if (historyIndex < 2) {
            Logger.write(LogName, "no previous context to return.");
            return null;
        }

        Logger.write(LogName, "returning previous context data at "+(historyIndex-2)+".");
        return historyStack.get(historyIndex-2);
    }

    /**
     * The entry at historyIndex is the one after the current screen. Returns null at the end of
     * the list or for a negative index.
     */
    public ContextData getNextContextData () {

        final String LogName = "BwainPOPHistory";

        if (historyIndex >= historyStack.size() || historyIndex < 0) {
            Logger.write(LogName, "no next context to return.");
            return null;
        }

        Logger.write(LogName, "returning next context data at "+(historyIndex)+".");
        return historyStack.get(historyIndex);
    }

    /**
     * Removes the top entry without touching historyIndex. On an empty list, remove(-1) throws
     * IndexOutOfBoundsException.
     */
    public void popFromStack () {

        final String LogName = "BwainPOPHistory";

        int stackSize = historyStack.size();
        historyStack.remove(stackSize-1);

        Logger.write(LogName, "poppoing item from stack. new stack size = "+historySize());
    }

    /**
     * No lower bound is checked here, so historyIndex can reach zero or below. At 0,
     * getCurrentItem returns null, and for a negative index getNextContextData returns null.
     */
    public void goBack () {

        final String LogName = "BwainPOPHistory";

        int stackSize = historyStack.size();
        historyIndex--;

        Logger.write(LogName, "moving one down in history (new historyIndex = "+historyIndex+").");
    }

    /**
     * Does nothing when the index already equals the list size, which means the last entry is
     * current.
     */
    public void goForward () {

        final String LogName = "BwainPOPHistory";

        int stackSize = historyStack.size();
        if (historyIndex == stackSize)
            return;

        historyIndex++;
        Logger.write(LogName, "moving one up in history (new historyIndex = "+historyIndex+").");
    }


}
