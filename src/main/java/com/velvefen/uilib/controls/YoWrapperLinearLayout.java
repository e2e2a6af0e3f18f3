/*
 * A flow layout that can pin one child, mLastView, to the end. Appends are redirected in front of
 * that child, and after every add __rebuildChildren moves it back to the last slot if needed.
 */
package com.velvefen.uilib.controls;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import org.apmem.tools.layouts.FlowLayout;

public class YoWrapperLinearLayout extends org.apmem.tools.layouts.FlowLayout {
	
	public static class LayoutParams extends FlowLayout.LayoutParams{
		public LayoutParams(int width,int height, float weight){
			super(width,height);
			if(weight>0)
				this.setWeight(weight);
		}
	}
	
	private View mLastView;

	public YoWrapperLinearLayout(Context context) {
		super(context);		
		setGravity(Gravity.FILL);		
	}
	
	// keeps mLastView as the last child
	@Override 
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params){
		if(mLastView!=null && child!=mLastView){
			if(index==-1 || index==getChildCount()){
			   // For example, with children [A, L] and L pinned, adding B at -1 gives index 1, so
			   // the result is [A, B, L].
			   int new_index = getChildCount() -1 ; 
			   if (new_index>=0) index = new_index;
			}
		}
		super.addView(child, index, params);
		if(mLastView!=null){
		    __rebuildChildren();
		}
	}
    
	public void setLastView(View view){
		mLastView = view;
		__rebuildChildren();
	}	
	private void __rebuildChildren(){
		if(mLastView != null){
			int nCount = getChildCount();
			View last_child = getChildAt(nCount-1);
			if(last_child!=mLastView){
				int children_index = -1;
				for(int i=0;i<nCount;i++){
					if(mLastView == getChildAt(i)) {
						children_index = i;
						break;
					}
				}
				if(children_index == -1){
					// These calls re-enter addView with child == mLastView, which skips the index
					// shift; the nested rebuild then finds mLastView last and stops.
					addView(mLastView);
				}
				else{
					removeViewAt(children_index);
					addView(mLastView);
				}
			}
		}
	}
	void TEST(){
	}
}
