/*
 * Backs the main pager: the navigation string array sets both the page count and the tab titles,
 * and getItem maps positions 0, 1 and 2 to the populars, downloads and playlists fragments. The
 * array length and the three cases must stay in step.
 */
package com.britetec.music.data.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.britetec.music.R;
import com.britetec.music.fragment.BaseFragment;
import com.britetec.music.fragment.DownloadsFragment;
import com.britetec.music.fragment.PlaylistsFragment;
import com.britetec.music.fragment.PopularsFragment;

public class NavigationAdapter extends FragmentPagerAdapter {

    private String[] _collection;

    public NavigationAdapter(FragmentManager fm, Context context) {
        super(fm);
        _collection = context.getResources().getStringArray(R.array.navigation);
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        switch (position) {
            case 0: {
                fragment = PopularsFragment.newInstance();
                break;
            }
            case 1: {
                fragment = DownloadsFragment.newInstance();
                break;
            }
            case 2: {
                fragment = PlaylistsFragment.newInstance();
                break;
            }
            default: {
                // Positions past 2 have no fragment and return null.
                fragment = null;
                break;
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return _collection.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return _collection[position];
    }

}
