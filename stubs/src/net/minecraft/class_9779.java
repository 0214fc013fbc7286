// Stand-in for the game's render tick counter (class_9779): handed to the HUD, nothing is read.
package net.minecraft;

public interface class_9779 {
}
