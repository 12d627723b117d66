/*
 * Loads one photo into a CollageView, lays a chosen frame image over it, and lets the user move,
 * scale and turn photo layers by touch, add more photo layers, apply pixel effects and save the
 * composed layout as a JPEG that can then be shared. The field btm holds the working photo: each
 * effect task reads it on a worker thread, replaces it with a new bitmap, and shows the result in
 * onPostExecute. The effect panel snapshots btm into nor_btm so the normal button can undo back to
 * that point. Panel changes set current_pannel first, then hide the visible panel; the hide
 * animation's end listener shows whichever panel current_pannel names. Share reads the file that
 * the last save wrote.
 */
package com.ixlemex.BedroomFrames;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.ixlemex.BedroomFrames.imageview.AppConfigs;
import com.ixlemex.BedroomFrames.imageview.StorageUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import ru.photoeditor.ConvolutionMatrix;
import ru.photoeditor.filtres.EmbossFilter;
import ru.photoeditor.filtres.NoiseFilter;
import ru.photoeditor.filtres.SolarizeFilter;

/**
 * Every registered button routes to the single onClick below, which switches on the view id.
 */
public class FramePlusPicture extends Activity implements View.OnClickListener{
	CollageView view;
	ImageView frame_view,title;
	Button btn_frame,btn_effect,btn_save,btn_share,btn_frame1,btn_frame10,btn_frame11,btn_frame12,btn_frame13;
	Button btn_frame14,btn_frame15,btn_frame16,btn_frame17,btn_frame18,btn_frame19,btn_frame20,btn_frame21,btn_frame22;
	Button btn_frame23,btn_frame24,btn_frame25,btn_frame26,btn_frame2,btn_frame3,btn_frame4,btn_frame5,btn_frame6,btn_frame7;
	Button btn_frame8,btn_frame9,btn_normal;
	/*effect buttons*/
	Button btn_corner,btn_bright,addnet,btn_sktech,btn_blure,btn_emboss,add_more,btn_noise,btn_solorize;
	LinearLayout main_panel,footer;
	RelativeLayout effect_panel,frame_panel;
	ViewGroup currentPanel;
	Animation slideDown,slideUp;
	/**
	 * Names the three toolbars; only one is visible at a time.
	 */
	private enum PANEL{MAIN,FRAME,EFFECT};
	/**
	 * Panel that should be on screen. onBackPressed reads it, and the slideDown listener shows it
	 * when a hide animation ends.
	 */
	private PANEL current_pannel;
	private Uri output_uri;
	int contextMode;
	/**
	 * Working photo bitmap, null until the decode started in onCreate finishes. Effect tasks
	 * assign a new bitmap here from worker threads.
	 */
	Bitmap btm;
	/**
	 * Reference to btm taken when the effect panel opens. It is what the normal button restores.
	 */
	Bitmap nor_btm;
	boolean canDone;
	/**
	 * Static bitmap read by every sepia variant except the simple one.
	 */
	public static Bitmap baseBmp;
	Button btn_sepia;
	private Uri selected_uri;

	 /**
	  * Both matrices are shared by every view using MultiTouchListener. savedMatrix holds the
	  * placement at the start of the current gesture step, and matrix is the placement being
	  * built.
	  */
	 private Matrix matrix = new Matrix();
	 private Matrix savedMatrix = new Matrix();
	 
	 private static final int NONE = 0;
	 private static final int DRAG = 1;
	 private static final int ZOOM = 2;
	 /**
	  * Gesture state: NONE ignores moves, DRAG translates, ZOOM scales and rotates.
	  */
	 private int mode = NONE;
	   private PointF start = new PointF();
	   private PointF mid = new PointF();
	   /**
	    * Finger spacing when the second finger went down; the divisor for the zoom scale.
	    */
	   private float oldDist = 1f;

	   /**
	    * Angle of the two-finger line when the second finger went down; later angles are measured
	    * against it.
	    */
	   private float oldRot = 0f;
	   private float newRot = 0f;
	   
	   private float[] lastEvent = null;
	   
	/**
	 * Last brightness offset used, in the range -100 to 100 (see BrightnessTask).
	 */
	int currBright = 0;
	int currBoost = 0;

	private OpenBitmapAsyncTask openTask;

	private ProgressDialog progress;

	ProgressBar progress_bar;
	private String selected_photo;
	private String edited_photo;
	/**
	 * Target file chosen by the save button. Share builds its Uri from this, so sharing works only
	 * after a save has set it.
	 */
	private File saveLocation;
	/**
	 * The five sepia variant labels, the same strings sepiaTask compares against.
	 */
	String[] sep;
	

	InterstitialAd mInterstitialAd;
	

	/**
	 * Distance between the first two pointers, for example (0,0) and (30,40) give 50.
	 */
	private float spacing(MotionEvent event) {
	   double x = event.getX(0) - event.getX(1);
	   double y = event.getY(0) - event.getY(1);
	   return (float)Math.sqrt(x * x + y * y);
	}

	/**
	 * Midpoint of the first two pointers, for example (0,0) and (30,40) give (15,20). It is used
	 * as the pivot for scaling and turning.
	 */
	private void midPoint(PointF point, MotionEvent event) {
	   float x = event.getX(0) + event.getX(1);
	   float y = event.getY(0) + event.getY(1);
	   point.set(x / 2, y / 2);
	}


