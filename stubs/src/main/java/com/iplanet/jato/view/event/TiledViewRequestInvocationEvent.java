/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato.view.event;

/**
 * A posted button or followed link inside a tile of a tiled view.
 */
public class TiledViewRequestInvocationEvent extends RequestInvocationEvent {

    private int tileNumber;

    public TiledViewRequestInvocationEvent(int tileNumber) {
        this.tileNumber = tileNumber;
    }

    /**
     * Returns the number of the tile the child was posted in.
     */
    public int getTileNumber() {
        return tileNumber;
    }
}
