/*
 * Listener receiving the PageVO that was selected.
 */
package com.cc.cribsheet.interfaces;

import com.cc.cribsheet.model.vo.PageVO;

public interface OnPageVOSelctListener
{
	public void onPageSelected(PageVO thePageVO);
}
