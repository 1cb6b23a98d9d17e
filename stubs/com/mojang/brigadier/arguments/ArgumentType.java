// Stand-in for the host (Brigadier): how an argument takes its text from the rest of a command line.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    /** The text this argument takes from the start of rest. */
    String read(String rest);
}
