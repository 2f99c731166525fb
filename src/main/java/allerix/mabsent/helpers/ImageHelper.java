/*
 * Shows an image from a URI in an ImageView and configures the shared image loader, with memory
 * and disk caching, the first time it is needed.
 */
package allerix.mabsent.helpers;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads images from the server into views through Universal Image Loader, set up on first use.
 */
public class ImageHelper {

    public static void displayImage(ImageView imageView, String uri, ImageLoadingListener listener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton and init runs only on the first call. Later calls
        // reuse that configuration.
        if (!imageLoader.isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).build();
            // The application context is used so that the singleton's configuration does not keep
            // the first view's activity.
            imageLoader.init(new ImageLoaderConfiguration.Builder(imageView.getContext().getApplicationContext())
                    .defaultDisplayImageOptions(options).build());
        }
        imageLoader.displayImage(uri, imageView, listener);
    }
}
