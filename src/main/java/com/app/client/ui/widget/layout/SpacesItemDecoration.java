/*
 * Adds fixed gaps around RecyclerView items: left, right and bottom on every item, and a top gap
 * chosen by one of three rules in getItemOffsets.
 */
package com.app.client.ui.widget.layout;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends  RecyclerView.ItemDecoration {
	public int m_leftSpace = 0;
	public int m_rightSpace = 0;
	public int m_topSpace = 0;
	public int m_buttomSpace = 0;
	/**
	 * Set by setGroupModel; groupRowMaxCount is then how many leading positions count as the first
	 * row.
	 */
	public boolean isGroupModel = false;
	public int groupRowMaxCount = 0;
	public boolean m_topAdd=false;


	public SpacesItemDecoration(int leftSpace, int rightSpace, int topSpace, int buttomSpace){
		m_leftSpace = leftSpace;
		m_rightSpace = rightSpace;
		m_topSpace = topSpace;
		m_buttomSpace = buttomSpace;
	}

	public SpacesItemDecoration(int space){
		 m_buttomSpace = space;
		m_topSpace = space;
		m_rightSpace = space;
		m_leftSpace = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View child, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, child, parent, state);
		outRect.left=m_leftSpace;
		outRect.right=m_rightSpace ;
		outRect.bottom=m_buttomSpace;

		if(m_topAdd){
			outRect.top=m_topSpace;
		}else{
			if(isGroupModel){
				// the first row of a group gets no top space
				if(parent.getChildAdapterPosition(child) >= groupRowMaxCount) {
					outRect.top=m_topSpace;
				}
			}else{
				if(parent.getChildAdapterPosition(child)!=0) {
					outRect.top=m_topSpace;
				}
			}
		}
	}

	/**
	 * Leaves every gap at 0 until the setters are called.
	 */
	public SpacesItemDecoration(){

	}
	public void setButtomSpace(int s){
		m_buttomSpace = s;
	}
	public void setRightSpace(int s){
		m_rightSpace = s;
	}
	public void setLeftSpace(int s){
		m_leftSpace = s;
	}
	public void setTopSpace(int s){
		m_topSpace = s;
	}
	public void setGroupModel(int maxRowCount){
		isGroupModel = true;
		groupRowMaxCount = maxRowCount;
	}
	public void setTopAddSapce(boolean isTopAdd){
		m_topAdd = isTopAdd;
	}
}
