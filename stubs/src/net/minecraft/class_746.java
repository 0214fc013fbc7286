// Stand-in for the game's client player (class_746): set while the stand-in client is in a world.
package net.minecraft;

public class class_746 {
}
