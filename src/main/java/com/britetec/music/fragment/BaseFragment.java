package com.britetec.music.fragment;

import android.support.v4.app.Fragment;

/**
 * Abstract base class for fragments that can handle the back (softkey) press
 */

public abstract class BaseFragment extends Fragment {
    /**
     * Return value tells the caller whether this fragment handled the press.
     */
    public abstract boolean onBackPressed();
}
