/*
 * List adapter for cases, with one name-and-photo cell per row and a name filter. The list given
 * to the constructor is the adapter's live backing list, and addAll also keeps a copy in original.
 * Filtering searches that copy and rewrites the backing list in place, so a wider query brings
 * back rows that the last filter removed.
 */
package customLists;

import java.util.ArrayList;
import java.util.Collection;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirilin.com.hope.R;
import com.squareup.picasso.Picasso;

import dataInLists.DataInCases;

public class CustomListCases extends ArrayAdapter<DataInCases> {

	private Activity context;
	private ArrayList<DataInCases> list;
	// the full list the screen last handed over; the filter narrows from it
	private ArrayList<DataInCases> original = new ArrayList<DataInCases>();

	public CustomListCases(Activity context1, ArrayList<DataInCases> list1) {
		super(context1, R.layout.list_cases_cell, list1);
		context = context1;
		list = list1;
	}

	@Override
	public void addAll(Collection<? extends DataInCases> collection) {
		// Only addAll fills original, so rows given through the constructor alone are never found
		// by the filter.
		original = new ArrayList<DataInCases>(collection);
		super.addAll(collection);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = context.getLayoutInflater().inflate(R.layout.list_cases_cell, parent, false);
		// A recycled cell is rebound in full, so nothing from its previous case stays.
		showNameAndPhoto(context, view, getItem(position));
		return view;
	}

	// also the cells of CustomListCases2
	static void showNameAndPhoto(Activity context, View cell, DataInCases item) {
		((TextView) cell.findViewById(R.id.caseName)).setText(item.name);
		// a case may have no photo: "" (Picasso refuses an empty path; null just clears)
		Picasso.with(context).load(item.photo.isEmpty() ? null : item.photo)
				.into((ImageView) cell.findViewById(R.id.casePhoto));
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence cs) {
				ArrayList<DataInCases> found = new ArrayList<DataInCases>();
				// Case-insensitive substring test: "ro" keeps Roof and Broom, and an empty query
				// keeps every case.
				for (DataInCases item : original)
					if (item.name.toLowerCase().contains(cs.toString().toLowerCase()))
						found.add(item);
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence cs, FilterResults results) {
				// list is the same object the adapter shows, so clearing and refilling it changes
				// the visible rows directly.
				list.clear();
				list.addAll((ArrayList<DataInCases>) results.values);
				notifyDataSetChanged();
			}
		};
	}
}
