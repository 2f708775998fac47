package code;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import classes.searchresult;

import java.util.ArrayList;

import braleZo.com.R;

/**
 * Shows each search result's Title in itemTitleTV. It keeps its own copy of the list, so results
 * added to the caller's list are shown only once they are also add()ed here.
 */
public class SearchResultAdapter extends ArrayAdapter<searchresult> {
	private int layoutResourceId;

	public SearchResultAdapter(Context context, int layoutResourceId, ArrayList<searchresult> data) {
		super(context, layoutResourceId, new ArrayList<searchresult>(data));
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		((TextView) row.findViewById(R.id.itemTitleTV)).setText(getItem(position).Title);
		return row;
	}
}
