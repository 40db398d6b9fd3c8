/*
 * Implements a slide-to-confirm control. The view inflates R.layout.swipe into itself and, once
 * inflation finishes, parks the knob (buttonPart) at a left margin of one twentieth of the screen
 * width and places the label. Touches on the outer layout drag the knob by rewriting its left
 * margin. On release the knob either slides to the right edge and then triggers the handler's
 * confirm(), or slides back. button, screenSize and leftMargin are filled in onFinishInflate and
 * read by the touch listener and setInitialState, so they keep their defaults until inflation
 * completes.
 */
package com.prisania.easiwaydriver.android.CommonAPI.UIs;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisania.easiwaydriver.android.DriverApp.Utils.AnimationHandler;
import com.prisania.easiwaydriver.android.R;

public class SwipeButton extends RelativeLayout {
	private LinearLayout button = null;
	private float screenSize = 0;
	private float leftMargin = 0;
	private AnimationHandler handler = null;
	
	/**
	 * Each constructor inflates the layout with this view as the attached root and installs a
	 * default handler, whose text becomes the label in onFinishInflate.
	 */
	public SwipeButton(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.swipe, this, true);
		handler = new AnimationHandler("ssss");
	}

	public SwipeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.swipe, this, true);
		handler = new AnimationHandler("aaaa");
	}
	
	public SwipeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.swipe, this, true);
		handler = new AnimationHandler("dddd");
	
	}

	public SwipeButton(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		LayoutInflater.from(context).inflate(R.layout.swipe, this, true);
		handler = new AnimationHandler("sssss");
	}

	/**
	 * Swaps the confirm callback and relabels at once; the label's position is not recomputed here
	 * and stays where onFinishInflate placed it.
	 */
	public void setHandler(AnimationHandler handler) {
		this.handler = handler;

		TextView buttonContext = (TextView)findViewById(R.id.btnContext);
		buttonContext.setText(this.handler.text);
	}
	
	/**
	 * Puts the knob back at its resting margin; before onFinishInflate has run, leftMargin is
	 * still 0.
	 */
	public void setInitialState() {
		this.setMargins(button, (int)leftMargin, 0, 0, 0);
	}
	
	public void setDisable() {
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout);
		layout.setBackgroundColor((getResources().getColor(R.color.gray)));
	}
	
	/**
	 * Runs as the last step of XML inflation, when the child views exist but have not been laid
	 * out, so the getWidth() calls here return 0.
	 */
	public void onFinishInflate(){
		super.onFinishInflate();
		button = (LinearLayout)findViewById(R.id.buttonPart);
		
		TextView buttonContext = (TextView)findViewById(R.id.btnContext);
		buttonContext.setText(handler.text);
		
		Log.i("text size", Integer.toString(buttonContext.getLayoutParams().width));
		Log.i("text size", Integer.toString(buttonContext.getWidth()));
		
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		this.screenSize = displayMetrics.widthPixels;
		// One twentieth of the screen width is both the knob's resting margin and the lower bound
		// for dragging; a 1080 px wide screen gives 54 px.
		this.leftMargin = screenSize/20;
		
		float margin = (screenSize-(leftMargin+button.getWidth()))/2 - buttonContext.getWidth()/4;
		// Centres the label by treating each character as about leftMargin pixels wide: with 1080
		// px and a 6-character text, 540 - 54*6/2 = 378 px.
		float margin2 = screenSize/2 - leftMargin*handler.text.length()/2;
		
		setMargins(buttonContext, (int)margin2,0,0,0);
		setMargins(button, (int)leftMargin, 0, 0, 0);
		
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout);
		
		// An empty click listener still makes the layout clickable, so it takes ACTION_DOWN and
		// keeps receiving the following MOVE and UP events even though the touch listener returns
		// false.
		layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

            }
        });
		
		layout.setOnTouchListener(new OnSwipeTouchListener(){

			public boolean onSwipeLeft() {
				return true;
			}
			
			public boolean onSwipeRight() {
				Log.i("swipe", "right");
				return true;
			}
			
			public boolean onSwipeBottom() {
				return true;
			}
			
			public boolean onSwipeTop() {
				return true;
			}

		});
		
	}
	
	/**
	 * Applies the margins only when the view's layout params support them, and otherwise does
	 * nothing.
	 */
	public static void setMargins (View v, int l, int t, int r, int b) {
	    if (v.getLayoutParams() instanceof MarginLayoutParams) {
	        MarginLayoutParams p = (MarginLayoutParams) v.getLayoutParams();
	        p.setMargins(l, t, r, b);
	        v.requestLayout();
	    }
	}
	
	public class OnSwipeTouchListener implements OnTouchListener {

	    private final GestureDetector gestureDetector = new GestureDetector(new GestureListener());
	    /**
	     * Taken from leftMargin when the listener is built in onFinishInflate and never changed,
	     * so every drag is measured from the resting position.
	     */
	    float currentPosition = leftMargin;
	    float dx;
        
        public boolean onTouch(View v, MotionEvent event) {
        	
        	LayoutParams p = (LayoutParams) button.getLayoutParams();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
	            case MotionEvent.ACTION_DOWN:
	            	dx = event.getX();
	                break;
	            case MotionEvent.ACTION_MOVE:
	            	float x = event.getX();
	                // New margin = resting margin + finger travel, e.g. 54 + (400 - 100) = 354.
	                // Positions left of leftMargin or beyond screenSize are skipped, leaving the
	                // knob at its last accepted margin.
	                float temp = currentPosition + (x-dx);
	                if(	leftMargin <= temp &&
	                	screenSize >= temp) {
	                		p.leftMargin = (int) temp;
	                		button.requestLayout();
	                }
	                break;
	            case MotionEvent.ACTION_UP:
	            	// The framework recycles the event once it is dispatched, so the release x is kept.
	            	final float upX = event.getX();
	            
			        // The zero-distance translation only supplies 500 ms of frames.
			        // applyTransformation rewrites the knob's margin each frame: while above
			        // leftMargin it becomes (x - width/2)*(1 - t), so x 400, width 100 and t 0.5
			        // give 175; otherwise it snaps to leftMargin.
			        Animation back = new TranslateAnimation(0,0,0,0) {
			        	protected void applyTransformation(float interpolatedTime, Transformation t) {
			                Log.i("interpolated", Float.toString(interpolatedTime));
			                LayoutParams p = (LayoutParams) button.getLayoutParams();
			                if (p.leftMargin > leftMargin) {
			                	p.leftMargin = (int)((button.getX() - p.width/2)*(1-interpolatedTime));
			                } else {
			                	p.leftMargin = (int)leftMargin;
			                }
			                button.setLayoutParams(p);
			            }
			        };
			        back.setDuration(500);
			        
			        // Moves the knob from centred under the release point to the right screen
			        // edge. With screen 1080, upX 900 and width 100, the margin runs from 850 at t
			        // 0 to 1080 at t 1.
			        Animation confirm = new TranslateAnimation(0,0,0,0) {
			        	protected void applyTransformation(float interpolatedTime, Transformation t) {
			                LayoutParams p = (LayoutParams) button.getLayoutParams();

		                	if (p.leftMargin > leftMargin) {
		                		p.leftMargin = (int)(upX - p.width/2  + (screenSize-upX + p.width/2)*interpolatedTime);
		                	}

			                button.setLayoutParams(p);
			            }
			        };
			        confirm.setDuration(500);
			        
			        confirm.setAnimationListener(new Animation.AnimationListener() {
						
						public void onAnimationStart(Animation arg0) {
							Log.i("start", "start");
						}
						
						public void onAnimationRepeat(Animation arg0) {
							
						}
						
						// After the slide completes, the confirm callback runs and the knob
						// returns to its resting margin, ready for another swipe.
						public void onAnimationEnd(Animation arg0) {
							Log.i("end", "end");
							handler.confirm();
							LayoutParams p = (LayoutParams) button.getLayoutParams();
							p.leftMargin = (int)leftMargin;
							button.requestLayout();
						}
					});
			        
			        Log.i("button x", Float.toString(button.getX()));
			        
			        // Releasing past 70% of the screen width confirms, e.g. x above 756 on a 1080
			        // px screen.
			        if(button.getX() > screenSize * 0.7) {
			        	button.startAnimation(confirm);
			        } else {
			        	button.startAnimation(back);
			        }
	            	break;
	        }
	        
			// Returning false lets the layout's own touch handling, and with it the click
			// listener, see the same events.
			return false;
        }
	    
	    public boolean onSwipeRight() {
	        return false;
	    }
	    
	    public boolean onSwipeLeft() {
	        return false;
	    }
	    
	    public boolean onSwipeTop() {
	        return false;
	    }
	    
	    public boolean onSwipeBottom() {
	        return false;
	    }
	    
	    /**
	     * Classifies a fling by its dominant axis and calls the matching onSwipe method. A fling
	     * shorter than 100 px or slower than 100 px per second on that axis returns false.
	     */
	    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

	        private static final int SWIPE_THRESHOLD = 100;
	        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

            @Override
            public boolean onDown(MotionEvent e) {
                return super.onDown(e);
            }

            @Override
	        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	        	Log.i("fling", "fling");
            	boolean result = false;
	            try {
	                float diffY = e2.getY() - e1.getY();
	                float diffX = e2.getX() - e1.getX();
	                if (Math.abs(diffX) > Math.abs(diffY)) {
	                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
	                        if (diffX > 0) {
	                            result = onSwipeRight();
	                            
	                        } else {
	                            result = onSwipeLeft();
	                        }
	                    }
	                } else {
	                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
	                        if (diffY > 0) {
	                            result = onSwipeBottom();
	                        } else {
	                            result = onSwipeTop();
	                        }
	                    }
	                }
	            } catch (Exception exception) {
	                exception.printStackTrace();
	            }
	            return result;
	        }
	    }

	}
}
