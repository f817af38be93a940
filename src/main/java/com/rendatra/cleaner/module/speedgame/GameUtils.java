/*
 * Holds one process-wide map from integer keys to lists of game items, reached through getView(),
 * whose holder class creates the instance on first access. Reading a missing key returns a new
 * empty list that is not stored. putKey stores only when the key is absent, leaving an existing
 * list in place.
 */
package com.rendatra.cleaner.module.speedgame;

import com.rendatra.cleaner.module.deepclean.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GameUtils {

    public static GameUtils getView() {
        return Child.gameUtils;
    }


    public List<AcclerateGameItem> getListItem(int key) {
        if (saveGame.containsKey(key)) {
            return saveGame.get(key);
        } else return new ArrayList<>();
    }

    public List<ImageInfo> removeKeyImage(int key) {
        if (saveGame.containsKey(key)) {
            return (List<ImageInfo>) (List) saveGame.remove(key);
        } else return new ArrayList<>();
    }

    public List<ImageInfo> putKey(int key, List<AcclerateGameItem> acclerateGameItems) {
        if (!saveGame.containsKey(key)) {
            return (List<ImageInfo>) (List) saveGame.put(key, acclerateGameItems);
        } else return new ArrayList<>();
    }

    public ConcurrentHashMap<Integer, List<AcclerateGameItem>> saveGame = new ConcurrentHashMap<>();

    public static class Child {
        public static final GameUtils gameUtils = new GameUtils();
    }
}
