/*
 * Adapter whose rows each hold up to two cases side by side, with an optional ad image below them.
 * Ads are matched to rows by position, so ads[i] goes under row i. Tapping a case opens Case with
 * its id, and tapping an ad opens its link with ACTION_VIEW. The filter keeps or drops whole rows.
 */
package customLists;

import java.util.ArrayList;
import java.util.Collection;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;

import com.mirilin.com.hope.Case;
import com.mirilin.com.hope.R;
import com.squareup.picasso.Picasso;

import dataInLists.DataInAds;
import dataInLists.DataInCases;

public class CustomListCases2 extends ArrayAdapter<ArrayList<DataInCases>> {

	private Activity context;
	private ArrayList<ArrayList<DataInCases>> list;
	// the full rows the screen last handed over; the filter narrows from them
	private ArrayList<ArrayList<DataInCases>> original = new ArrayList<ArrayList<DataInCases>>();
	private ArrayList<DataInAds> ads;

	public CustomListCases2(Activity context1, ArrayList<ArrayList<DataInCases>> list1,
			ArrayList<DataInAds> ads1) {
		super(context1, R.layout.list_cases2_row, list1);
		context = context1;
		list = list1;
		ads = ads1;
	}

	@Override
	public void addAll(Collection<? extends ArrayList<DataInCases>> collection) {
		// Rows given only to the constructor are not in original, so the filter cannot find them.
		original = new ArrayList<ArrayList<DataInCases>>(collection);
		super.addAll(collection);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = context.getLayoutInflater().inflate(R.layout.list_cases2_row, parent, false);
		ArrayList<DataInCases> row = getItem(position);
		// A row with one case hides the second cell, and entries past the second are never shown.
		showCase(view.findViewById(R.id.case1), row.size() > 0 ? row.get(0) : null);
		showCase(view.findViewById(R.id.case2), row.size() > 1 ? row.get(1) : null);

		ImageView ad = (ImageView) view.findViewById(R.id.adPhoto);
		// Example: 3 ads and 5 rows put ads under rows 0 to 2 and none under rows 3 and 4.
		// Filtering shifts positions, so an ad follows the row index, not the case.
		if (position < ads.size()) {
			final DataInAds item = ads.get(position);
			ad.setVisibility(View.VISIBLE);
			Picasso.with(context).load(item.photo).into(ad);
			ad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.link)));
				}
			});
		} else
			ad.setVisibility(View.GONE);
		return view;
	}

	private void showCase(View cell, final DataInCases item) {
		if (item == null) {
			// INVISIBLE, unlike GONE, keeps the empty cell's space in the row.
			cell.setVisibility(View.INVISIBLE);
			return;
		}
		cell.setVisibility(View.VISIBLE);
		CustomListCases.showNameAndPhoto(context, cell, item);
		// The listener is set on every bind, because a recycled cell would otherwise open the case
		// it showed before.
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, Case.class);
				i.putExtra("ID", item.id);
				context.startActivity(i);
				context.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
			}
		});
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence cs) {
				ArrayList<ArrayList<DataInCases>> found = new ArrayList<ArrayList<DataInCases>>();
				for (ArrayList<DataInCases> row : original)
					for (DataInCases item : row)
						if (item.name.toLowerCase().contains(cs.toString().toLowerCase())) {
							// The break stops at the first match, so a row whose two names both
							// match is added only once.
							found.add(row);
							break;
						}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence cs, FilterResults results) {
				list.clear();
				list.addAll((ArrayList<ArrayList<DataInCases>>) results.values);
				notifyDataSetChanged();
			}
		};
	}
}
