/*
 * Draws a sliding on/off switch from two background bitmaps and a slider bitmap, and drives it by
 * touch. loadBitmaps must run before the view is measured, drawn or touched, because onMeasure,
 * onDraw and onTouch all read the bitmap sizes. While a finger is down the slider follows the
 * touch x. On release, the side of the midpoint where the finger lifted sets checked, and the
 * listener is called only when checked actually changes.
 */
package com.taltanor.android.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taltanor.android.R;

public class MySlipSwitch extends View implements View.OnTouchListener{  
    /**
     * Slider rectangles for the on position (right edge) and off position (left edge). Only their
     * left edges are read when drawing.
     */
    private Rect onRect;
    private Rect offRect;  
    private boolean dragging = false;
    // 当前开关
    private boolean checked = false;
    private float currentX;
    // 开关改变时的监听器
    private OnSlipChangeListener listener;  
    /**
     * Set once a listener is given, and checked before the callback on release.
     */
    private boolean hasListener = false;
    private float downX;

    // 打开的背景图片
    private Bitmap switchOnBitmap;
    // 关闭的背景图片
    private Bitmap switchOffBitmap;
    // 滑块图片
    private Bitmap sliderBitmap;
    
    public MySlipSwitch(final Context context, final AttributeSet attrs){  
        super(context,attrs);  
        // 注册监听事件  
        setOnTouchListener(this);  
    }  
    
    public final void loadBitmaps() {
        // 加载图片资源   
        switchOnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bkg_switch);   
        switchOffBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bkg_switch);  //其实这张图片一样，可以肉眼看一下  
        sliderBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.btn_slip);  
        
        // Example: a 100-px background and a 40-px slider give onRect.left 60 and offRect.left 0.
        onRect = new Rect(switchOffBitmap.getWidth() - sliderBitmap.getWidth(),0,switchOffBitmap.getWidth(),sliderBitmap.getHeight());   
        offRect = new Rect(0,0,sliderBitmap.getWidth(),sliderBitmap.getHeight());
    }
    
    public final void setListener(final OnSlipChangeListener listener) {
        this.listener = listener;
        hasListener = true;
    }

    public final void setChecked(final boolean checked) {
        this.checked = checked;
    }

    @Override   
    protected void onDraw(final Canvas canvas){  
        super.onDraw(canvas);  
        Matrix matrix = new Matrix();  
        Paint paint = new Paint();  
        // The background is chosen from currentX, the last touch x, rather than from checked.
        float left;   

        //由当前位置来判断背景图片  
        if(currentX < (switchOnBitmap.getWidth() / 2)){   
            //背景图片为关时的图片  
            canvas.drawBitmap(switchOffBitmap, matrix, paint);   
        }else{   
            canvas.drawBitmap(switchOnBitmap, matrix, paint);   
        }   
        if(dragging){
            //拖动时滑块的位置  
            if(currentX > switchOnBitmap.getWidth()){
                left = switchOnBitmap.getWidth() - sliderBitmap.getWidth();
            }else{   
                // While dragging, the slider is centred on the finger. With a 40-px slider and x
                // at 70, left is 50.
                left = currentX - sliderBitmap.getWidth() / 2;   
            }  
        }else{   
            //未拖动时，由开关状态，来设定滑块位置   
            if(checked){
                left = onRect.left;
            }else{   
                left = offRect.left;
            }  
        }   
        // Clamps left to 0 through background width minus slider width, so the slider never leaves
        // the track. With 100 and 40, an x of 10 gives -10 and is clamped to 0.
        if(left < 0){   
            left = 0;
        }else if(left > switchOnBitmap.getWidth() - sliderBitmap.getWidth()){   
            left = switchOnBitmap.getWidth() - sliderBitmap.getWidth();   
        }   
        
        //画出滑块的位置   
        canvas.drawBitmap(sliderBitmap, left, 0, paint);  
    }   

    /**
     * Uses the background bitmap's size and ignores the parent's measure specs.
     */
    @Override   
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec){  
        //设置他的宽高，两个图片是一样大的  
        setMeasuredDimension(switchOnBitmap.getWidth(),switchOnBitmap.getHeight());  
    }   

    @Override  
    public boolean onTouch(final View v, final MotionEvent event){  
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:  
                // A press outside the bitmap returns false and starts no drag.
                if(event.getX() > switchOnBitmap.getWidth() || event.getY() > switchOnBitmap.getHeight()){
                    return false;
                }
                dragging = true;  
                downX = event.getX();
                currentX = downX; 
                break;  
            case MotionEvent.ACTION_MOVE:  
                currentX = event.getX();  
                break;  
            case MotionEvent.ACTION_UP:
                dragging = false;  
                final boolean lastChecked = checked;
                // The midpoint uses integer division. With a width of 100, a release at x 50
                // checks the switch and a release at 49.9 unchecks it.
                if(event.getX() >= (switchOnBitmap.getWidth() / 2)){
                    checked = true;
                }else{   
                    checked = false;   
                }   
                
                //产生了开关事件   
                if(hasListener && lastChecked != checked){
                    listener.onSlipChanged(checked);  
                }   
                break;   
            default:  
                break;   
        }   
        // Redraws after every event, including actions that fall through to default.
        invalidate(); //重画控件   
        return true;   
    }  
}
