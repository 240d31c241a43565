/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato.view;

import com.iplanet.jato.RequestHandler;
import com.iplanet.jato.model.DatasetModel;
import com.iplanet.jato.model.Model;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.event.DisplayEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * A view shown once per row of its primary model: nextTile moves to the
 * next tile while there are rows left (and at most the maximum of
 * tiles). Its children's values are kept per tile.
 */
public class RequestHandlingTiledViewBase extends ContainerViewBase
    implements TiledView, RequestHandler {

    private DatasetModel defaultModel = null;
    private DatasetModel primaryModel = null;
    private int tileIndex = -1;
    private int maxDisplayTiles = Integer.MAX_VALUE;
    private Map tiles = new HashMap();

    public RequestHandlingTiledViewBase(View parent, String name) {
        super(parent, name);
    }

    /**
     * Returns the view's own dataset model: a number of rows.
     */
    public Model getDefaultModel() {
        if (defaultModel == null) {
            defaultModel = new DatasetModel() {
                private int size = 0;

                public void setSize(int size) {
                    this.size = size;
                }

                public int getSize() {
                    return size;
                }

                public Object getValue(String name) {
                    return null;
                }
            };
        }
        return defaultModel;
    }

    public void setPrimaryModel(DatasetModel model) {
        primaryModel = model;
    }

    public DatasetModel getPrimaryModel() {
        return (primaryModel == null)
            ? (DatasetModel)getDefaultModel() : primaryModel;
    }

    public void setMaxDisplayTiles(int max) {
        maxDisplayTiles = max;
    }

    public boolean nextTile() throws ModelControlException {
        int size = Math.min(getPrimaryModel().getSize(), maxDisplayTiles);
        if (tileIndex + 1 < size) {
            tileIndex++;
            return true;
        }
        return false;
    }

    public int getTileIndex() {
        return tileIndex;
    }

    public void resetTileIndex() {
        tileIndex = -1;
    }

    /**
     * Moves to a tile, such as the one a posted child names.
     */
    public void setTileIndex(int index) {
        tileIndex = index;
    }

    Map getCurrentTileValues() {
        if (tileIndex < 0) {
            return null;
        }
        Integer key = new Integer(tileIndex);
        Map values = (Map)tiles.get(key);
        if (values == null) {
            values = new HashMap();
            tiles.put(key, values);
        }
        return values;
    }

    String getChildPrefix() {
        return getQualifiedName()
            + ((tileIndex < 0) ? "." : "[" + tileIndex + "].");
    }

    /**
     * Writes beginDisplay's tiles: one table row per tile while nextTile
     * answers true.
     */
    protected void display(StringBuffer out, String link)
        throws ModelControlException {
        beginDisplay(new DisplayEvent());
        resetTileIndex();
        out.append("<table id=\"").append(DisplayField.escape(
            getQualifiedName())).append("\">\n");
        while (nextTile()) {
            out.append("<tr><td>\n");
            displayChildren(out, link);
            out.append("</td></tr>\n");
        }
        out.append("</table>\n");
        resetTileIndex();
    }
}
