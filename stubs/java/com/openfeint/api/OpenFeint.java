package com.openfeint.api;

/** Stand-in for the OpenFeint SDK (a sign-in and social service): only the member the game calls. */
public class OpenFeint {
    public static void onExit() {
    }
}
