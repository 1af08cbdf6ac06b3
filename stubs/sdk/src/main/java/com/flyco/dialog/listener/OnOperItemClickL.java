// Stand-in for FlycoDialog's OnOperItemClickL (not served by Maven Central): an action sheet item's click callback.
package com.flyco.dialog.listener;

import android.widget.AdapterView;
import android.view.View;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
