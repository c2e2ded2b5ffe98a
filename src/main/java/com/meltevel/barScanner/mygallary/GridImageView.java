package com.meltevel.barScanner.mygallary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The gallery grid's cell image: square, as tall as its column is wide. */
public class GridImageView extends ImageView {

    public GridImageView(Context context) {
        super(context);
    }

    public GridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
