/*
 * Lets a news-center page name the menu resource that NewsCenter inflates into its toolbar; a
 * value of zero or less means no menu.
 */
package com.valvalio.insight.fragment.newscenter;

public interface NewsCenterPager {
	public int menu();
}
