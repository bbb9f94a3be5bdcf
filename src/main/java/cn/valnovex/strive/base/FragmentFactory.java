/*
 * Maps tab indices 0 to 4 to fragment instances and caches each one in a static map, so repeated
 * calls for the same index return the same fragment for the life of the process.
 */
package cn.valnovex.strive.base;

import android.annotation.SuppressLint;

import cn.valnovex.strive.fragment.DisCoverFragment;
import cn.valnovex.strive.fragment.PrizeListFragment;
import cn.valnovex.strive.fragment.TheCartFragment;
import cn.valnovex.strive.fragment.WealthFragment;
import cn.valnovex.strive.fragment.YydbMainFragment;

import java.util.HashMap;

/**
 * Fragment工厂类
 * 通过标签返回对应的Fragment
 */
public class FragmentFactory{
    public static final int MAIN_INDEX = 0;
    private static final int PRIZE_LIST_INDEX = 1;
    private static final int DISCOVER_INDEX = 2;
    private static final int CART_INDEX = 3 ;
    private static final int WEALTH_INDEX = 4 ;

    /**
     * Lint's SparseArray suggestion is suppressed here, so the map keeps boxed Integer keys.
     */
    @SuppressLint("UseSparseArrays")
    private static HashMap<Integer,BaseFragment> mCacheFragment = new HashMap<Integer, BaseFragment>();

    public static BaseFragment createFragment(int index){
        BaseFragment mFragment =mCacheFragment.get(index);

        if(mFragment==null){
        	switch(index){
        	case MAIN_INDEX:
        		mFragment = new YydbMainFragment();
                break;
        	case PRIZE_LIST_INDEX:
        		mFragment = new PrizeListFragment();
                break;
        	case DISCOVER_INDEX:
                mFragment = new DisCoverFragment();	
                break;
        	case CART_INDEX:
                mFragment = new TheCartFragment();
                break;
        	case WEALTH_INDEX:
                mFragment = new WealthFragment();
                break;
            }
            // An index outside 0 to 4 leaves mFragment null, and null is stored under that key and
            // returned; because get then yields null again, later calls for that index repeat the
            // switch.
            mCacheFragment.put(index,mFragment);
        }
        return mFragment;
    }
}
