/*
 * Adapter that shows each comment as the commenter's name, the comment text and a photo, inflating
 * a new cell only when there is none to recycle.
 */
package customLists;

import java.util.ArrayList;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirilin.com.hope.R;
import com.squareup.picasso.Picasso;

import dataInLists.DataInComments;

public class CustomListComments extends ArrayAdapter<DataInComments> {

	private Activity context;

	public CustomListComments(Activity context1, ArrayList<DataInComments> list1) {
		super(context1, R.layout.list_comment, list1);
		context = context1;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = context.getLayoutInflater().inflate(R.layout.list_comment, parent, false);
		// All three views are set on every bind, so a recycled cell keeps nothing from its
		// previous comment.
		DataInComments item = getItem(position);
		((TextView) view.findViewById(R.id.commentName)).setText(item.name);
		((TextView) view.findViewById(R.id.commentText)).setText(item.comment);
		// a commenter without a photo has "" (Picasso refuses an empty path; null just clears)
		Picasso.with(context).load(item.photo.isEmpty() ? null : item.photo)
				.into((ImageView) view.findViewById(R.id.commentPhoto));
		return view;
	}
}
