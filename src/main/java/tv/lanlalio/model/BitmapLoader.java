/*
 * Loads one channel logo away from the main thread: run fetches the image at url with Picasso,
 * scales it, and stores it on the owning ChannelInfo.
 */
package tv.lanlalio.model;

import com.squareup.picasso.Picasso;

import java.io.IOException;

class BitmapLoader implements Runnable{
         final ChannelInfo owner;
         final String url;

    BitmapLoader(ChannelInfo owner, String url) {
                this.owner = owner;
                this.url = url;
            }

            @Override
            public void run() {
                try {
                    // The download is skipped when the owner already holds a bitmap. The longer
                    // side is scaled to 70 dp in pixels minus 20.
                    if (owner.bitmap == null)
                        owner.bitmap = owner.scaleBitmap(Picasso.with(owner.context).load(url).get(),owner.toPixels(70)-20, true);
                    owner.setBitmap(owner.bitmap);
               } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e){e.printStackTrace();}
            }
        }
