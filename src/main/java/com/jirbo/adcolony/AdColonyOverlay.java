/*
 * Plays a video ad in an activity and rebuilds its screen layout when the device configuration
 * changes. Every lifecycle callback here only forwards to ADCVideo; the real work is in
 * onConfigurationChanged. It reads the current playback position, pauses the video, reads the new
 * display size and tells the end-card web view about it. It then sizes the video view and rebuilds
 * the layout children, and finally seeks back and restarts playback. All of this works on state
 * inherited from ADCVideo, such as video_view, hud, layout, web_layout and the stored view and
 * display sizes.
 */
package com.jirbo.adcolony;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.widget.FrameLayout;

public class AdColonyOverlay extends ADCVideo {
  Rect bounds = new Rect();
  /**
   * Last nonzero seek position seen on a configuration change; used as the resume point when
   * video_seek_to_ms is zero.
   */
  int old_seek = 0;

  @Override
  public void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
  }

  @Override
  public Dialog onCreateDialog(int d) {
    return super.onCreateDialog(d);
  }

  @Override
  public Dialog onCreateDialog(int d, Bundle b) {
    return super.onCreateDialog(d, b);
  }

  @Override
  public void onConfigurationChanged( Configuration new_config )
  {
    try{
      super.onConfigurationChanged( new_config );

      if (video_view != null) {
        if (!unfocused) {
          // While unfocused the view's position is not read, so the previously stored
          // video_seek_to_ms is kept.
          video_seek_to_ms = video_view.getCurrentPosition();
        }
        if (video_seek_to_ms != 0) {
          old_seek = video_seek_to_ms;
        }

        if (!video_finished) {
          video_view.pause();
        }
      }else {
        // With no video view there is nothing to lay out, so the method ends before the display is
        // queried.
        return;
      }

      Display display = getWindowManager().getDefaultDisplay();
      int w = display.getWidth();
      int h = display.getHeight();
      display_width = w;    display_height = h;

      if (mraid_ready && hud.end_card_web_view != null)
      {
        // Both events carry the same new display size and are sent to the end-card page as
        // javascript: URLs, only once mraid_ready is set.
        String screen_size = "adc_bridge.fireChangeEvent( { screenSize: { width: " + w + ", height: " + h + " } } )";
        String size = "adc_bridge.fireChangeEvent( { sizeChange: { width: " + w + ", height: " + h  + " } } )";
        hud.end_card_web_view.loadUrl( "javascript:" + screen_size );
        hud.end_card_web_view.loadUrl( "javascript:" + size );
      }

      // Picks the smaller of the two axis ratios so the video fits the display; e.g. a 640x360
      // view on a 1080x1920 display gives ratios 1.6875 and 5.33, so scale 1.6875 and a 1080x607
      // video.
      float scale = 1.0f;
      if ((float)w/(float)view_width > (float)h/(float)view_height) {
        scale = (float)h/(float)view_height;
      } else {
        scale = (float)w/(float)view_width;
      }

      int new_width = (int)(view_width*scale);
      int new_height = (int)(view_height*scale);

      // For orientation 1 or 7 the stored view size becomes the largest 4:3 box on the display;
      // e.g. 1000x700 gives 250 and 233, so 932x699.
      if ((ADC.orientation == 1) || (ADC.orientation == 7)) {
        int width4 = 4;
        int height3 = 3;

        // integer division, as in the shipped behaviour
        double scale4_3 = 1.0;
        if ((display_width/width4) > (display_height/height3)) {
          scale4_3 = (display_height/height3);
        } else {
          scale4_3 = (display_width/width4);
        }

        view_width = (int)(scale4_3 * width4);
        view_height = (int) (scale4_3 * height3);
      } else if (video_finished) {
        // Once the video has finished, the stored view size fills the whole display.
        view_width = display_width;
        view_height = display_height;
      }

      double temp_scale = 1.0;

      if (display_width>display_height) {
        temp_scale = ((double)display_width/(double)display_height);
      } else {
        temp_scale = ((double)display_height/(double)display_width);
      }

      int display_width_scale = (int)(display_width/temp_scale);
      int display_height_scale = display_width;

      // FrameLayout draws later children on top, so hud is always added last. While playing, the
      // video gets the fitted size. After it finishes with no web_layout, the video gets the
      // stored view size. When it has finished and web_layout exists, the end card sits between
      // them, shortened by hud.offset.
      if (web_layout == null || !video_finished) {
        if (!video_finished) {
          layout.removeAllViews();
          layout.addView( video_view, new FrameLayout.LayoutParams( new_width, new_height, Gravity.CENTER) );
          layout.addView( hud, new FrameLayout.LayoutParams( display_width, display_height, Gravity.CENTER ));
        } else {
          layout.removeAllViews();
          layout.addView( video_view, new FrameLayout.LayoutParams( view_width, view_height, Gravity.CENTER) );
          layout.addView( hud, new FrameLayout.LayoutParams( display_width, display_height, Gravity.CENTER ));
        }
      } else {
        layout.removeAllViews();
        layout.addView( video_view, new FrameLayout.LayoutParams( view_width, view_height, Gravity.CENTER) );
        web_layout.removeAllViews();
        web_layout.addView(hud.end_card_web_view);
        layout.addView( web_layout,
                new FrameLayout.LayoutParams( display_width, display_height - hud.offset, Gravity.CENTER ) );
        layout.addView( hud, new FrameLayout.LayoutParams( display_width, display_height, Gravity.CENTER ));

        hud.end_card_web_view.invalidate();
      }

      // Seeks to the position read above, or to old_seek if that is zero, and only restarts
      // playback when no skip dialog is open and the activity has focus.
      if (!video_finished) {
        video_view.requestFocus();
        if (video_seek_to_ms != 0) {
          video_view.seekTo(video_seek_to_ms);
        } else {
          video_view.seekTo(old_seek);
        }

        if (!ADCSkipVideoDialog.skip_dialog && !unfocused) {
          video_view.start();
        }
      }
    }
    catch(RuntimeException ex)
    {}
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onActivityResult( int request_code, int result_code, Intent data ) {
    super.onActivityResult( request_code, result_code, data );
  }

  @Override
  public void onStop() {
    super.onStop();
  }
}
