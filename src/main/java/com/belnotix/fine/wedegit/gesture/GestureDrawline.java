/*
 * Turns touch strokes over the nine grid nodes into a string of node ids and draws the connecting
 * lines. Lines are painted onto an off-screen bitmap, which onDraw copies to the screen. On
 * ACTION_UP the string is either handed to the callback as a new pattern or checked against the
 * plain target password and the user's stored hashed gesture password. Input is not cleared on
 * release. The caller must call resetAfter, which can first show the lines in the error colour and
 * lock touch, then posts ResetRunnable to clear the lines, node states and input.
 */
package com.belnotix.fine.wedegit.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.belnotix.fine.bean.UserInfoData;
import com.belnotix.fine.manager.LoginManager;
import com.belnotix.fine.utils.ClipboardUtils;
import com.belnotix.fine.utils.EncryptUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手势密码操作界
 * 节点状态: 0 正常, 1 选中, 2 错误
 */
public class GestureDrawline extends View {

	private int touchX;
	private int touchY;
	
	private Paint paint;
	private int[] screenSize;
		
	/**
	 * Maps "lowId,highId" for each pair of nodes in one line with a node between them to that
	 * middle node, so a stroke from 1 to 3 also picks up 2.
	 */
	private Map<String,GesturePoint>linkMap;
	
	private Bitmap bitmap;
	
	private Canvas canvas;
	private GestureCallback callback;
	
	private List<GesturePoint> nodes;
	
	/**
	 * Committed segments. Each move clears the bitmap and redraws from this list, which erases the
	 * previous rubber-band line.
	 */
	private List<Pair<GesturePoint, GesturePoint>> linePairs;
	
	private boolean isVerify;
	
	private boolean touchEnabled = true;
	private GesturePoint currentNode;
	/**
	 * Holds the selected node ids in order, for example "1235".
	 */
	private StringBuilder inputBuilder;
	
	private String targetPassword;

	public GestureDrawline(final Context context, List<GesturePoint> nodes,boolean isVerify, String targetPassword, GestureCallback callback) {
		super(context);
		screenSize = ClipboardUtils.getScreenSize(context);

		paint = new Paint(Paint.DITHER_FLAG);
		bitmap = Bitmap.createBitmap(screenSize[0] - 250, screenSize[0] - 250,
				Bitmap.Config.ARGB_8888);
		
		canvas = new Canvas();
		canvas.setBitmap(bitmap);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5);
		paint.setColor(Color.parseColor("#21b9f0"));
		paint.setAntiAlias(true);
		
		this.nodes = nodes;
		
		linePairs = new ArrayList<Pair<GesturePoint,GesturePoint>>();
		
		initLinks();
		
