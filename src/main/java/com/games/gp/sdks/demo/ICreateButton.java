/*
 * A test page adds a labelled button through it; MainActivity stacks the buttons.
 */
package com.games.gp.sdks.demo;

import android.view.View;

public interface ICreateButton {
    void createButton(String label, View.OnClickListener listener);
}
