// Stands in for LabyMod's Event: what its event bus delivers.
package net.labymod.api.event;

public interface Event {
}
