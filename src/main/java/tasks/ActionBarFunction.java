package tasks;

import android.app.ActionBar;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirilin.com.hope.R;

public class ActionBarFunction {
	
	private ActionBar actionBar;
	private Activity context;
	private int ActionBarLayoutId;
	private int Title;
	private String Title2;

	// constructeur prenant le titre avec l'insertion de la string dans la fonction
	public ActionBarFunction(ActionBar actionBar, Activity context, int ActionBarLayoutId, String Title ) {

		this.actionBar = actionBar;
		this.context = context;
		this.ActionBarLayoutId = ActionBarLayoutId;
		// Title set to 0 marks that Title2 holds the title text.
		this.Title=0;
		this.Title2=Title;
	}

	// constructeur prenant le titre avec un int et donc la string dans le string.xml
	public ActionBarFunction(ActionBar actionBar, Activity context, int ActionBarLayoutId, int Title ) {

		this.actionBar = actionBar;
		this.context = context;
		this.ActionBarLayoutId = ActionBarLayoutId;
		this.Title = Title;
		// Title2 set to null marks that the resource id in Title holds the title.
		this.Title2=null;
	}

    // mise en place d'un layout pour l'action bar changer d'activité
    public void changeActionBar() {



        // Disable the default and enable the custom
        this.actionBar.setDisplayShowHomeEnabled(false);
        this.actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(context);

        // With a null parent, the layout attributes on the inflated root are not applied; the
        // action bar sizes the view itself.
        View mCustomView = mInflater.inflate(ActionBarLayoutId, null);
        TextView title = (TextView) mCustomView.findViewById(R.id.actionBarTitle);
        if (Title2 != null)
            title.setText(Title2);
        else
            title.setText(Title);

        this.actionBar.setCustomView(mCustomView);
        // The custom view stays hidden until this is enabled.
        this.actionBar.setDisplayShowCustomEnabled(true);

    }

    public void hideActionBar () {

        this.actionBar.hide();
    }

}
