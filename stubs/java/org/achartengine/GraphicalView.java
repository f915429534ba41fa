// Stand-in for AChartEngine: the chart view; nothing is drawn.
package org.achartengine;

import android.content.Context;
import android.view.View;

public class GraphicalView extends View {
    GraphicalView(Context context) {
        super(context);
    }
}
