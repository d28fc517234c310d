/*
 * Wallpaper browser screen. onCreate takes every field of R.raw as a picture, shows the pictures
 * as downsampled thumbnails in an ExGallery and shows the selected one larger in an ImageSwitcher.
 * Only the gallery's selection listener changes currentPosition and the large image: horizontal
 * flings on the switcher just move the gallery selection, and a tap opens a menu that saves the
 * picture at currentPosition or sets it as the wallpaper. The screen also hosts a banner ad,
 * reports resume and pause to MobclickAgent, and turns the back key into an exit dialog.
 */
package zgc.wallpaper.app003.racehorse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobclick.android.MobclickAgent;
import com.synelor.wallpaper.View.ExGallery;

import java.io.File;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

//主页面主处理
public class startActivity extends Activity implements
  ViewSwitcher.ViewFactory {

  // ImageSwitcher有对应图片的Vector
  Vector<GetRes.ResInfo> picList = new Vector<GetRes.ResInfo>();
  // 记住但前的position控制saveandsetwallpaper阀值有效化
  int currentPosition = 0;
  /**
   * Filled once in onCreate; its density scales the fling distance threshold.
   */
  DisplayMetrics dm = new DisplayMetrics();
  
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.main);
	    
	    // Must run before any fling can arrive, since onFling reads dm.density.
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
        //admob
        LinearLayout lladlayer = findViewById(R.id.lladlayer);
        // The banner goes into the lladlayer container, and a default request is loaded at once.
        AdView ad = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        lladlayer.addView(ad);
        AdRequest request = new AdRequest();
	    ad.loadAd(request);
     
		//取得资源
	    final GetRes su = new GetRes(this);
		// Replaces the list with one entry per public field of R.raw; a gallery position is an
		// index into this list. If the list is empty, the gallery shows nothing and every fling
		// fails the bounds check.
		picList = su.getDumpAllResourceIDs(R.raw.class);
		
        final ExGallery galleryThumb = findViewById(R.id.galleryThumb);
        final ImageSwitcher isShow = findViewById(R.id.isShow);
        // The factory makes the ImageSwitcher build its child views through makeView, so it must
        // be set before any setImageDrawable call.
        isShow.setFactory(this);
        isShow.setInAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in));
        isShow.setOutAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_out));
        final GestureDetector mGesture = new GestureDetector(
        		new android.view.GestureDetector.OnGestureListener() {
                // Returning false lets the touch listener hand ACTION_DOWN on to the view's own
                // handling, which is how a plain tap still reaches the click listener.
                public boolean onDown(MotionEvent e) {
                    return false;
                }
                
                public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX,
                        float velocityY) {
                    float deltx = e2.getX() - e1.getX();
                    // The threshold is 50 density-independent pixels: at density 2.0, a horizontal
                    // move of more than 100 px counts. A right swipe (positive delta) goes to the
                    // previous picture, and a left swipe goes to the next.
                    if (Math.abs(deltx) > (50 * dm.density)) {
                        // 获得左右动作。
                        int nPos = currentPosition;
                        if (deltx > 0) {
                            nPos -= 1;
                        } else {
                            nPos += 1;
                        }
                        // At position 0 a right swipe gives -1 and is ignored. setSelection fires
                        // onItemSelected, which updates currentPosition and the large image.
                        if (nPos >= 0 && nPos < picList.size()) {
                            galleryThumb.setSelection(nPos);
                        }
                    }
                    // Any fling is reported consumed, so lifting the finger after it does not also
                    // count as a click.
                    return true;
                }
                
                public void onLongPress(MotionEvent e) {
                	
                	
                }

                public boolean onScroll(MotionEvent e1, MotionEvent e2,
                        float distanceX, float distanceY) {
                    return true;
                }
                
                public void onShowPress(MotionEvent e) {
                	
                }
                public boolean onSingleTapUp(MotionEvent e) {
                	return false;
                }
            });
        
        //点击选择menu
        isShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                new AlertDialog.Builder(startActivity.this).setItems(
			    		  new String[] { 
			    		  getResources().getString(R.string.save), 
			    		  getResources()
			    		  .getString(R.string.set_wallpaper),
			    		  getResources().getString(android.R.string.cancel) 
			    	}, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			                // Item indexes follow the array order: 0 is save and 1 is set
			                // wallpaper. The cancel item at index 2 matches no case and just
			                // closes the list.
			                switch (which) {
			                	case 0:
									//保存SD卡
									String fn = Utility.SaveSDCard(
												picList.get(currentPosition).Id,
												startActivity.this);
									// A null file name is taken as a failed save.
									if (fn == null) {
										alert(getResources()
												.getString(
														R.string.alertsavefail));
									} else {
										// media scann
										Utility.MediaFileScan(fn, startActivity.this);
										String mes = getResources()
												.getString(
														R.string.alertsavesecc);
										// The success text carries a {sdcardfn} marker that is
										// replaced by the saved file name.
										mes = mes.replace("{sdcardfn}", fn);
										alert(mes);
									}
									break;
								case 1:
									//设置wallpaper
									try {
										// Decodes the resource at full size, unlike the half-size
										// preview. An IOException is only printed, and no failure
										// toast is shown.
										getApplicationContext()
												.setWallpaper(
														BitmapFactory.decodeResource(
																getResources(),
																picList.get(currentPosition).Id));
										alert(getResources()
												.getString(
														R.string.alertsetwallpapersecc));
									} catch (IOException e) {
										e.printStackTrace();
									}
									break;	
			                  case DialogInterface.BUTTON_POSITIVE:
			                	    //do nothing;
			                      break;
    			              case DialogInterface.BUTTON_NEGATIVE:
    						      break;
			                  }
						      
						      }
	    		  		  }).show();
            }
        });
        
        // The gesture detector's result decides whether the view's own click handling also sees
        // the event.
        isShow.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent ev) {
                return mGesture.onTouchEvent(ev);
            }
        });
        

		//设定adapter
		galleryThumb.setAdapter(new picDataAdapter(this));
		//设定选中
        galleryThumb.setOnItemSelectedListener(
             new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(
                		AdapterView<?> parent,
                        View view, int position, long id) {
                    // Only this listener writes currentPosition; the fling handler and the menu
                    // actions read it.
                    currentPosition = position;
                    
                    // With inSampleSize 2, width and height are halved, so a 960x800 image decodes
                    // to 480x400 with a quarter of the pixels.
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    // 设定内存不够时的余地系数：2
                    o.inSampleSize = 2;

                    final Bitmap bMap = 
                    	BitmapFactory
                    	 .decodeResource(getResources(),
                    			picList.get(position).Id,o);

                    // The switcher moves the drawable into its other child and runs the fade out
                    // and fade in animations.
                    isShow.setImageDrawable(new BitmapDrawable(bMap));

                }
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        
        //加载提示
        galleryThumb.postDelayed(new Runnable(){
            public void run() {
                // Posted on the gallery with a 300 ms delay, so the usage hint appears shortly
                // after onCreate returns.
                alert(R.string.alertmethod);
            }
        }, 300);
        
	}
	
	
	/**
	 * Short toast centred on screen; this overload takes ready-made text, and the one below takes
	 * a string resource id.
	 */
	private void alert(String mess){
		
	    Toast toast = Toast.makeText(startActivity.this, mess,Toast.LENGTH_SHORT);
	    toast.setGravity(Gravity.CENTER, 0, 0);
	    toast.show();
		
	}
	
	private void alert(int stringId){
		
	    Toast toast = Toast.makeText(startActivity.this, getString(stringId),Toast.LENGTH_SHORT);
	    toast.setGravity(Gravity.CENTER, 0, 0);
	    toast.show();
		
	}
	
	//gallery重用
    class picDataAdapter extends BaseAdapter {

        private Context mContext;
        private android.view.LayoutInflater mInflater;

        public picDataAdapter(Context ctx) {
            mContext = ctx;
            mInflater = LayoutInflater.from(ctx);
        }

        /**
         * The count follows picList, which stays fixed after onCreate.
         */
        public int getCount() {
            return picList.size();
        }

        /**
         * No item objects or stable ids are exposed; the selection listener works from the
         * position alone.
         */
        public Object getItem(int position) {
            return null;
        }
        public long getItemId(int position) {
            return 0;
        }
        public View getView(int position, View convertView,
                ViewGroup parent) {
            ViewHolder holder;
            // A view is inflated only when none is recycled, and its holder travels in the view's
            // tag for reuse.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.gallery_item,
                        null);
                // The thumbnail is forced to 120x120 raw pixels, not density-scaled units.
                holder = new ViewHolder();
                holder.img = convertView
                        .findViewById(R.id.ItemImage);
                // gallery缩列图大小
                holder.img.setLayoutParams(new RelativeLayout.LayoutParams(120,120));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView
                        .getTag();
            }
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With a factor of 8, each side shrinks eightfold, e.g. 960x800 becomes 120x100. The
            // decode runs on every getView call, with no cache.
            o.inSampleSize = 8;
            final Bitmap bMap = BitmapFactory
                    .decodeResource(mContext.getResources(),
                    		picList.get(position).Id,o);
            
            holder.img.setImageBitmap(bMap);
            return convertView;
        }
    }

    // viewholder
    class ViewHolder {
        ImageView img;
    }


	//imageswitcher
    public View makeView() {
        // The ImageSwitcher calls this for each child it needs; the child fills its frame and fits
        // the picture inside it on black.
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        return imageView;
    }
    
    @Override
    public void onResume() {
      super.onResume();
      // Paired with the onPause call below, so MobclickAgent sees each time the screen is shown
      // and left.
      MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
      super.onPause();
      MobclickAgent.onPause(this);
    }

    
    //按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	 boolean b = false;

         // Only the first down event of a back press opens the dialog and is reported handled.
         // Other keys and repeats return false without calling the superclass.
         if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
         {
    	       dialog();
             b = true;
         }
         return b;
    }
    
    //退出对话框
    protected void dialog() {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    Random r = new Random(System.currentTimeMillis());
	    
	    //review
	    builder.setNeutralButton(R.string.review,new DialogInterface.OnClickListener() { 
	        public void onClick(DialogInterface dialog, int which) { 
	        	
	  	        // The review button opens this package's store page through a market: URI, leaving
	  	        // the dialog in place.
	  	        Uri uri = Uri.parse("market://details?id=" + getPackageName());  
	        	Intent it = new Intent(Intent.ACTION_VIEW, uri);  
	        	startActivity(it);        	
	        	
	        } 
	    });  
	    
	    
	    builder.setMessage(getString(R.string.alertexitreview));
	    builder.setIcon(R.drawable.icon);
	    builder.setTitle(android.R.string.dialog_alert_title);
	    builder.setPositiveButton(android.R.string.ok,
	            new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		                
		        		File dir = getCacheDir();
		        		if (dir != null && dir.isDirectory()) {
		        		}

		                // OK dismisses the dialog and then closes the activity; cancel only
		                // dismisses it.
		                finish();
		            }
	    }); 
	    builder.setNegativeButton(android.R.string.cancel,
	            new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            // 无操作，不退出
	            dialog.dismiss();
	            
	        }
	    });
	    // 并显示对话框
	    builder.create().show();
    }
}
