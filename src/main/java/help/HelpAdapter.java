/*
 * Lists help items as titles with icons, each with a description that toggle shows or hides; the
 * open state lives in a boolean array parallel to the items.
 */
package help;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltavo.stopwatch.R;

// the help titles; a tapped one shows or hides its description
public final class HelpAdapter extends BaseAdapter {
    final Activity activity;
    final HelpItem[] items;
    /**
     * One flag per item, all closed at first; its indexes follow the items array.
     */
    final boolean[] expanded;

    public HelpAdapter(Activity activity, HelpItem[] items) {
        this.activity = activity;
        this.items = items;
        this.expanded = new boolean[items.length];
    }

    public final void toggle(int position) {
        expanded[position] = !expanded[position];
        // Refreshing the whole list makes the toggled row redraw with its new visibility.
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.length;
    }

    @Override
    public final Object getItem(int position) {
        return items[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so every field, the visibility included, is set on each call rather
        // than only when a row is inflated.
        View view = convertView;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.help_item, parent, false);
        }
        HelpItem item = items[position];
        TextView title = view.findViewById(R.id.helpTitle);
        title.setText(item.title);
        title.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
        TextView description = view.findViewById(R.id.helpDescription);
        description.setText(item.description);
        description.setVisibility(expanded[position] ? View.VISIBLE : View.GONE);
        return view;
    }
}
