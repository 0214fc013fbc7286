// Stand-in for the game's options (class_315): nothing is read from it.
package net.minecraft;

public class class_315 {
}
