/*
 * Lets a pager expose each page's card and one base elevation, which implementations multiply by
 * the factor for maximum elevation.
 */
package com.velvidex.tyj.view.healthytestview;

import androidx.cardview.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
