package com.selvirix.vallavan.interfaces;

/**
 * Every implementer must supply both hooks, which callers pair as foreground and background
 * switches.
 */
public interface IBaseFragment {
	/**
	 * 当fragment处在冲后台切换到前台时，
	 * 每个fragment 都需要实现该方法来进行对应的操作
	 */
	public void actAsResume();

	/**
	 * 当fragment从前台切换到后台时，
	 * 每个fragment 都需要实现该方法来进行对应的操作
	 */
	public void actAsPause();
}
