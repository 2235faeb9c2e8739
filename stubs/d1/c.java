// Stand-in: the original tooltip library behind d1.c is unknown and cannot be had; this small
// replacement keeps its builder calls (c anchor, d text, b, a build, n show) and shows the text
// in a popup below the anchor, closed by a touch outside it.
package d1;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class c {
    final Activity activity;
    View anchor;
    String text;

    public c(Activity activity) {
        this.activity = activity;
    }

    public final c c(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public final c d(String text) {
        this.text = text;
        return this;
    }

    public final c b() {
        return this;
    }

    public final c a() {
        return this;
    }

    public final PopupWindow n() {
        TextView label = new TextView(activity);
        label.setText(text);
        label.setPadding(24, 16, 24, 16);
        label.setBackgroundColor(0xEE333333);
        label.setTextColor(0xFFFFFFFF);
        PopupWindow popup = new PopupWindow(label, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
        return popup;
    }
}
