/*
 * Adapter for the drawer's rows: each row shows its item's icon resource and its title in one
 * font, which is loaded from the assets once when the adapter is built.
 */
package customLists;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirilin.com.hope.R;

import java.util.ArrayList;

import dataInLists.NavDrawerItem;

public class NavDrawerListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<NavDrawerItem> navDrawerItems;
	private Typeface font;

	public NavDrawerListAdapter(Activity activity, Context context,
			ArrayList<NavDrawerItem> navDrawerItems) {
		this.activity = activity;
		this.navDrawerItems = navDrawerItems;
		// Loading the font here rather than in getView avoids reading the font file again for
		// every row.
		font = Typeface.createFromAsset(activity.getAssets(),
				"fonts/DINNEXTLTARABIC-MEDIUM_0.TTF");
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list does not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
		}
		ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
		TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
		// The font is set on each bind, so it applies to new and recycled rows alike.
		txtTitle.setTypeface(font);
		imgIcon.setImageResource(navDrawerItems.get(position).getIcon());
		txtTitle.setText(navDrawerItems.get(position).getTitle());
		return convertView;
	}
}
