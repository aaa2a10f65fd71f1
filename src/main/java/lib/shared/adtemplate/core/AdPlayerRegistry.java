/*
 * One shared instance maps each key to a list of entries, each holding a player. Callers put and
 * remove lists in the public HashMap directly.
 */
package lib.shared.adtemplate.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The players the game has registered, in lists by key.
 */
public class AdPlayerRegistry {
    public static final AdPlayerRegistry instance = new AdPlayerRegistry();

    public final Map<String, List<Entry>> entryMap = new HashMap<>();

    public static class Entry {
        public AdPlayer player;
    }
}
