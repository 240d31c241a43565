/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato.model;

/**
 * A model of rows; a tiled view shows one tile per row.
 */
public interface DatasetModel extends Model {

    void setSize(int size);

    int getSize();
}
