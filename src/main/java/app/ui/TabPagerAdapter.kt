/*
 * Backs a ViewPager with fragments and titles held in two parallel lists, which addFragment
 * appends to together so index i gives both a page and its tab title.
 */
package app.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabPagerAdapter(fragmentManager: FragmentManager?) :
    FragmentPagerAdapter(fragmentManager!!) {
    val mFragmentList: MutableList<Fragment> = ArrayList()
    val mFragmentTitleList: MutableList<String> = ArrayList()

    override fun getCount(): Int = mFragmentList.size
    override fun getItem(position: Int): Fragment = mFragmentList[position]
    override fun getPageTitle(position: Int): CharSequence? = mFragmentTitleList[position]

    fun addFragment(
        fragment: Fragment,
        title: String
    ) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
    }
}
