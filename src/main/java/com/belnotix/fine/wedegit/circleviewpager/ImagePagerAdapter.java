/*
 * Feeds a pager from a list of ImageViews so that two or more images seem to page without end: the
 * count is reported as Integer.MAX_VALUE and each position is folded onto the list by modulo. The
 * same view objects are reused, so instantiateItem must detach a view from its old parent before
 * adding it again.
 */
package com.belnotix.fine.wedegit.circleviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
* <br>解决无限循环的问题,主要需要重写两个方法
**/
public class ImagePagerAdapter extends PagerAdapter
{

	private List<ImageView> imageViews = new ArrayList<ImageView>();
	
	public void setImageViews(List<ImageView> imageViews)
	{
		if(this.imageViews==null){
			this.imageViews = new ArrayList<ImageView>();
		}
		this.imageViews.clear();
		this.imageViews.addAll(imageViews);
	}

	@Override
	public int getCount()
	{
		// With zero or one image the real size is returned, so no looping happens.
		if(imageViews.size()<2){
			return imageViews.size();
		}
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		return arg0 == arg1;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// 视图会被复用,这里不移除
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// 将真实的position转化为显示的position
		int showPosition = position % imageViews.size();
		// 负数取模时修正为有效下标
		if (showPosition < 0)
		{
			showPosition = showPosition + imageViews.size();
		}
		// For example, with three images position 7 maps to 7 % 3 = 1, the second view.
		ImageView imageView = imageViews.get(showPosition);
		// A reused view may still sit in a container, because destroyItem leaves it there, and
		// addView would fail on a view that already has a parent.
		ViewParent vp = imageView.getParent();
		if (vp != null)
		{
			ViewGroup parent = (ViewGroup) vp;
			parent.removeView(imageView);
		}
		container.addView(imageView);
		return imageView;
	}

}
