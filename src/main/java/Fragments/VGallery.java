package Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mirilin.com.hope.R;

import interfaces.FragmentLifecycle;

public class VGallery extends Fragment implements FragmentLifecycle {

    private WebView vGallery;
    private String Obj;
    private Context context;


    // The framework makes the page again with this one, after a rotation or a restore.
    public VGallery() {
    }

    public VGallery(String Obj1, Context context1) {
        Bundle args = new Bundle();
        args.putString("Obj", Obj1);
        setArguments(args);
        context = context1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Obj = getArguments().getString("Obj");
        View VG = inflater.inflate(R.layout.video_gallery_frag, container, false);

        vGallery = (WebView) VG.findViewById(R.id.vGallery);

        vGallery.loadUrl(Obj);

        return VG;

    }

    // Case calls these on pages the pager has only just made: no view yet, nothing to do.
    @Override
    public void onPauseFragment() {
        if (vGallery != null)
            vGallery.onPause();
    }

    @Override
    public void onResumeFragment() {
        if (vGallery != null)
            vGallery.onResume();
    }
}
