package com.zenverex.activity;

class ImageLoadTask implements Runnable {
		final StartView.StartCountdown countdown;
		ImageLoadTask(StartView.StartCountdown sc){
			countdown = sc;
		}
		@Override
		public void run() {
			// Runs on a worker thread. If loading fails the bitmap is null and the view shows
			// nothing.
			StartView.networkBitmap = StartView.loadBitmap(StartView.imageUrl);
			// The view may already be on screen, so the image is set on the main thread.
			StartView.networkImageView.post(new Runnable() {
				@Override
				public void run() {
					StartView.networkImageView.setImageBitmap(StartView.networkBitmap);
				}
			});
		}    	
}
