package com.tequilaPlanet;

/** Stand-in for the TequilaPlanet service SDK: only the members the game calls. */
public class TequilaPlanet {
    public static TequilaPlanet tqp;

    public void notifyQuit() {
    }
}
