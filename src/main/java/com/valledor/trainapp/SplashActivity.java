/*
 * Shows the splash layout and moves on to MainActivity after about five seconds or on the first
 * tap. A background thread sleeps in 100 ms steps until 5000 ms have passed, then calls
 * moveActivity. A tap interrupts that thread, and the InterruptedException path calls moveActivity
 * early.
 */
package com.valledor.trainapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class SplashActivity extends Activity {
	private Thread splashThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		splashThread=  new Thread(){
			@Override
			public void run(){
               try{
            	   int waited=0;
            	   while(waited< 5000){
            		   sleep(100);
            		   waited+=100;
            	   }
            	   moveActivity();
               } catch(InterruptedException e){
            	   moveActivity();            	  
               }
			}
		};
		splashThread.start();
		View view= findViewById(R.id.splash_screen);
		view.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// An interrupt that arrives between sleeps is remembered, so the next sleep throws
				// at once.
				splashThread.interrupt();				
			}
		});
	}

	
	/**
	 * Runs on the splash thread. finish() removes the splash from the back stack. A splash already
	 * left with Back opens nothing.
	 */
	public void moveActivity(){
		if (isFinishing()) {
			return;
		}
		finish();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
	}
	
	
}