	/**
	 * Angle of the vector from pointer 1 to pointer 0, in degrees from atan2. For example, dx 0
	 * and dy 10 give 90. Only differences between two such angles are used.
	 */
	private float rotation(MotionEvent event) {
	   double delta_x = (event.getX(0) - event.getX(1));
	   double delta_y = (event.getY(0) - event.getY(1));
	   double radians = Math.atan2(delta_y, delta_x);
	   return (float)Math.toDegrees(radians);
	}

	
	/**
	 * Container whose drawing saveToFile captures. Added photo layers are inserted into it.
	 */
	FrameLayout framelayout;
	   
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_plus_picture);
		initialize();
		
		progress_bar = (ProgressBar) findViewById(R.id.progressBar);


        Adsmanager admanager = new Adsmanager(getBaseContext(),this);
		admanager.showAdmobIntertitial();
		admanager.requestNewInterstitial();
		
		
		  /*loading selected photo*/
        Intent intent = getIntent();
        String action = intent.getAction();
        String type  = intent.getType();
        
        if ( action != null && action.equals(Intent.ACTION_SEND))
            {
                if ( type.startsWith("image/") || type.startsWith("*/*"))
                {
                    Bundle b = intent.getExtras();
                    if (b != null )
                    {
                        if ( b.containsKey(Intent.EXTRA_STREAM))
                        {
                            Uri uri =(Uri)b.get(Intent.EXTRA_STREAM);
                            selected_photo = StorageUtils.getPathFromUri(uri,this);
                        }
                    }
                }
            }

           else if(action != null && (intent.ACTION_VIEW.equals(action) || intent.ACTION_EDIT.equals(action) || intent.ACTION_PICK.equals(action) ))
                   {
                        Uri uri = intent.getData();
                        if (uri != null )
                        {
                            selected_photo = StorageUtils.getPathFromUri(uri,this);
                        }
                    }
                      else
                           {
                   		        
                            selected_photo = getIntent().getExtras().getString("SELECTED_PHOTO");
                          }
           // A null or empty path skips loading entirely, so btm stays null and the effect button
           // does nothing.
           if ( selected_photo != null && ! selected_photo.equals("")) {
	            
	             File select_f = new File(selected_photo);      
	             selected_uri  = Uri.fromFile(select_f);
	             // The edited copy's path is the cache directory plus the source file's own name,
	             // for example a photo named a.jpg maps to <cache>/a.jpg.
	             edited_photo = StorageUtils.getCacheDirectory().getPath()+"/"+select_f.getName();
	             File edited_f = new File(edited_photo);
	             output_uri = Uri.fromFile(edited_f);
	             openTask = new OpenBitmapAsyncTask.Builder(this,selected_photo).setImageView(view).setRequestSize(AppConfigs.getInstance().deviceWidth, AppConfigs.getInstance().deviceHeight).setProgress(progress).setOnOpenedListener(new OpenBitmapAsyncTask.OnOpenedListener() {
					@Override
					public void onOpened(Bitmap bitmap) {
						btm = bitmap;
						view.setImageBitmap(btm);
					}
				}).build();
	             // The decode runs on a worker thread, so this screen shows at once; btm and the
	             // photo are set when it ends. If it fails, btm stays null.
	             openTask.execute();
	                Log.v("Selected",selected_photo);
	        }
		 
	
		sep = new String[5];
		sep[0] =getString(R.string.simplesepia);
		sep[1] =getString(R.string.brightsepia);
		sep[2] =getString(R.string.greensepia);
		sep[3] =getString(R.string.bluesepia);
		sep[4] =getString(R.string.redsepia);

		// slideDown plays while a panel is hidden, and slideUp plays while one is shown.
		slideDown = AnimationUtils.loadAnimation(this, R.anim.disappear);			
		slideUp = AnimationUtils.loadAnimation(this, R.anim.appear);
		slideDown.setAnimationListener(new Animation.AnimationListener() {			
			@Override
			public void onAnimationStart(Animation animation) {}			
			@Override
			public void onAnimationRepeat(Animation animation) {}			
			@Override
			public void onAnimationEnd(Animation animation) {
				ShowPannel(current_pannel);
			}
		});
		frame_panel=(RelativeLayout)findViewById(R.id.frame_pannel);
		main_panel=(LinearLayout)findViewById(R.id.mpanel);
		effect_panel=(RelativeLayout)findViewById(R.id.effect_pannel);
		// The screen starts on the main toolbar.
		currentPanel = main_panel;
		current_pannel = PANEL.MAIN;
		
		view = (CollageView)findViewById(R.id.imageview1);
		// Lets the main photo be dragged, pinched and turned with the shared matrices.
		view.setOnTouchListener(new MultiTouchListener());
        frame_view = (ImageView)findViewById(R.id.frame_imageview);
        // frame1 is the frame shown until the user picks another.
        frame_view.setBackgroundResource(R.drawable.frame1);
		
		
	     // The decode is usually still running here, so btm is normally null at this point and
	     // onOpened sets the real image later.
	     view.setImageBitmap(btm);
 
		 framelayout = (FrameLayout)findViewById(R.id.fram_linear_layout);
	}
	/**
	 * Looks up the footer and the toolbar, effect and frame buttons, and registers this activity
	 * as their click listener. It must run after setContentView.
	 */
	private void initialize() {
		footer = (LinearLayout) findViewById(R.id.footer);
		/*Initialize Buttons*/
		btn_frame =(Button)findViewById(R.id.frame);
		btn_normal =(Button)findViewById(R.id.btn_normal);
		btn_effect=(Button)findViewById(R.id.effect);
		btn_blure = (Button)findViewById(R.id.blure);
		btn_bright = (Button)findViewById(R.id.bright);
		btn_sktech = (Button)findViewById(R.id.sktch);
		btn_noise = (Button)findViewById(R.id.btn_noise);
		btn_solorize = (Button) findViewById(R.id.solaries);
		btn_emboss = (Button) findViewById(R.id.btn_embose);
		add_more = (Button) findViewById(R.id.addmore);
		addnet = (Button)findViewById(R.id.addinternet);
		addnet.setOnClickListener(this);
		btn_sepia = (Button)findViewById(R.id.sepia);
		btn_save = (Button)findViewById(R.id.save);
		btn_share = (Button)findViewById(R.id.share);
		btn_frame1 =(Button)findViewById(R.id.frame1);
		btn_frame2 =(Button)findViewById(R.id.frame2);
		btn_frame3 =(Button)findViewById(R.id.frame3);
		btn_frame4 =(Button)findViewById(R.id.frame4);
		btn_frame5 =(Button)findViewById(R.id.frame5);	
		btn_frame6 =(Button)findViewById(R.id.frame6);
		btn_frame7 =(Button)findViewById(R.id.frame7);
		btn_frame8 =(Button)findViewById(R.id.frame8);
		btn_frame9 =(Button)findViewById(R.id.frame9);
		btn_frame10 =(Button)findViewById(R.id.frame10);
		btn_frame11 =(Button)findViewById(R.id.frame11);
		btn_frame12 =(Button)findViewById(R.id.frame12);
		btn_frame13 =(Button)findViewById(R.id.frame13);
		btn_frame14 =(Button)findViewById(R.id.frame14);
		btn_frame15 =(Button)findViewById(R.id.frame15);
		btn_frame16 =(Button)findViewById(R.id.frame16);
		btn_frame17 =(Button)findViewById(R.id.frame17);
		btn_frame18 =(Button)findViewById(R.id.frame18);
		btn_frame19 =(Button)findViewById(R.id.frame19);
		btn_frame20 =(Button)findViewById(R.id.frame20);
		btn_frame21 =(Button)findViewById(R.id.frame21);
		btn_frame22 =(Button)findViewById(R.id.frame22);
		btn_frame23 =(Button)findViewById(R.id.frame23);
		btn_frame24 =(Button)findViewById(R.id.frame24);
		btn_frame25 =(Button)findViewById(R.id.frame25);
		/*Set Button OnClick Listener*/
		btn_frame.setOnClickListener(this);
		btn_effect.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_sepia.setOnClickListener(this);
		btn_bright.setOnClickListener(this);
		btn_sktech.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_blure.setOnClickListener(this);
		btn_solorize.setOnClickListener(this);
		btn_noise.setOnClickListener(this);
		btn_emboss.setOnClickListener(this);
		add_more.setOnClickListener(this);
		btn_frame1.setOnClickListener(this);
		btn_frame2.setOnClickListener(this);
		btn_frame3.setOnClickListener(this);	
		btn_frame4.setOnClickListener(this);
		btn_frame5.setOnClickListener(this);
		btn_frame6.setOnClickListener(this);
		btn_frame7.setOnClickListener(this);
		btn_frame8.setOnClickListener(this);
		btn_frame9.setOnClickListener(this);
		btn_frame10.setOnClickListener(this);
		btn_frame11.setOnClickListener(this);
		btn_frame12.setOnClickListener(this);
		btn_frame13.setOnClickListener(this);
		btn_frame14.setOnClickListener(this);
		btn_frame15.setOnClickListener(this);
		btn_frame16.setOnClickListener(this);
		btn_frame17.setOnClickListener(this);
		btn_frame18.setOnClickListener(this);
		btn_frame19.setOnClickListener(this);
		btn_frame20.setOnClickListener(this);
		btn_frame21.setOnClickListener(this);
		btn_frame22.setOnClickListener(this);
		btn_frame23.setOnClickListener(this);
		btn_frame24.setOnClickListener(this);
		btn_frame25.setOnClickListener(this);
		btn_normal.setOnClickListener(this);
	}
	/**
	 * Adds value to each of R, G and B, clamping to 0..255 and keeping alpha. The result goes into
	 * a mutable copy, so src is left unchanged. For example, R 250 with value 20 becomes 255, and
	 * G 30 with value -40 becomes 0. offset stays 0, so only value shifts the channels.
	 */
	public static Bitmap doBrightness(Bitmap src, int value) {
		// image size
		int width = src.getWidth();
		int height = src.getHeight();
		// create output bitmap
		Bitmap bmOut = src.copy(src.getConfig(), true);
		  
		// color information
		int A, R, G, B;
		int pixel;
		int offset=0;
		// scan through all pixels
		for(int x = 0; x < width; ++x) {
		    for(int y = 0; y < height; ++y) {
		        // get pixel color
		        pixel = src.getPixel(x, y);
		        A = Color.alpha(pixel);
		        R = Color.red(pixel);
		        G = Color.green(pixel);
		        B = Color.blue(pixel);
		          
		        // increase/decrease each channel
		        R += offset + value;
		        if(R > 255) { R = 255; }
		        else if(R < 0) { R = 0; }
		  
		        G += offset + value;
		        if(G > 255) { G = 255; }
		        else if(G < 0) { G = 0; }
		  
		        B += offset + value;
		        if(B > 255) { B = 255; }
		        else if(B < 0) { B = 0; }
		          
		        // apply new pixel color to output bitmap
		        bmOut.setPixel(x, y, Color.argb(A, R, G, B));
		    }
		}
		  
		// return final image
		return bmOut;
	}
	/**
	 * Scales one channel by (1 + percent), where type 1 is red, 2 is green and 3 is blue, and caps
	 * it at 255. Any other type copies the pixels unchanged. For example, R 200 with percent 0.5
	 * gives 300, capped to 255.
	 */
	public static Bitmap boost(Bitmap src, int type, float percent) {
		
		int width = src.getWidth();
		int height = src.getHeight();
		int pixel;
		

		Bitmap bmOut = src.copy(src.getConfig(), true);
		// color information
		int A, R, G, B;
		
		for(int x = 0; x < width; ++x) {
		    for(int y = 0; y < height; ++y) {
		        // get pixel color
		        pixel = src.getPixel(x, y);
		        A = Color.alpha(pixel);
		        R = Color.red(pixel);
		        G = Color.green(pixel);
		        B = Color.blue(pixel);
		        if(type == 1) {
		            R = (int)(R * (1 + percent));
		            if(R > 255) R = 255;
		        }
		        else if(type == 2) {
		            G = (int)(G * (1 + percent));
		            if(G > 255) G = 255;
		        }
		        else
		            if(type == 3) {
		                B = (int)(B * (1 + percent));
		                if(B > 255) B = 255;
		            }
		        bmOut.setPixel(x, y, Color.argb(A, R, G, B));
		    }

		}
		return bmOut;
	}
	/**
	 * Replaces each pixel with its luminance, a weighted sum whose weights add up to 1, so the
	 * result stays within 0..255. For example, pure red (255,0,0) becomes about 76 on every
	 * channel. Alpha is kept.
	 */
	public static Bitmap doGreyscale(Bitmap src)
	{
	    // constant factors
	    final double GS_RED = 0.299;
	    final double GS_GREEN = 0.587;
	    final double GS_BLUE = 0.114;

	    // create output bitmap
	    Bitmap bmOut =  src.copy(src.getConfig(),true);
	    
	    // pixel information
	    int A, R, G, B;
	    int pixel;

	    // get image size
	    int width = src.getWidth();
	    int height = src.getHeight();

	    // scan through every single pixel
	    for(int x = 0; x < width; ++x) {
	        for(int y = 0; y < height; ++y) {
	            // get one pixel color
	            pixel = src.getPixel(x, y);
	            // retrieve color of all channels
	            A = Color.alpha(pixel);
	            R = Color.red(pixel);
	            G = Color.green(pixel);
	            B = Color.blue(pixel);
	            // take conversion up to one single value
	            R = G = B = (int)(GS_RED * R + GS_GREEN * G + GS_BLUE * B);
	            // set new pixel color to output bitmap
	            bmOut.setPixel(x, y, Color.argb(A, R, G, B));
	        }
	    }

	    // return final image
	    return bmOut;
	}
	/**
	 * Turns each pixel grey, then adds depth times a per-channel factor, capping at 255. For
	 * example, grey 100 with depth 50 and red 0.5 gives R = 125, while a blue factor of 0.0 leaves
	 * B at 100. Compound assignment truncates the double sum back to int.
	 */
	public static Bitmap createSepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
		// image size
		int width = src.getWidth();
		int height = src.getHeight();
		// create output bitmap
		Bitmap bmOut = src.copy(src.getConfig(), true);
		// constant grayscale
		final double GS_RED = 0.3;
		final double GS_GREEN = 0.59;
		final double GS_BLUE = 0.11;
		// color information
		int A, R, G, B;
		int pixel;

		// scan through pixels
		for(int x = 0; x < width; ++x) {
		   for(int y = 0; y < height; ++y) {
		      // get pixel color
		      pixel = src.getPixel(x, y);
		      // get color on each channel
		      A = Color.alpha(pixel);
		      R = Color.red(pixel);
		      G = Color.green(pixel);
		      B = Color.blue(pixel);
		      // apply grayscale sample
		      B = G = R = (int)(GS_RED * R + GS_GREEN * G + GS_BLUE * B);

		      // apply intensity level for sepia-toning on each channel
		      R += (depth * red);
		      if(R > 255) { R = 255; }

		      G += (depth * green);
		      if(G > 255) { G = 255; }

		      B += (depth * blue);
		      if(B > 255) { B = 255; }

		      // set new pixel color to output image
		      bmOut.setPixel(x, y, Color.argb(A, R, G, B));
		   }
		}
		// Requests a collection after the full-size copy has been built.
		System.gc();
		// return final image
		return bmOut;
	}
	/**
	 * A 3x3 Gaussian kernel whose weights sum to 16, the value set as Factor, with no offset.
	 */
	public static Bitmap applyGaussianBlur(Bitmap src) {
		double[][] GaussianBlurConfig = new double[][] {
		      { 1, 2, 1 },
		      { 2, 4, 2 },
		      { 1, 2, 1 }
		};
		ConvolutionMatrix convMatrix = new ConvolutionMatrix(3);
		convMatrix.applyConfig(GaussianBlurConfig);
		convMatrix.Factor = 16;
		convMatrix.Offset = 0;
		return ConvolutionMatrix.computeConvolution3x3(src, convMatrix);
		         
	}
	/**
	 * Convolves a copy of src with a 3x3 kernel whose weights sum to 0, so a flat area sums to 0
	 * before the Offset of 255 is applied. sketchTask greyscales the image before calling this.
	 */
	public static Bitmap blackSketh(Bitmap src)
	{
	    Bitmap bmOut =  src.copy(src.getConfig(),true);
	    double[][] EdgeDetectionConfig = new double[][] {
	      { -1, 0, -1 },
	      { 0, 4, 0 },
	      {-1, 0, -1 }
	};
	    ConvolutionMatrix convMatrix = new ConvolutionMatrix(3);
	    convMatrix.applyConfig(EdgeDetectionConfig);
	    convMatrix.Factor = 1;
	    convMatrix.Offset = 255;
	    
	    return ConvolutionMatrix.computeConvolution3x3(  bmOut, convMatrix);
	}

	
	/*save to file*/
	private void saveToFile(){
	    
		try{
			
			Bitmap  b = Bitmap.createBitmap( framelayout.getWidth(),  framelayout.getHeight(), Bitmap.Config.RGB_565);
			Canvas c = new Canvas(b);
			
			framelayout.draw(c);
			
			 b=Bitmap.createScaledBitmap( b ,frame_view.getWidth(),frame_view.getHeight(),false);
		          FileOutputStream out = new FileOutputStream(saveLocation);
		          try {
		        b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		         out.flush();
		          } finally {
		         out.close();
		          }
		        Log.v("File Saved to",saveLocation.getPath());
		       Toast.makeText(getBaseContext(),"Image Save to Bedroom_Frames",Toast.LENGTH_LONG).show();
		         }catch (FileNotFoundException e) {
		        	 e.printStackTrace();
		             Toast.makeText(getBaseContext(),"Error Saving Image Check SD card!",Toast.LENGTH_LONG).show();
		           } catch (IOException e) {
		        	   e.printStackTrace();
		               Toast.makeText(getBaseContext(),"Error Saving Image Check SD card!",Toast.LENGTH_LONG).show();
		           }
	}
	@Override
	public void onBackPressed() {
		if (this.current_pannel == PANEL.MAIN) {
			Intent i = new Intent(this,SecondActivity.class);
               startActivity(i);
               finish();
               super.finish();
		}
		else if (this.current_pannel == PANEL.FRAME) {
			current_pannel = PANEL.MAIN;
			HidePannel(PANEL.FRAME);
		}
		else if (this.current_pannel == PANEL.EFFECT) {
			current_pannel = PANEL.MAIN;
			HidePannel(PANEL.EFFECT);
		}
	}

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			// Picks another image from the media store. Request code 156 is handled in
			// onActivityResult, which adds the image as a new movable layer.
			case R.id.addmore:{
				Intent MyIntent = new Intent();
				MyIntent.setData(Uri.parse("content://media/external/images/media"));
				MyIntent.setAction(Intent.ACTION_PICK);
				startActivityForResult(MyIntent, 156);
			}
				
				break;
			case R.id.frame:{

				// current_pannel is set before hiding so the animation listener shows the frame
				// panel.
				current_pannel = PANEL.FRAME ;
				HidePannel(PANEL.MAIN);
				
			}
				
				break;
			case R.id.effect:
				// With no photo yet, or none decoded, the effects have no btm to work on.
				if (btm == null) break;
				current_pannel = PANEL.EFFECT ;
				HidePannel(PANEL.MAIN);
				// Each effect task reassigns btm rather than this field, so nor_btm keeps the
				// bitmap as it was when the panel opened. Reopening the panel takes a fresh
				// snapshot.
				nor_btm=btm; 			
				break;
	case R.id.save:{
				
				// The timestamped name never ends in .jpeg, so the suffix is always appended,
				// giving for example Image<millis>.jpeg.
				String filename ="Image"+System.currentTimeMillis();
				if(!filename.toLowerCase().endsWith(".jpeg"))
				{
					filename+=".jpeg";
				}
				final File folder = StorageUtils.getPublicDirectiry();
				saveLocation = new File(folder, filename);
				// An existing file is overwritten only if the user taps Yes; No just closes the
				// dialog.
				if (saveLocation.exists()) {
					new AlertDialog.Builder(FramePlusPicture.this)
						.setMessage("The file name : "+filename+" is exist. Do you want overwrite it?")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {					
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								saveToFile();
							}
						})
						.setNegativeButton("No", new DialogInterface.OnClickListener() {						
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.create()
						.show();
				} else {
					saveToFile();
				}
			 }
			
			break;
	case R.id.share:
		// Shares the file from the last save as image/jpeg through a chooser. Any exception while
		// building or starting the share is reported as the Save Image First toast.
		try{
			   Uri imageUri = Uri.fromFile(saveLocation);
			Intent shareIntent  = new Intent();
		       shareIntent.setAction(Intent.ACTION_SEND);
		       shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			shareIntent.setType("image/jpeg" );
			startActivity(Intent.createChooser(shareIntent, "Share Image"));
			}catch(Exception e)
			{
				e.printStackTrace();
				Toast.makeText(getBaseContext(),"Save Image First!",Toast.LENGTH_SHORT).show();
			}
			
			break;
	
	case R.id.addinternet:
		// Opens the online frame grid. Request code 103 is handled in onActivityResult.
		Intent i = new Intent(this,GridViewActivity.class);
		startActivityForResult(i,103);
		break;
	case R.id.frame1:
		
		 // Each frame button sets its drawable as the background and clears the image. This
		 // removes any frame that Picasso loaded into the image slot from the online grid.
		 frame_view.setBackgroundResource(R.drawable.frame1);
		 frame_view.setImageBitmap(null);
		 frame_view.invalidate();
		
		break;
	case R.id.frame2:
		
		 frame_view.setBackgroundResource(R.drawable.frame2);
		 frame_view.setImageBitmap(null);
		 frame_view.invalidate();
		break;
	case R.id.frame3:
		
		 frame_view.setBackgroundResource(R.drawable.frame3);
		 frame_view.setImageBitmap(null);
		 frame_view.invalidate();
		break;
	case R.id.frame4:
		
		 frame_view.setBackgroundResource(R.drawable.frame4);
		 frame_view.setImageBitmap(null);
		 frame_view.invalidate();
		break;
	case R.id.frame5:
		
		 frame_view.setBackgroundResource(R.drawable.frame5);
		 frame_view.setImageBitmap(null);
		 frame_view.invalidate();
		break;
	case R.id.frame6:
		
		 frame_view.setBackgroundResource(R.drawable.frame6);
		 frame_view.setImageBitmap(null);
		 frame_view.invalidate();
		break;
	case R.id.frame7:
		
		 frame_view.setBackgroundResource(R.drawable.frame7);
		 frame_view.setImageBitmap(null);
		 frame_view.invalidate();
		break;
	case R.id.frame8:
		
		 frame_view.setBackgroundResource(R.drawable.frame8);
		 frame_view.setImageBitmap(null);
		 frame_view.invalidate();
		break;
	case R.id.frame9:
		
		frame_view.setBackgroundResource(R.drawable.frame9);
		frame_view.setImageBitmap(null);
		frame_view.invalidate();
		break;
	case R.id.frame10:
		
		frame_view.setBackgroundResource(R.drawable.frame10);
		frame_view.setImageBitmap(null);
		frame_view.invalidate();
		break;
	case R.id.frame11:
		
		frame_view.setBackgroundResource(R.drawable.frame11);
		frame_view.setImageBitmap(null);
		frame_view.invalidate();
		break;
	case R.id.frame12:
		
		frame_view.setBackgroundResource(R.drawable.frame12);
		frame_view.setImageBitmap(null);
		frame_view.invalidate();
		break;
	case R.id.frame13:
		
		frame_view.setBackgroundResource(R.drawable.frame13);
		frame_view.setImageBitmap(null);
		frame_view.invalidate();
		break;
	case R.id.frame14:
		
		frame_view.setBackgroundResource(R.drawable.frame14);
		frame_view.setImageBitmap(null);
		frame_view.invalidate();
		break;
	case R.id.frame15:
		
		frame_view.setBackgroundResource(R.drawable.frame15);
		frame_view.setImageBitmap(null);
		frame_view.invalidate();
		break;
	case R.id.frame16:
		
		frame_view.setBackgroundResource(R.drawable.frame16);
		frame_view.setImageBitmap(null);
		frame_view.invalidate();
		break;
	case R.id.frame17:
		
		frame_view.setBackgroundResource(R.drawable.frame17);
		frame_view.setImageBitmap(null);
		frame_view.invalidate();
		break;
	case R.id.frame18:
		
		frame_view.setBackgroundResource(R.drawable.frame18);
		frame_view.setImageBitmap(null);
		frame_view.invalidate();
		break;
	case R.id.frame19:
		
		frame_view.setBackgroundResource(R.drawable.frame19);
		frame_view.setImageBitmap(null);
		frame_view.invalidate();
		break;
	case R.id.frame20:
		
		frame_view.setBackgroundResource(R.drawable.frame20);
		frame_view.setImageBitmap(null);
		frame_view.invalidate();
		break;
	case R.id.frame21:
		
		frame_view.setBackgroundResource(R.drawable.frame21);
		frame_view.setImageBitmap(null);
		frame_view.invalidate();
		break;
	case R.id.frame22:
		
		frame_view.setBackgroundResource(R.drawable.frame22);
		frame_view.setImageBitmap(null);
		frame_view.invalidate();
		break;
	case R.id.frame23:
		
		frame_view.setBackgroundResource(R.drawable.frame23);
		frame_view.setImageBitmap(null);
		frame_view.invalidate();
		break;
	case R.id.frame24:
		
		frame_view.setBackgroundResource(R.drawable.frame24);
		frame_view.setImageBitmap(null);
		frame_view.invalidate();
		break;
	case R.id.frame25:
		
		frame_view.setBackgroundResource(R.drawable.frame25);
		frame_view.setImageBitmap(null);
		frame_view.invalidate();
		break;

	case R.id.btn_normal:
		// Restores the snapshot taken when the effect panel was opened, discarding every effect
		// applied since.
		btm=nor_btm;
		view.setImageBitmap(btm);
		view.invalidate();
		break;
		
	case R.id.sepia:
		// Only the simple sepia variant is started from this button.
		new sepiaTask().execute(getResources().getString(R.string.simplesepia));
		
		break;
		
		
	case R.id.sktch:
		new sketchTask().execute();
		break;
	
		
	case R.id.bright:

		// Builds a dialog holding a SeekBar with the default 0..100 range, started at 50, the
		// neutral point. Tapping save passes the progress to BrightnessTask.
		AlertDialog.Builder builder = new AlertDialog.Builder(FramePlusPicture.this);
		   
		   builder.setTitle(getString(R.string.setbr));
		   LinearLayout ll = new LinearLayout(this);
		   ll.setOrientation(LinearLayout.VERTICAL);
		   
		   final SeekBar seekBar = new SeekBar(this);
		   
		   seekBar.setProgress(50);
		   ll.addView(seekBar);
		   
		   
		   builder.setView(ll); 
		   builder.setPositiveButton("save", new DialogInterface.OnClickListener() {
		       @Override
		       public void onClick(DialogInterface dialog, int which) {
			   new BrightnessTask().execute(String.valueOf(seekBar.getProgress()));
		       }
		   });
		   builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
		       @Override
		       public void onClick(DialogInterface dialog, int which) {
			   dialog.dismiss();
		       }
		   });
		   
		   builder.show();
		   
		   
		break;
		
	case R.id.blure:{
		new blurTask().execute();
	}
		break;
		
	case R.id.btn_embose:{
		new embossTask().execute();
	}break;
	
	
	
	case R.id.btn_noise:
		new noiseTask().execute();
		break;
		
	case R.id.solaries:{
		new solarizeTask().execute();
	}break;
	}
	
		}
		/**
		 * Makes the named panel visible and plays the slide-up animation on it.
		 */
		private void ShowPannel(PANEL pannel) {
			switch (pannel) {
			case MAIN:main_panel.setVisibility(View.VISIBLE);main_panel.startAnimation(slideUp);
				break;
			case EFFECT:effect_panel.setVisibility(View.VISIBLE);effect_panel.startAnimation(slideUp);
				break;
			case FRAME:frame_panel.setVisibility(View.VISIBLE);frame_panel.startAnimation(slideUp);
				break;

			default:
				break;
			}
		}
		/**
		 * Starts the slide-down animation and sets GONE at once. The panel named by current_pannel
		 * is shown only when slideDown ends.
		 */
		private void HidePannel(PANEL currentpannel) {
			switch (currentpannel) {
			case MAIN:main_panel.startAnimation(slideDown);
			           main_panel.setVisibility(View.GONE);
				break;
			case EFFECT:effect_panel.startAnimation(slideDown);
			            effect_panel.setVisibility(View.GONE);
				break;
			case FRAME:frame_panel.startAnimation(slideDown);
			           frame_panel.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	
		/**
		 * The label argument picks the sepia factors. A label matching none of the five leaves btm
		 * unchanged. onPostExecute runs on the UI thread, so the view update and hiding the
		 * progress bar happen there.
		 */
		class sepiaTask extends AsyncTask<String, String, String> {
			@Override
			protected void onPreExecute() {
				progress_bar.setVisibility(View.VISIBLE);
			}
			@Override
			protected String doInBackground(String... arg0) {
				if (arg0[0].equals(getString(R.string.simplesepia))) {
					btm = createSepiaToningEffect(btm,50, 0.5,0.5,0.0);//simple
				}
				else if (arg0[0].equals(getString(R.string.brightsepia))) {
					btm = createSepiaToningEffect(baseBmp,50, 0.8,0.5,0.0);//bright
				}
				else if (arg0[0].equals(getString(R.string.greensepia))) {
					btm = createSepiaToningEffect(baseBmp,50, 0.5,1,0.0);//green
				}
				else if (arg0[0].equals(getString(R.string.redsepia))) {
					btm = createSepiaToningEffect(baseBmp,50, 1.5,0.6,0.12);//red
				}
				else if (arg0[0].equals((getString(R.string.bluesepia)))) {
					btm = createSepiaToningEffect(baseBmp,50, 0.5,0.87,2.1);//blue
				}
				
				return null;
			}
			

			protected void onPostExecute(String file_url) {
				view.setImageBitmap(btm);
				view.invalidate();
				progress_bar.setVisibility(View.INVISIBLE);
		    
			}

		}
		/**
		 * Maps the seek bar's 0..100 to a -100..100 offset. For example, 75 gives 50, 0 gives
		 * -100, and 100 gives 100. The offset is applied to the current btm, so repeated use
		 * compounds.
		 */
		class BrightnessTask extends AsyncTask<String, String, String> {
			@Override
			protected void onPreExecute() {
				progress_bar.setVisibility(View.VISIBLE);
			}
			@Override
			protected String doInBackground(String... arg0) {
				int progress = Integer.parseInt(arg0[0]);
				currBright = (progress - 50) * 2;
				btm = doBrightness(btm, currBright);
				return null;
			}
			

			protected void onPostExecute(String file_url) {
				view.setImageBitmap(btm);
				view.invalidate();
				progress_bar.setVisibility(View.INVISIBLE);
		    
			}

		}
		/**
		 * The greyscale pass must come first so the edge kernel works on a single luminance value
		 * per pixel.
		 */
		class sketchTask extends AsyncTask<String, String, String> {
			@Override
			protected void onPreExecute() {
				progress_bar.setVisibility(View.VISIBLE);
			}
			@Override
			protected String doInBackground(String... arg0) {
				btm = doGreyscale(btm);// greyScaling
				btm = blackSketh(btm);//Sketch effect
				return null;
			}
			

			protected void onPostExecute(String file_url) {
				view.setImageBitmap(btm);
				view.invalidate();
				progress_bar.setVisibility(View.INVISIBLE);
		    
			}

		}
		/**
		 * Copies btm into a row-major int array of width*height pixels, runs SolarizeFilter on it,
		 * and wraps the result in a new ARGB_8888 bitmap of the same size. The red swap matches
		 * only the exact Color.RED value.
		 */
		class solarizeTask extends AsyncTask<String, String, String> {
			@Override
			protected void onPreExecute() {
				progress_bar.setVisibility(View.VISIBLE);
			}
			@Override
			protected String doInBackground(String... arg0) {
				int[] tab = null;
				SolarizeFilter v = new SolarizeFilter();
				tab = new int[btm.getWidth() * btm.getHeight()];
				btm.getPixels(tab, 0, btm.getWidth(), 0, 0, btm.getWidth(), btm.getHeight());
				int i;
				// pure red pixels are turned yellow before filtering
				for(i = 0; i < tab.length; i++) {
					if(tab[i] == Color.RED)
					tab[i] = Color.YELLOW;
				}
				
				int j[] = v.filter(tab, btm.getWidth(), btm.getHeight());
				btm = Bitmap.createBitmap(j, btm.getWidth(), btm.getHeight(), Bitmap.Config.ARGB_8888);
				return null;
			}
			

			protected void onPostExecute(String file_url) {
				view.setImageBitmap(btm);
				view.invalidate();
				progress_bar.setVisibility(View.INVISIBLE);
		    
			}

		}
		/**
		 * Same pixel-array pipeline as solarizeTask, using EmbossFilter. This task leaves the
		 * progress bar untouched.
		 */
		class embossTask extends AsyncTask<String, String, String> {
			@Override
			protected void onPreExecute() {
			}
			@Override
			protected String doInBackground(String... arg0) {
				int[] tab = null;
				EmbossFilter v = new EmbossFilter();
				tab = new int[btm.getWidth() * btm.getHeight()];
				btm.getPixels(tab, 0, btm.getWidth(), 0, 0, btm.getWidth(), btm.getHeight());
				int i;
				for(i = 0; i < tab.length; i++) {
					if(tab[i] == Color.RED)
					tab[i] = Color.YELLOW;
				}
				
				int j[] = v.filter(tab, btm.getWidth(), btm.getHeight());
				btm = Bitmap.createBitmap(j, btm.getWidth(), btm.getHeight(), Bitmap.Config.ARGB_8888);
				return null;
			}
			

			protected void onPostExecute(String file_url) {
				view.setImageBitmap(btm);
				view.invalidate();
		    
			}

		}
		/**
		 * Same pixel-array pipeline as solarizeTask, using NoiseFilter, with the progress bar
		 * shown while it runs.
		 */
		class noiseTask extends AsyncTask<String, String, String> {
			@Override
			protected void onPreExecute() {
				progress_bar.setVisibility(View.VISIBLE);
			}
			@Override
			protected String doInBackground(String... arg0) {
				int[] tab = null;
				NoiseFilter v = new NoiseFilter();
				tab = new int[btm.getWidth() * btm.getHeight()];
				btm.getPixels(tab, 0, btm.getWidth(), 0, 0, btm.getWidth(), btm.getHeight());
				int i;
				for(i = 0; i < tab.length; i++) {
					if(tab[i] == Color.RED)
					tab[i] = Color.YELLOW;
				}
				
				int j[] = v.filter(tab, btm.getWidth(), btm.getHeight());
				btm = Bitmap.createBitmap(j, btm.getWidth(), btm.getHeight(), Bitmap.Config.ARGB_8888);
				return null;
			}
			

			protected void onPostExecute(String file_url) {
				view.setImageBitmap(btm);
				view.invalidate();
				progress_bar.setVisibility(View.INVISIBLE);
		    
			}

		}
		/**
		 * Blurs btm off the UI thread. There is no onPreExecute, so the progress bar is not shown.
		 */
		class blurTask extends AsyncTask<String, String, String> {
			@Override
			protected String doInBackground(String... arg0) {
				btm = applyGaussianBlur(btm);
				return null;
			}
			

			protected void onPostExecute(String file_url) {
				view.setImageBitmap(btm);
				view.invalidate();
		    
			}

		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		  // See which child activity is calling us back.

		  switch (requestCode) {
		  case 103: 
		    if (resultCode == RESULT_OK) {
		    	int frame_pos=data.getIntExtra("FRAM", 0);
			    GridItem item = GridViewActivity.mGridData.get(frame_pos);
			   Log.d("#####", ""+frame_pos);
		    frame_view.setBackgroundResource(0);
	    	frame_view.invalidate();
		    Picasso.with(this).load(item.getImage()).into(frame_view);
		    }
		      
		    break;
		  	case 156: 

		    if (resultCode == RESULT_OK) {
		    	Uri added_uri = data.getData();
		    	 String added_photo = StorageUtils.getPathFromUri(added_uri, this);
		    	CollageView iv = new CollageView(getBaseContext());
		    	OpenBitmapAsyncTask open = new OpenBitmapAsyncTask.Builder(this,added_photo).setImageView(iv).setRequestSize(AppConfigs.getInstance().deviceWidth, AppConfigs.getInstance().deviceHeight).setProgress(progress).build();
		    	// As in onCreate, the decode runs on a worker thread; the task sets the bitmap in
		    	// the view when it ends.
		    	open.execute();
		    		iv.setOnTouchListener(new MultiTouchListener());
					// Inserting at childCount-1 places the new layer before the last child, so
					// that last child stays drawn on top of it. Added layers never touch btm, so
					// effects apply only to the main photo.
					framelayout.addView(iv,framelayout.getChildCount()-1);
		    }
		      
		    break;
		  default:
		    break;
		}
		}
		/**
		 * Moves the touched photo layer with one finger, and scales and turns it with two. Each
		 * gesture starts from the touched view's own placement, so each layer keeps its own.
		 */
		class MultiTouchListener implements View.OnTouchListener {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView photo = (ImageView) v;
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					// The shared matrices are reset from this view's own current image matrix on
					// each first touch. This stops one layer's placement from leaking into
					// another.
					savedMatrix.set(photo.getImageMatrix());
					matrix.set(savedMatrix);
					start.set(event.getX(), event.getY());
					mode = DRAG;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);
					// A second finger under 10 px away is ignored, because a tiny oldDist would
					// make spacing/oldDist jump to huge scales.
					if (oldDist > 10f) {
						// Saving matrix here makes the zoom continue from any drag applied before
						// the second finger landed.
						savedMatrix.set(matrix);
						midPoint(mid, event);
						oldRot = rotation(event);
						mode = ZOOM;
					}
					break;
				case MotionEvent.ACTION_UP:
				// Lifting any finger ends the gesture, so the remaining finger does not drag until
				// a new ACTION_DOWN.
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == DRAG) {
						matrix.set(savedMatrix);
						// Starting each move from savedMatrix applies only the total offset since
						// ACTION_DOWN, so moves do not accumulate. For example, a finger moved
						// from (100,100) to (130,90) shifts the image by (30,-10).
						matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
					} else if (mode == ZOOM) {
						matrix.set(savedMatrix);
						// For example, fingers that started 100 px apart and are now 150 px apart
						// give a scale of 1.5 about the midpoint. A line angle going from 30 to 45
						// degrees turns the image 15 degrees around the same point.
						float scale = spacing(event) / oldDist;
						matrix.postScale(scale, scale, mid.x, mid.y);
						newRot = rotation(event);
						matrix.postRotate(newRot - oldRot, mid.x, mid.y);
					}
					break;
				}
				// ImageView applies setImageMatrix only when the scale type is MATRIX.
				photo.setScaleType(ImageView.ScaleType.MATRIX);
				photo.setImageMatrix(matrix);
				// Returning true consumes every event, so the view keeps receiving the MOVE and UP
				// events of the gesture.
				return true;
			}
		}
}
