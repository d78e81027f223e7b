/*
 * Supplies the three test pages and keeps its own array of page fragments, indexed by position, so
 * menu commands can reach the page at a given index. The length of TESTS sets both the page count
 * and the cache size. getItem creates the fragment for a position on first request and stamps its
 * id with that position. instantiateItem overwrites the cache with whatever the superclass
 * returns, including restored pages. share and raz check the index bounds and skip pages that are
 * not cached.
 */
package com.selravo.lovecalculator.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.selravo.lovecalculator.R;
import com.selravo.lovecalculator.fragments.BirthDateFragment;
import com.selravo.lovecalculator.fragments.LoveFragment;
import com.selravo.lovecalculator.fragments.NameFragment;
import com.selravo.lovecalculator.fragments.PercentageFragment;

public class TestsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Title resource ids by position. Each index must match the fragment getItem builds there: 0
     * is PercentageFragment, 1 is NameFragment and 2 is BirthDateFragment.
     */
    public static final int[] TESTS = new int[]{
            R.string.percentage,
            R.string.numerology,
            R.string.birth_date};

    private int current;
    private LoveFragment[] fragments;
    private Context context;

    public TestsPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        current = -1;
        fragments = new LoveFragment[TESTS.length];
    }

    public LoveFragment[] getFragments() {
        return fragments;
    }

    public void setFragments(LoveFragment[] fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A cached fragment is returned as is, so each position gets at most one instance from
        // this method.
        LoveFragment fragment = fragments[position];
        if (fragment == null) {
            switch (position) {
                case 0: {
                    fragment = new PercentageFragment();
                    break;
                }
                case 1: {
                    fragment = new NameFragment();
                    break;
                }
                case 2: {
                    fragment = new BirthDateFragment();
                    break;
                }
            }

            // The id equals the pager position. BirthDateFragment compares it with
            // MainActivity.getCurrentItem to act only when it is the page on screen.
            fragment.id = position;
            fragments[position] = fragment;
        }

        return fragment;
    }

    /**
     * The pager hands back restored pages without calling getItem, so the cache takes every page
     * it shows.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast requires every page the superclass returns to be a LoveFragment.
        fragments[position] = (LoveFragment) super.instantiateItem(container, position);
        return fragments[position];
    }

    @Override
    public int getCount() {
        return TESTS.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are resolved from resources on each call, using the context given to the
        // constructor.
        return context.getString(TESTS[position]);
    }

    public void share(int current) {
        // Bounds check: -1 from MainActivity.getCurrentItem, or any index of 3 or more, is ignored
        // silently.
        if (current >= 0 && current < fragments.length) {
            LoveFragment fragment = fragments[current];
            if (fragment != null) {
                fragment.share();
            }
        }
    }

    /**
     * Same guards as share. A page not yet created has nothing to reset.
     */
    public void raz(int current) {
        if (current >= 0 && current < fragments.length) {
            LoveFragment fragment = fragments[current];
            if (fragment != null) {
                fragment.raz();
            }
        }
    }

}
