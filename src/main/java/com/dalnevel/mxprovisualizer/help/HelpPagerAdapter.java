package com.dalnevel.mxprovisualizer.help;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/*
 *  Application Help과 관련된 Fragment를 2개 만들어 리턴하는 역할을 하는 클래스
 */
public class HelpPagerAdapter extends FragmentStatePagerAdapter {

    private final int MAX_VIEW = 2;
    private HelpTwoFragment mTwoFragment = null;
    private HelpThreeFragment mThreeFragment = null;

    /*
     *  생성자에서 Fragment를 각각 담당하는 두가지 클래스 생성
     */
    public HelpPagerAdapter(FragmentManager fm) {
        super(fm);
        parameterInit();
    }

    /*
     *  각 포지션에서 리턴될 Fragment 객체 생성
     */
    private void parameterInit() {
        // Both pages are built once here, and getItem hands back these same instances rather than
        // new ones each time the pager asks.
        mTwoFragment = new HelpTwoFragment();
        mThreeFragment = new HelpThreeFragment();
    }

    /*
     *  Position에 해당하는 Fragment 클래스 리턴
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Only positions 0 and 1 map to a page. Any other position returns null, and getCount
        // keeps the pager from requesting one.
        switch(position) {
            case 0:
                fragment = mTwoFragment;
                break;
            case 1:
                fragment = mThreeFragment;
                break;
        }
        return fragment;
    }

    /*
     *  Page의 개수를 리턴
     */
    @Override
    public int getCount() {
        return MAX_VIEW;
    }
}
