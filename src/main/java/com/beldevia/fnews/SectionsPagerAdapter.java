/*
 * Supplies MainActivity's pager tabs from a shared list of string resource ids. Tab titles come
 * from that list, page 0 is a FirstFragment and every other page is a FirstFragment2. removeItem
 * and addItem edit the list and make the pager refresh.
 */
package com.beldevia.fnews;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
    /**
     * Refers to the list object held in MainActivity.maintits when this class loaded, so edits
     * made here change that list too.
     */
    static List<Integer> tits = MainActivity.maintits;

    static Integer secnum=7;

    static Integer remi;

    private final Context mContext;
    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }
    @Override
    public Fragment getItem(int position) {
        if(position==0){return new FirstFragment();}
        else{
            return new FirstFragment2 ();
        }

    }
    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(tits.get(position));
    }
    @Override
    public int getCount() {
        return tits.size();
    }
    private boolean removing;




    @Override
    public int getItemPosition(Object object) {
        // While removing is set, every page reports POSITION_NONE so the pager rebuilds them all.
        // At other times the result is the object's index in tits, or POSITION_NONE when it is
        // absent.
        if (removing) {
            return POSITION_NONE;
        }

        int index = tits.indexOf(object);
        return (index == -1) ? POSITION_NONE : index;
    }

    public void removeItem(int position) {
        // With three tabs, the first entry is dropped as well. Example: [tab1, A, B] with
        // removeItem(2) becomes [tab1, A] and then [A].
        if (tits.size() == 3) {
            tits.remove(position);
            tits.remove(0);

        } else {
            tits.remove(position);
        }
        removing = true;
        notifyDataSetChanged();
        removing = false;
    }

    public void addItem(int position,int item) {
        tits.add(item);
        // When the list reaches two entries, R.string.tab1 is put in front. Example: [A] plus B
        // becomes [tab1, A, B].
        if (tits.size() == 2) {
            tits.add(0, R.string.tab1);
        }
        notifyDataSetChanged();
    }
}
