/*
 * Builds the 3×3 gesture grid as a square ViewGroup of nine node images, with side screen width
 * minus 250. Each node's GesturePoint rectangle uses the same formula as onLayout, so hit-testing
 * in GestureDrawline matches where the images are drawn. The constructor creates the nodes before
 * the line-drawing view, because that view reads the node list when it is built. setParentView
 * then places both views in the parent with the same size.
 */
package com.belnotix.fine.wedegit.gesture;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnotix.fine.R;
import com.belnotix.fine.utils.ClipboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势布局类
 */
public class GestureContentView extends ViewGroup{
	
	private GestureDrawline drawView;
	
	private boolean isVerify;
	
	private int[] screenSize;
	private int cellSize;

	private Context context;
	
	private List<GesturePoint> nodes; 
	
	private int gridDivisor = 3 ;//九宫格格式：3*3
	
  
	public GestureContentView(Context context, boolean isVerify, String key,
			GestureDrawline.GestureCallback gestureCallback) {
		super(context);
		screenSize = ClipboardUtils.getScreenSize(context);
		// For example, with a screen width of 1080, cellSize = 830 / 3 = 276.
		cellSize = (screenSize[0] - 250) / 3 ;
		nodes = new ArrayList<GesturePoint>();//初始化节点集合
		this.context = context;
		this.isVerify = isVerify;
		initNodes();
		drawView = new GestureDrawline(context,nodes,isVerify,key,gestureCallback);
	}
	
	/**
	 * 初始化手势节点
	 */
	private void initNodes() {
		// Index i runs row by row: x is the row and y is the column, and ids 1 to 9 start at the
		// top-left.
		for(int i = 0 ; i < gridDivisor * gridDivisor ; i ++){
			ImageView img = new ImageView(context);
			img.setBackgroundResource(R.drawable.gesture_node_normal);
			addView(img);
			this.invalidate();
			int x = i / gridDivisor ;
			int y = i % gridDivisor ;
			
			// Each node keeps only the middle third of its cell. With cellSize 276, the centre
			// node (i = 4) spans 276 + 92 = 368 to 276 + 276 − 92 = 460 on both axes.
			int leftX = y * cellSize + cellSize / gridDivisor;
			int topY = x * cellSize + cellSize / gridDivisor;
			
			int rightX = y * cellSize + cellSize  - cellSize / gridDivisor;
			int bottomY = x * cellSize + cellSize  - cellSize / gridDivisor;
			//i + 1  防止存在0的情况
			GesturePoint node = new GesturePoint(leftX,rightX,topY,bottomY,img,i+1);
			
			nodes.add(node);
		}
	}
	
	public void setParentView(ViewGroup parent){
		int px = screenSize[0] - 250;
		ViewGroup.LayoutParams lp = new LayoutParams(px, px);
		
		this.setLayoutParams(lp);
		this.drawView.setLayoutParams(lp);
		// The overlay is added before this grid and gets the same layout params, so both share one
		// coordinate space.
		parent.addView(drawView);
		parent.addView(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			int x = i / gridDivisor ;
			int y = i % gridDivisor ;
			getChildAt(i).layout(y * cellSize + cellSize / gridDivisor,x * cellSize + cellSize/ gridDivisor, y * cellSize + cellSize 
					- cellSize / gridDivisor, x * cellSize + cellSize  - cellSize / gridDivisor);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void resetAfter(long delay){
		drawView.resetAfter(delay);
	}

}
