package nativestub;

import java.util.ArrayList;
import java.util.List;

/**
 * Java half of the stand-in for the native game library (stubs/NeonBlitz.c): keeps, in order, each
 * line the stand-in printed for a call the game was given.
 */
public final class GameCalls {
    private static final List<String> lines = new ArrayList<String>();

    public static synchronized void record(String line) {
        lines.add(line);
    }

    public static synchronized List<String> lines() {
        return new ArrayList<String>(lines);
    }

    public static synchronized void clear() {
        lines.clear();
    }
}
