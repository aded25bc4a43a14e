/*
 * Supplies the pages of one case's media pager, choosing for each position between a video page
 * (VGallery) and a photo page (PGallery) from the fields of a DataInCase. The page count comes
 * from the caller, not from the data.
 */
package adapters;

import Fragments.PGallery;
import Fragments.VGallery;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import dataInLists.DataInCase;

public class TabPagerAdapterPhoto2 extends FragmentStatePagerAdapter {

    private DataInCase dataObj;

    Context context;
    int Size;

    public TabPagerAdapterPhoto2(FragmentManager fm, DataInCase dataObj1, Context context1,
                                 int size) {
        super(fm);
        dataObj = dataObj1;
        context = context1;
        Size = size;
    }

    @Override
    public Fragment getItem(int i) {
        if (dataObj.file.isEmpty()) i++; // no video: the pages start at the photo

        // After the shift, 0 is the video in file, 1 is photo, 2 is photo1, 3 and 4 are photo2 and
        // photo3, and 5 or more is photo4; from 3 up an empty field falls back to photo. Example
        // with no video: position 1 becomes 2 and shows photo1.
        Fragment fragment = i == 0 ? dataObj.file.isEmpty() ? new PGallery(dataObj.photo)
                : new VGallery(dataObj.file, context)
                : i == 1 ? new PGallery(dataObj.photo) : i == 2 ? new PGallery(dataObj.photo1)
                : i == 3 ? dataObj.photo2.isEmpty() ? new PGallery(dataObj.photo)
                : new VGallery(dataObj.photo2, context)
                : i == 4 ? dataObj.photo3.isEmpty() ? new PGallery(dataObj.photo)
                : new VGallery(dataObj.photo3, context)
                : dataObj.photo4.isEmpty() ? new PGallery(dataObj.photo)
                : new VGallery(dataObj.photo4, context);
        return fragment;
    }

    @Override
    public int getCount() {
        // A size of 0 is raised to 1, so the pager never has zero pages.
        if (Size == 0) Size = 1;
        return Size;

    }
}
