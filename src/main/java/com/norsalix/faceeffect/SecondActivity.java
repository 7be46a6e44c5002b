package com.norsalix.faceeffect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class SecondActivity extends Activity implements Runnable{

	/**
	 * Android Activity. This is the Animation section of the App Basically, we
	 * animate a bitmap using Canvas.drawBitMapMesh method. This repositions
	 * and re-writes the pixels according to the floats (vectors) passed to it.
	 * 
	 * This Activity gets two floats from the previous activity, source vector and
	 * destination vector. The App animates from the first vector to the 2nd vector and back.
	 */
	
	
	View animateView;
	/**
	 * The vectors hold x,y pairs for a (WIDTH+1) x (HEIGHT+1) mesh, which is 91 * 121 * 2 = 22022
	 * floats. drawBitmapMesh needs at least that many in ani.
	 */
	float[] src, dst, ani;  	//animate, source and destination vectors
	Thread t;
	final int MAX_FRAMES = 50; 	//number of anim frames
	final int DELAY = 50;
	int numFrames = 0;
	boolean isRunning = false;
	Bitmap bmp;
	RelativeLayout layout;
	ImageView startBtn;
	SeekBar animBar;
	LinearLayout animViewHolder;
	
	private static final int WIDTH = 90;
	private static final int HEIGHT = 120;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The constructor sets bmp, which saveImg and shareImg also draw, so it must run before
		// either button is used.
		animateView = new AnimateView(this);		// we will re-write bitmap in this View.
		setContentView(R.layout.animate_layout);
		
		//get the src and dst vectors
		Intent i = getIntent();
		src = i.getFloatArrayExtra("src");
		dst = i.getFloatArrayExtra("dst");
		// Starts on dst so the first frame agrees with the bar's progress of 50.
		ani = dst.clone();			// we animate against this vector, it changes from src -> dst -> src
		startBtn = (ImageView)findViewById(R.id.startBtn);
		animBar = (SeekBar)findViewById(R.id.animSeekbar);
		// run() writes frame numbers straight into the bar.
		animBar.setMax(MAX_FRAMES);
		layout = (RelativeLayout)findViewById(R.id.animLayout);
		animViewHolder = (LinearLayout)findViewById(R.id.animViewHolder);
		
		animBar.setProgress(MAX_FRAMES);
		//add the view to its holder
		animViewHolder.addView(animateView,0);	
		
		animBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Dragging is ignored while the thread runs, so the thread alone writes ani then.
				if(fromUser && !isRunning){
					for(int i = 0 ; i < ani.length ; i++){
						// animate vector against progress
						ani[i] = src[i] + (dst[i] - src[i]) * ((float) progress / MAX_FRAMES);
						animateView.invalidate();	//invalidate the view
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
		});
		
		startBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isRunning){					//is not running 
					startThread();
					startBtn.setBackgroundResource(R.drawable.pauseselector);
				}else{
					// Interrupting ends the thread now, even mid-sleep, and leaves ani where it was.
					isRunning = false;			//is running, stop when thread is next executed
					t.interrupt();
					startBtn.setBackgroundResource(R.drawable.playselector);
				}
			}
		});
		
		
	}
	
	@Override
	protected void onDestroy() {
		// A playing animation's thread would loop on after the activity is gone.
		if(t != null) t.interrupt();
		super.onDestroy();
	}
	
	private void startThread(){
		t = new Thread(this);			//create thread
        // Every run starts from src, whatever the bar showed.
        ani = src.clone();				//reset ani to src, this is where the anim starts 
        numFrames = 0;
        t.start();						//start thread
	}
	
	
	@Override
	public void run() {
		isRunning = true;
		try{
			// numFrames is 1..101 inside the loop. Frame 100 resets it to 0, so the animation
			// repeats until isRunning turns false, which is checked only here, or an interrupt
			// ends a sleep.
			while((numFrames++) < MAX_FRAMES * 2 + 1 && isRunning){ //run for fixed number of frames			
				// Frames 1..49 add 49 of the 50 steps, and frame 50 snaps to dst. With src 0 and
				// dst 100, each step is 2, and ani reaches 98 before the snap.
				if(numFrames < MAX_FRAMES) {					//seek to dst
					animBar.setProgress(numFrames);	
					for(int i = 0 ; i < ani.length ; i++){	
						ani[i] += ((dst[i] - src[i]) / MAX_FRAMES); //increment points according to MAX_FRAMES
					}
					animateView.postInvalidate();				//draw the view
				}				
				else if(numFrames > MAX_FRAMES && numFrames < MAX_FRAMES * 2){	//back to src
					for(int i = 0; i < ani.length ; i++){	
						ani[i] += ((src[i] - dst[i]) / MAX_FRAMES); //decrement points according to MAX_FRAMES
					}
					animateView.postInvalidate();				//draw the view
					// Maps frames 51..99 back onto the bar: frame 60 gives 50 - 10 = 40, matching
					// the reverse direction.
					animBar.setProgress(MAX_FRAMES - (numFrames - MAX_FRAMES));
				}
				else if(numFrames == MAX_FRAMES){				//pause for a while at dst
					ani = dst.clone();
					animateView.postInvalidate();
					Thread.sleep(1000); //thread sleep for a sec.
				}
				else if(numFrames == MAX_FRAMES * 2){			//pause for a while at src
					ani = src.clone();
					animateView.postInvalidate();				
					Thread.sleep(1000);	//thread sleep for a sec.		
					numFrames = 0;
				}
				Thread.sleep(DELAY);	//delay
			}
		}catch(InterruptedException e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 
	 * Rate Image button onClick event handler.
	 * 
	 * Opens the Google Play app page of this application
	 * 
	 * @param v
	 */
	public void rateImg(View v){
		Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.norsalix.faceeffect"));
		startActivity(i);
	}
	
	/**
	 * 
	 * More Apps button onClick event handler.
	 * 
	 * Opens the developer's Google Play page
	 * @param v
	 */
	public void moreImg(View v){
		Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
		startActivity(i);
	}

	/**
	 * 
	 * Save Image button onClick event handler.
	 * 
	 * Draws the mesh into a Bitmap, saves this Bitmap onto SDCard
	 * 
	 * @param v
	 */
	@SuppressLint("SdCardPath")
	public void saveImg(View v){
		int w = getResources().getDisplayMetrics().widthPixels;
		int h = getResources().getDisplayMetrics().heightPixels;
		Bitmap b = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// Draws onto a bitmap the size of the display, not of the source image; whatever the mesh
		// leaves uncovered stays transparent.
		c.drawBitmapMesh(bmp, WIDTH, HEIGHT, ani, 0, null, 0, null);
		
		String path = "/sdcard/Face Effect/";					//path to save images 
		File dir = new File(path);
		dir.mkdirs();											//make the directory
		String s = "image-"+ getDateString() + ".png";			//image name as a string
		
		
		try{
			File f = new File(path+s);							//file to be saved with specified name			
			FileOutputStream fout = new FileOutputStream(f);	//FileOutputStream
			// PNG is lossless, so the quality argument has no effect here.
			b.compress(Bitmap.CompressFormat.PNG, 100, fout);	//output to bitmap
			fout.flush();
			fout.close();
			Toast.makeText(getApplicationContext(), "Image saved as "+ path+s, Toast.LENGTH_SHORT).show();
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e1){
			e1.printStackTrace();
		}
		
	}

	/**
	 * Returns a formatted DateString. The returned String is a combination of 
	 * DateString + HourString.
	 * 
	 * @return formatted date string
	 *
	 */
	@SuppressLint("SimpleDateFormat")
	private String getDateString() {
		Calendar cal = Calendar.getInstance();
		// Fields are joined without separators but zero-padded, so no two seconds share a name;
		// Calendar.MONTH counts from 0.
		return String.format(Locale.US, "%d%02d%02d%02d%02d%02d", cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
	}
	
	/**
	 * 
	 * Share Image button onClick event handler
	 * 
	 * Draws the mesh into a Bitmap, saves the Bitmap as a PNG image at SDCard
	 * and shares it.
	 * 
	 * @param v
	 */
	@SuppressLint("SdCardPath")
	public void shareImg(View v){
		int w = getResources().getDisplayMetrics().widthPixels;
		int h = getResources().getDisplayMetrics().heightPixels;
		
		Bitmap b = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawBitmapMesh(bmp, WIDTH, HEIGHT, ani, 0, null, 0, null);
		
		
		
		String path = "/sdcard/Face Effect/";
		File dir = new File(path);
		dir.mkdirs();
		String s = "image-"+ getDateString() + ".png";
		
		try{
			File f = new File(path+s);
			FileOutputStream fout = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, 90, fout);
			fout.flush();
			fout.close();
			
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("image/png");								//png mime type
			// A file Uri points at the file just written and closed above.
			Uri uri = Uri.fromFile(f);
			i.putExtra(Intent.EXTRA_STREAM, uri);				//image path
			startActivity(Intent.createChooser(i, "Share Image"));	//show user a dialog
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e1){
			e1.printStackTrace();
		}
		
		
	}
	
	/**
	 * Extends View, we use this to draw the bitmap mesh
	 */
	class AnimateView extends View{

		public  AnimateView(Context context) {
			super(context);
			bmp = StaticBmp.endBmp;
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			//we pass the "ani" vector, this decides to how canvas.drawBitMapMesh draws the image
			canvas.drawBitmapMesh(bmp, WIDTH, HEIGHT, ani, 0, null, 0, null);		
		}
		
		
	}
	
}
