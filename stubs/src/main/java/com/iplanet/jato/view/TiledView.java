/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato.view;

import com.iplanet.jato.model.ModelControlException;

/**
 * A view shown once per row of its primary model.
 */
public interface TiledView extends View {

    boolean nextTile() throws ModelControlException;

    int getTileIndex();

    void resetTileIndex();
}
