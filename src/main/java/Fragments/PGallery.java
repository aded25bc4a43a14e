/*
 * Shows one image as a pager page. The image address given to the one-argument constructor is kept
 * in the fragment's argument bundle, read back when the view is created, and passed to Picasso to
 * load into the layout's ImageView; the two lifecycle callbacks do nothing.
 */
package Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirilin.com.hope.R;
import com.squareup.picasso.Picasso;

import interfaces.FragmentLifecycle;

public class PGallery extends Fragment implements FragmentLifecycle {

    private ImageView pGallery;
    private String Obj;


    // The framework makes the page again with this one, after a rotation or a restore.
    public PGallery() {
    }

    /**
     * Storing the address under the "Obj" key, not only in a field, lets a page that the framework
     * rebuilds through the empty constructor still find it.
     */
    public PGallery(String Obj1) {
        Bundle args = new Bundle();
        args.putString("Obj", Obj1);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Obj = getArguments().getString("Obj");
        View PG = inflater.inflate(R.layout.photo_gallery_frag, container, false);

        pGallery = (ImageView) PG.findViewById(R.id.pGallery);

        Picasso.with(getActivity()).load(Obj).into(pGallery);

        return PG;

    }

    @Override
    public void onPauseFragment() {

    }

    @Override
    public void onResumeFragment() {
    }
}
