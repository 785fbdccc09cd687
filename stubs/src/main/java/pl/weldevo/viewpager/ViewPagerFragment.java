package pl.weldevo.viewpager;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the maker's "more apps" pager (pl.weldevo.viewpager): a plain page that shows which
 * page is current.
 */
public class ViewPagerFragment extends Fragment {
    private static int currentItem;

    public static void setCurrentItem(int item) {
        currentItem = item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView page = new TextView(getActivity());
        page.setText("More apps: page " + currentItem);
        page.setTextColor(Color.WHITE);
        page.setBackgroundColor(Color.DKGRAY);
        return page;
    }
}
