/*
 * Callback for a clicked list item, given its adapter position and its view.
 */
package com.gmail.ttea.studio.p4;

import android.view.View;

public interface OnRecyclerViewItemClickListener {

    public void onItemClick(int adapterPos, View itemView);

}