		this.callback = callback;
		this.isVerify = isVerify;
		inputBuilder = new StringBuilder();
		this.targetPassword = targetPassword;
	}
	
	/**
	 * 初始化手势节点之间的连接路线
	 */
	private void initLinks()
	{
		linkMap = new HashMap<String,GesturePoint>();
		linkMap.put("1,3", getNodeById(2));
		linkMap.put("1,7", getNodeById(4));
		linkMap.put("1,9", getNodeById(5));
		linkMap.put("2,8", getNodeById(5));
		linkMap.put("3,7", getNodeById(5));
		linkMap.put("3,9", getNodeById(6));
		linkMap.put("4,6", getNodeById(5));
		linkMap.put("7,9", getNodeById(8));
		
	}
	
	private GesturePoint getNodeById(int id) {
		
		for (GesturePoint node : nodes) {
			if(node.getId() == id){
				return node;
			}
		}
		
		return null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if(!touchEnabled){
			return true;
		}
		
		// highlightLines switches the paint to the error colour, so the normal colour is restored
		// before drawing anything new.
		paint.setColor(Color.parseColor("#21b9f0"));
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchX = (int) event.getX();
			touchY = (int) event.getY();
			
			currentNode = findNodeAt(touchX, touchY);
			if(currentNode != null){
				currentNode.setState(1);
				
				inputBuilder.append(currentNode.getId());
			}
			invalidate();
			
			break;
		case MotionEvent.ACTION_MOVE:
			this.redrawLines();
			GesturePoint node = findNodeAt((int) event.getX(), (int) event.getY());
			//初次开始 就不在点上  就直接返回
			if(currentNode == null && node == null){
				return true;
			}else{
				// If the stroke began outside every node, the first node the finger enters becomes
				// the start.
				if(currentNode == null){
					currentNode = node;
					currentNode.setState(1);
					inputBuilder.append(currentNode.getId());
				}
				// A node counts only if it differs from the current one and is not already
				// selected (state 1), so no id is appended twice.
				if(node != null && !currentNode.equals(node) && 1 != node.getState() ){
					
					//直接连线
					canvas.drawLine(currentNode.getCenterX(), currentNode.getCenterY(), node.getCenterX(), node.getCenterY(), paint);
					
					node.setState(1);
					
					GesturePoint link = getLink(currentNode , node);
					
					// A middle node that is already selected is not added again; the stroke then
					// takes the direct-segment branch.
					if(link!=null && 1 != link.getState()){
						//获取到节点和不跳过代表的节点中间有一个节点存在 
						Pair<GesturePoint, GesturePoint> pair = new Pair<GesturePoint, GesturePoint>(currentNode,link);
						linePairs.add(pair);
						inputBuilder.append(link.getId());
						Pair<GesturePoint, GesturePoint> pair2 = new Pair<GesturePoint, GesturePoint>(link,node);
						linePairs.add(pair2);
						inputBuilder.append(node.getId());
						
						link.setState(1);
						currentNode = node;
						
					}else{
						Pair<GesturePoint, GesturePoint> pair = new Pair<GesturePoint, GesturePoint>(currentNode,node);
						linePairs.add(pair);
						inputBuilder.append(node.getId());
						currentNode = node;
					}
					
				}else{
					// When no new node is hit, a rubber-band line is drawn from the current node
					// to the finger. The next move erases it through redrawLines.
					canvas.drawLine(currentNode.getCenterX(), currentNode.getCenterY(), event.getX(), event.getY(), paint);
				}
				invalidate();
			}
			break;

		case MotionEvent.ACTION_UP:
			boolean verify = false;
			
			// With no logged-in user or an empty stored password, verify stays false.
			UserInfoData userInfo = LoginManager.getInstance().getUserInfo();
			if(userInfo != null){
				int user = userInfo.getId();
				String mPassword = userInfo.getGesturePwd();
				if(!TextUtils.isEmpty(mPassword)){
					verify = encryptPassword(user, inputBuilder.toString()).equals(mPassword); 
				}
			}
			
			// In verify mode, a non-empty plain targetPassword equal to the input succeeds first.
			// Otherwise the result of the hashed comparison decides.
			if(isVerify){
				if(!TextUtils.isEmpty(targetPassword) && targetPassword.equals(inputBuilder.toString())){
					callback.onSuccess();
				}else{
					if(verify){
						callback.onSuccess();
					}else{
						callback.onError();
					}
				}
			}else{
				callback.onPatternEntered(inputBuilder.toString());
			}
			
			break;
		default:
			break;
		}
		return true;
	}

	/** The user's gesture password (the grid's node ids in drawing order) in the form kept with the user. */
	public static String encryptPassword(int userId, String pattern){
		return EncryptUtils.encrypt("jys20170921"+userId+pattern);
	}
	
	public void resetAfter(long delay){
		if(delay > 0){
			touchEnabled = false;
			this.highlightLines();
		}
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, normally the UI thread. With delay ≤ 0 the reset is posted at once and no
		// error highlight is shown.
		Handler handler = new Handler();
		handler.postDelayed(new ResetRunnable(), delay);
	}
	
	final class ResetRunnable implements Runnable{

		@Override
		public void run() {
			// A new builder is created rather than reused, so the next stroke starts from an empty
			// id string.
			inputBuilder = new StringBuilder();
			linePairs.clear();
			redrawLines();
			for(GesturePoint node:nodes){
				node.setState(0);
			}
			invalidate();
			touchEnabled = true;
		}
		
	}
	
	private GesturePoint findNodeAt(int x, int y) {

		for (GesturePoint node : nodes) {

			int leftX = node.getLeftX();

			int rightX = node.getRightX();

			// The bounds are half-open, with left and top inclusive and right and bottom
			// exclusive, so a point on a shared edge matches at most one node.
			if (x < leftX || x >= rightX) {
				continue;
			}

			int topY = node.getTopY();

			int bottomY = node.getBottomY();

			if (y < topY || y >= bottomY) {
				continue;
			}
			return node;
		}

		return null;
	}
	
	private GesturePoint getLink(GesturePoint currentNode , GesturePoint node){
		
		int current = currentNode.getId();
		
		int next = node.getId();
		
		GesturePoint point = null;
		// Keys always hold the smaller id first, so 9→1 looks up "1,9" and returns node 5.
		if(current < next){
			point = linkMap.get(current+","+next);
		}else{
			point = linkMap.get(next+","+current);
		}
		return point;
		
	}
	
	private void redrawLines(){
		 // CLEAR mode wipes the bitmap to fully transparent pixels before the committed segments
		 // are redrawn.
		 canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		 
		 for(Pair<GesturePoint, GesturePoint> pair : linePairs){
			 canvas.drawLine(pair.first.getCenterX(), pair.first.getCenterY(), pair.second.getCenterX(), pair.second.getCenterY(), paint);
		 }
		
	}
	
	private void highlightLines(){
		 canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		 paint.setColor(Color.parseColor("#ffd400"));
		 for(Pair<GesturePoint, GesturePoint> pair : linePairs){
			 // Every node on a committed segment is set to state 2, the error state. ResetRunnable
			 // sets all nodes back to 0.
			 pair.first.setState(2);
			 pair.second.setState(2);
			 canvas.drawLine(pair.first.getCenterX(), pair.first.getCenterY(), pair.second.getCenterX(), pair.second.getCenterY(), paint);
		 }
		 invalidate();
	}
	
	public interface GestureCallback{
		public void onSuccess();
		
		public void onPatternEntered(String password);
		
		public void onError();
	}

}
